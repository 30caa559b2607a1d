package com.atlassian.sal.api.message;

import java.util.ResourceBundle;

/** Stand-in for SAL's i18n: reads the plug-in's i18n bundle. */
public class I18nResolver {

  private final ResourceBundle bundle;

  public I18nResolver(String baseName) {
    this.bundle = ResourceBundle.getBundle(baseName);
  }

  public String getText(String key) {
    return bundle.getString(key);
  }
}
