/*
 * Maps one Alfresco folder assigned to a space, with its kind and its folder-path row.
 */
package jp.cytavan.plugins.alfresco.ao.entity;

import net.java.ao.Entity;

/**
 * スペースに割り当てたAlfrescoフォルダです.
 */
public interface MappingFolder extends Entity {

  long getSpaceId();

  MappingFolderType getType();

  MappingFolderPath getPath();
}
