package jp.cytavan.plugins.alfresco.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.ConversionContextOutputType;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

/**
 * Renders the linked document list through a Velocity template.
 */
public class LinkedListMacro implements Macro {

  // Macro parameter
  private static final String PARAM_IS_PREVIEW_MODE = "isPreviewMode";
  private static final String PARAM_ENABLE_UPLOAD = "enableUpload";

  private static final String TEMPLATE = "templates/macro/linked-list.vm";

  @Override
  @SuppressWarnings("unchecked")
  public String execute(Map<String, String> parameters, String body, ConversionContext renderContext) throws MacroExecutionException {
    Map<String, Object> context = MacroUtils.defaultVelocityContext();

    // if the current rendering context is preview mode or not.
    boolean isPreviewMode = ConversionContextOutputType.PREVIEW.name().equalsIgnoreCase(renderContext.getOutputType());

    // Upload is off only when enableUpload is "false"; absent or any other value keeps it on.
    context.put(PARAM_ENABLE_UPLOAD, !"false".equals(parameters.get(PARAM_ENABLE_UPLOAD))); // default is true
    // True only when the output type name equals PREVIEW ignoring case.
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
