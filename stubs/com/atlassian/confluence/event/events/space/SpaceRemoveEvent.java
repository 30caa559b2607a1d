package com.atlassian.confluence.event.events.space;

import com.atlassian.confluence.spaces.Space;

/** Stand-in for Confluence's event: a space was removed. */
public class SpaceRemoveEvent {

  private final Space space;

  public SpaceRemoveEvent(Space space) {
    this.space = space;
  }

  public Space getSpace() {
    return space;
  }
}
