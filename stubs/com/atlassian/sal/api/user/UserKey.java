package com.atlassian.sal.api.user;

/** Stand-in for SAL's user key. */
public final class UserKey {

  private final String value;

  public UserKey(String value) {
    this.value = value;
  }

  public String getStringValue() {
    return value;
  }
}
