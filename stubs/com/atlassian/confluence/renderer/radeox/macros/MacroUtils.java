package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Confluence's macro helpers: a fresh Velocity context. */
public final class MacroUtils {

  private MacroUtils() {
  }

  public static Map<String, Object> defaultVelocityContext() {
    return new HashMap<>();
  }
}
