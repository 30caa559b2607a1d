package com.atlassian.confluence.spaces;

/** Stand-in for a Confluence space. */
public class Space {

  private final long id;
  private final String key;

  public Space(long id, String key) {
    this.id = id;
    this.key = key;
  }

  public long getId() {
    return id;
  }

  public String getKey() {
    return key;
  }
}
