package com.atlassian.confluence.content.render.xhtml;

/** Stand-in for Confluence's output types: the page view and the editor's preview. */
public enum ConversionContextOutputType {
  DISPLAY, PREVIEW
}
