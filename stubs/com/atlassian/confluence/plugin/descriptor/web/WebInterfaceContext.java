package com.atlassian.confluence.plugin.descriptor.web;

/** Stand-in for Confluence's web fragment context; the plug-in reads none of it. */
public class WebInterfaceContext {
}
