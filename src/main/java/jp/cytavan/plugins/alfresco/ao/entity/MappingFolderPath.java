package jp.cytavan.plugins.alfresco.ao.entity;

import net.java.ao.Entity;

/**
 * The Alfresco folder that a mapping points at.
 */
public interface MappingFolderPath extends Entity {

  String getCmisFolderId();
}
