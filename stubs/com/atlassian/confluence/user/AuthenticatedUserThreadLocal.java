package com.atlassian.confluence.user;

/** Stand-in for Confluence's logged-in user of the current request. */
public final class AuthenticatedUserThreadLocal {

  private static final ThreadLocal<ConfluenceUser> USER = new ThreadLocal<>();

  private AuthenticatedUserThreadLocal() {
  }

  public static ConfluenceUser get() {
    return USER.get();
  }

  public static void set(ConfluenceUser user) {
    USER.set(user);
  }
}
