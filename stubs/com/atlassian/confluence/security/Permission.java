package com.atlassian.confluence.security;

/** Stand-in for Confluence's permissions. */
public enum Permission {
  ADMINISTER, VIEW
}
