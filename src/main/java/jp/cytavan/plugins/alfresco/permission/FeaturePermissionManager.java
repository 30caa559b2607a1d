package jp.cytavan.plugins.alfresco.permission;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.user.UserManager;

import jp.cytavan.plugins.alfresco.ao.entity.FeaturePermission;

import net.java.ao.DBParam;

/**
 * 機能権限を管理します. A feature is granted per space to a group; rows of space id 0 are the defaults.
 */
public class FeaturePermissionManager {

  /** the document panel with the user's own Alfresco account */
  public static final String BROWSE_PANEL = "browsePanel";
  /** the document panel with the shared Alfresco account */
  public static final String BROWSE_PANEL_WITHOUT_ACCOUNT = "browsePanelWithoutAccount";
  public static final String UPLOAD = "upload";

  private static final long DEFAULT_SPACE_ID = 0L;

  private final ActiveObjects ao;
  private final UserManager userManager;

  public FeaturePermissionManager(ActiveObjects ao, UserManager userManager) {
    this.ao = ao;
    this.userManager = userManager;
  }

  public void copyDefaultPermission(Space space) {
    for (FeaturePermission permission : ao.find(FeaturePermission.class, "SPACE_ID = ?", DEFAULT_SPACE_ID)) {
      ao.create(FeaturePermission.class, new DBParam("SPACE_ID", space.getId()),
          new DBParam("FEATURE", permission.getFeature()), new DBParam("GROUP_NAME", permission.getGroupName()));
    }
  }

  public void clearAllPermissions(Space space) {
    ao.delete(ao.find(FeaturePermission.class, "SPACE_ID = ?", space.getId()));
  }

  /**
   * Whether the user holds the feature in the space through one of his groups.
   */
  public boolean hasPermission(Space space, ConfluenceUser user, String feature) {
    for (FeaturePermission permission : ao.find(FeaturePermission.class, "SPACE_ID = ? AND FEATURE = ?",
        space.getId(), feature)) {
      if (userManager.isUserInGroup(user.getKey(), permission.getGroupName())) {
        return true;
      }
    }
    return false;
  }
}
