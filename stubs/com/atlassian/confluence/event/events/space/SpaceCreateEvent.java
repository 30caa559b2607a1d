package com.atlassian.confluence.event.events.space;

import com.atlassian.confluence.spaces.Space;

/** Stand-in for Confluence's event: a space was created. */
public class SpaceCreateEvent {

  private final Space space;

  public SpaceCreateEvent(Space space) {
    this.space = space;
  }

  public Space getSpace() {
    return space;
  }
}
