/*
 * Id and title are fixed at construction, where Confluence's page is built empty and filled
 * through setters.
 */
package com.atlassian.confluence.pages;

/** Stand-in for a Confluence page. */
public class Page {

  private final long id;
  private final String title;

  public Page(long id, String title) {
    this.id = id;
    this.title = title;
  }

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getUrlPath() {
    return "/pages/viewpage.action?pageId=" + id;
  }

  public String getType() {
    return "page";
  }
}
