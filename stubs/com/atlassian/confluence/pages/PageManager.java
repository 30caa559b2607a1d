package com.atlassian.confluence.pages;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Confluence's page manager: the pages by id that the start fills. */
public class PageManager {

  public final Map<Long, Page> pages = new HashMap<>();

  public Page getPage(long id) {
    return pages.get(id);
  }
}
