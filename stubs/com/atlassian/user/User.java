package com.atlassian.user;

/** Stand-in for Atlassian's user type. */
public interface User {
}
