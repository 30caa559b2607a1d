/*
 * Implements the license checks on top of the plugin license manager and Confluence permissions. A
 * license counts as invalid when none is installed or the installed one carries an error. Users
 * are sent to the plugin manager page if they are system administrators, and otherwise to a page
 * telling them a license is needed.
 */
package jp.cytavan.plugins.alfresco.license;

import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.user.User;

public class LicenseManagerImpl implements LicenseManager {

  private final PluginLicenseManager licenseManager;
  private final PermissionManager permissionManager;

  public LicenseManagerImpl(PluginLicenseManager licenseManager, PermissionManager permissionManager) {
    this.licenseManager = licenseManager;
    this.permissionManager = permissionManager;
  }

  public boolean isInvalidLicense() {
    if (this.licenseManager.getLicense().isDefined()) {
      PluginLicense pluginLicense = this.licenseManager.getLicense().get();
      if (pluginLicense.getError().isDefined()) {
        return true;
      }
    } else {
      return true; // ライセンス未入力
    }
    return false;
  }

  public String getRedirectUrl(ConfluenceUser user) {
    if (isSystemAdmin(user)) {
      return "/plugins/servlet/upm#manage/jp.cytavan.plugins.alfresco-for-confluence";
    } else {
      return "/plugins/alfresco4confluence/needlicense.action";
    }
  }

  @SuppressWarnings("deprecation")
  public boolean isSystemAdmin(User user) {
    // Administrator here means the ADMINISTER permission on the application as a whole, not on a
    // single space.
    return this.permissionManager.hasPermission(user, Permission.ADMINISTER, PermissionManager.TARGET_APPLICATION);
  }

}
