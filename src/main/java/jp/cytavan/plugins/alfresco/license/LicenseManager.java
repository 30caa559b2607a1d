/*
 * Contract for checking license validity and choosing a per-user redirect page.
 */
package jp.cytavan.plugins.alfresco.license;

import com.atlassian.confluence.user.ConfluenceUser;

public interface LicenseManager {

  boolean isInvalidLicense();

  String getRedirectUrl(ConfluenceUser user);
}
