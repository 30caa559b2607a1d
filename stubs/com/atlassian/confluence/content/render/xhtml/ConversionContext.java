package com.atlassian.confluence.content.render.xhtml;

/** Stand-in for Confluence's render context: the output type the page is rendered for. */
public class ConversionContext {

  private final String outputType;

  public ConversionContext(String outputType) {
    this.outputType = outputType;
  }

  public String getOutputType() {
    return outputType;
  }
}
