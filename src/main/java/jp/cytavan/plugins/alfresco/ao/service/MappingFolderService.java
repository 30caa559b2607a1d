/*
 * Looks up the Alfresco folders assigned to a space, filtered by public or private kind.
 */
package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.util.Arrays;
import java.util.List;

import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderType;

import net.java.ao.Query;

/**
 * スペースに割り当てたフォルダを扱うサービスです.
 */
public class MappingFolderService {

  private final ActiveObjects ao;

  public MappingFolderService(ActiveObjects ao) {
    this.ao = ao;
  }

  /**
   * Results are sorted by ascending ID, so the order and the first row picked below are the same
   * on every call. The list is fixed-size and is empty when nothing matches.
   */
  public List<MappingFolder> getFoldersBySpaceId(long spaceId, MappingFolderType type) {
    return Arrays.asList(ao.find(MappingFolder.class,
        Query.select().where("SPACE_ID = ? AND TYPE = ?", spaceId, type).order("ID")));
  }

  /**
   * The first folder of the type, or null.
   */
  public MappingFolder getFolderBySpaceId(long spaceId, MappingFolderType type) {
    // When several folders of one kind exist, the one with the lowest ID wins and the rest are
    // ignored.
    List<MappingFolder> folders = getFoldersBySpaceId(spaceId, type);
    return folders.isEmpty() ? null : folders.get(0);
  }
}
