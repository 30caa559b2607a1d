package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;

import java.util.Map;

/** Stand-in for Confluence's web fragment condition: the host asks shouldDisplay(Map). */
public abstract class BaseConfluenceCondition {

  public boolean shouldDisplay(Map<String, Object> context) {
    return shouldDisplay(new WebInterfaceContext());
  }

  protected abstract boolean shouldDisplay(WebInterfaceContext context);
}
