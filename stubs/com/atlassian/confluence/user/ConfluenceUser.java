package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;
import com.atlassian.user.User;

/** Stand-in for a Confluence user: its key. */
public class ConfluenceUser implements User {

  private final UserKey key;

  public ConfluenceUser(String key) {
    this.key = new UserKey(key);
  }

  public UserKey getKey() {
    return key;
  }
}
