/*
 * Renders class-path templates through one shared Velocity engine, set up once with logging
 * discarded.
 */
package com.atlassian.confluence.util.velocity;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/** Stand-in for Confluence's template rendering: Velocity 1.7 reading templates from the class path. */
public final class VelocityUtils {

  private static final VelocityEngine ENGINE = new VelocityEngine();

  static {
    ENGINE.setProperty("resource.loader", "class");
    ENGINE.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
    ENGINE.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
    ENGINE.init();
  }

  private VelocityUtils() {
  }

  public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
    StringWriter writer = new StringWriter();
    ENGINE.mergeTemplate(templateName, "UTF-8", new VelocityContext(context), writer);
    return writer.toString();
  }
}
