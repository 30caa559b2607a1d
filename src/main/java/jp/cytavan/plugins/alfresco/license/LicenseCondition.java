/*
 * Web-interface condition that hides the items it guards whenever the license manager reports an
 * invalid license, and shows them otherwise.
 */
package jp.cytavan.plugins.alfresco.license;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;

public class LicenseCondition extends BaseConfluenceCondition {

  private final LicenseManager licenseManager;

  public LicenseCondition(LicenseManager licenseManager) {
    this.licenseManager = licenseManager;
  }

  @Override
  protected boolean shouldDisplay(WebInterfaceContext context) {
    // 未入力またはライセンス情報に誤りがあった場合は表示しない
    return !licenseManager.isInvalidLicense();
  }
}
