/*
 * Removes a space's folder mappings together with the folder-path rows they point at.
 */
package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;

import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderPath;

/**
 * スペースの設定を扱うサービスです.
 */
public class SpaceConfigService {

  private final ActiveObjects ao;

  public SpaceConfigService(ActiveObjects ao) {
    this.ao = ao;
  }

  /**
   * Deletes the space's mapped folders with their paths.
   */
  public void delete(long spaceId) {
    for (MappingFolder folder : ao.find(MappingFolder.class, "SPACE_ID = ?", spaceId)) {
      // The path is read before the folder row is deleted; a mapping without a path skips the
      // second delete.
      MappingFolderPath path = folder.getPath();
      ao.delete(folder);
      if (path != null) {
        ao.delete(path);
      }
    }
  }
}
