package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/** Stand-in for UPM's licence server: it always answers that there is no licence, and nothing sets one. */
public class PluginLicenseManager {

  public Option<PluginLicense> getLicense() {
    return Option.none();
  }
}
