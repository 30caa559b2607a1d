package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;
import com.atlassian.user.User;

/** Stand-in for a Confluence user: a name and a key. */
public class ConfluenceUser implements User {

  private final String name;
  private final UserKey key;

  public ConfluenceUser(String name, String key) {
    this.name = name;
    this.key = new UserKey(key);
  }

  public String getName() {
    return name;
  }

  public UserKey getKey() {
    return key;
  }
}
