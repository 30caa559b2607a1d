package com.atlassian.confluence.event.events.content.page;

import com.atlassian.confluence.pages.Page;

/** Stand-in for Confluence's event: a page was removed. */
public class PageRemoveEvent {

  private final Page page;

  public PageRemoveEvent(Page page) {
    this.page = page;
  }

  public Page getPage() {
    return page;
  }
}
