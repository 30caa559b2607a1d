package com.atlassian.confluence.core;

/** Stand-in for Confluence's server id holder. */
public class ConfluenceSidManager {

  private String sid;

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }
}
