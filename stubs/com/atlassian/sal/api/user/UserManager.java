package com.atlassian.sal.api.user;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for SAL's user manager: admins, system admins and group members, by user key, as the start fills them. */
public class UserManager {

  public final Set<String> admins = new HashSet<>();
  public final Set<String> systemAdmins = new HashSet<>();
  public final Map<String, Set<String>> groups = new HashMap<>();

  public boolean isAdmin(UserKey key) {
    return admins.contains(key.getStringValue());
  }

  public boolean isSystemAdmin(UserKey key) {
    return systemAdmins.contains(key.getStringValue());
  }

  public boolean isUserInGroup(UserKey key, String group) {
    return groups.getOrDefault(key.getStringValue(), Collections.emptySet()).contains(group);
  }
}
