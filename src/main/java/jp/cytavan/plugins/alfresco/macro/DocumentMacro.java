/*
 * Renders a block macro for one linked document. It copies the document id, display mode,
 * thumbnail size and border parameters into a Velocity context and renders the linked-document
 * template with it. The macro takes no body, and the template also receives whether the page is
 * being rendered as a preview.
 */
package jp.cytavan.plugins.alfresco.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.ConversionContextOutputType;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

public class DocumentMacro implements Macro {

  // Macro parameter
  private static final String PARAM_IS_PREVIEW_MODE = "isPreviewMode";
  private static final String PARAM_DOCUMENT_ID = "documentId";
  private static final String PARAM_DISPLAY_MODE = "displayMode";
  private static final String PARAM_SIZE = "thumbnailSize";
  private static final String PARAM_BORDER = "thumbnailBorder";

  private static final String TEMPLATE = "templates/macro/linked-document.vm";

  @Override
  @SuppressWarnings("unchecked")
  public String execute(Map<String, String> parameters, String body, ConversionContext renderContext) throws MacroExecutionException {
    Map<String, Object> context = MacroUtils.defaultVelocityContext();

    // if the current rendering context is preview mode or not.
    boolean isPreviewMode = ConversionContextOutputType.PREVIEW.name().equalsIgnoreCase(renderContext.getOutputType());

    // Parameters are passed through as given with no checks here; a missing one is stored as null.
    context.put(PARAM_DOCUMENT_ID, parameters.get(PARAM_DOCUMENT_ID));
    context.put(PARAM_DISPLAY_MODE, parameters.get(PARAM_DISPLAY_MODE));
    context.put(PARAM_SIZE, parameters.get(PARAM_SIZE));
    context.put(PARAM_BORDER, parameters.get(PARAM_BORDER));
    // True only when the output type names PREVIEW, compared ignoring case; any other output type,
    // such as display, gives false.
    context.put(PARAM_IS_PREVIEW_MODE, isPreviewMode);

    return VelocityUtils.getRenderedTemplate(TEMPLATE, context);
  }

  @Override
  public Macro.BodyType getBodyType() {
    return Macro.BodyType.NONE;
  }

  @Override
  public Macro.OutputType getOutputType() {
    return Macro.OutputType.BLOCK;
  }
}
