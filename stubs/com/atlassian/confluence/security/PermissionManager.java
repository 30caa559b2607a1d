package com.atlassian.confluence.security;

import com.atlassian.user.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Confluence's permission manager: the grants (user, permission, target) that the start fills. */
public class PermissionManager {

  public static final Object TARGET_APPLICATION = "application";

  public final Set<List<Object>> grants = new HashSet<>();

  public boolean hasPermission(User user, Permission permission, Object target) {
    return grants.contains(Arrays.asList(user, permission, target));
  }
}
