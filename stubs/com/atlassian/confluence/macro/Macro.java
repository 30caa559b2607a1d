/*
 * Each enum here holds one value, where Confluence's Macro also offers plain- and rich-text bodies
 * and inline output.
 */
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

/** Stand-in for Confluence's macro type. */
public interface Macro {

  enum BodyType { NONE }

  enum OutputType { BLOCK }

  String execute(Map<String, String> parameters, String body, ConversionContext context) throws MacroExecutionException;

  BodyType getBodyType();

  OutputType getOutputType();
}
