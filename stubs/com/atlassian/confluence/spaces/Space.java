package com.atlassian.confluence.spaces;

/** Stand-in for a Confluence space. */
public class Space {

  private final long id;

  public Space(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }
}
