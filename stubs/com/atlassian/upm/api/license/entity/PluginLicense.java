package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

/** Stand-in for UPM's plug-in licence. */
public interface PluginLicense {

  Option<String> getError();
}
