package com.atlassian.confluence.spaces;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Confluence's space manager: the spaces by key that the start fills. */
public class SpaceManager {

  public final Map<String, Space> spaces = new HashMap<>();

  public Space getSpace(String key) {
    return spaces.get(key);
  }
}
