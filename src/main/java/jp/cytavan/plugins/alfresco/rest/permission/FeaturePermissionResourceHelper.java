/*
 * Turns stored feature grants and the user's account state into the yes/no flags sent to the
 * browser. Each check asks FeaturePermissionManager whether one of the user's groups holds a
 * feature in the space. Every map built here has exactly the two keys browsePanel and upload,
 * whichever account mode produced it. hasBrowsePanelAndBrowseSpace also requires Confluence's own
 * view permission on the space.
 */
package jp.cytavan.plugins.alfresco.rest.permission;

import static jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager.BROWSE_PANEL;
import static jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager.BROWSE_PANEL_WITHOUT_ACCOUNT;
import static jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager.UPLOAD;

import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.HashMap;
import java.util.Map;

import jp.cytavan.plugins.alfresco.ao.service.CredentialSecretService;
import jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager;

/**
 * REST応答用の機能権限情報を作ります.
 */
public class FeaturePermissionResourceHelper {

  private final FeaturePermissionManager featurePermissionManager;
  private final CredentialSecretService credentialSecretService;
  private final PermissionManager permissionManager;

  public FeaturePermissionResourceHelper(FeaturePermissionManager featurePermissionManager,
      CredentialSecretService credentialSecretService, PermissionManager permissionManager) {
    this.featurePermissionManager = featurePermissionManager;
    this.credentialSecretService = credentialSecretService;
    this.permissionManager = permissionManager;
  }

  /**
   * Only tells whether an own-account row exists; it does not check that its user name or password
   * is filled.
   */
  public boolean hasUserCredential(ConfluenceUser user) {
    return credentialSecretService.find(user) != null;
  }

  public boolean canBrowsePanel(Space space, ConfluenceUser user) {
    return featurePermissionManager.hasPermission(space, user, BROWSE_PANEL);
  }

  public boolean canBrowsePanelWithoutAccount(Space space, ConfluenceUser user) {
    return featurePermissionManager.hasPermission(space, user, BROWSE_PANEL_WITHOUT_ACCOUNT);
  }

  public Map<String, Boolean> getFeaturePermissions(Space space, ConfluenceUser user) {
    // With the user's own account, both flags come from the user's own group grants.
    return permissions(canBrowsePanel(space, user), featurePermissionManager.hasPermission(space, user, UPLOAD));
  }

  /**
   * With the shared account: browsing as its feature says, no upload.
   */
  public Map<String, Boolean> getFeaturePermissionsWithoutAccount(Space space, ConfluenceUser user) {
    // Here the browsePanel key reflects the browsePanelWithoutAccount grant, and upload is false
    // whatever the upload grant says.
    return permissions(canBrowsePanelWithoutAccount(space, user), false);
  }

  /**
   * Both flags false, giving {"upload":false,"browsePanel":false}.
   */
  public Map<String, Boolean> getUnusableFeaturePermissions() {
    return permissions(false, false);
  }

  /**
   * Either browse feature, and the space's view permission.
   */
  public boolean hasBrowsePanelAndBrowseSpace(Space space, ConfluenceUser user) {
    // Evaluation short-circuits: when neither browse grant is held, the view permission is never
    // queried.
    return (canBrowsePanel(space, user) || canBrowsePanelWithoutAccount(space, user))
        && permissionManager.hasPermission(user, Permission.VIEW, space);
  }

  private static Map<String, Boolean> permissions(boolean browsePanel, boolean upload) {
    // A new mutable map is built on each call, so one caller's changes do not reach another
    // caller.
    Map<String, Boolean> permissions = new HashMap<>();
    permissions.put(BROWSE_PANEL, browsePanel);
    permissions.put(UPLOAD, upload);
    return permissions;
  }
}
