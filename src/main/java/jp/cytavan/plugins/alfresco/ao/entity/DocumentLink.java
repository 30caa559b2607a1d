/*
 * Maps one row that links a Confluence page id to an Alfresco document id.
 */
package jp.cytavan.plugins.alfresco.ao.entity;

import net.java.ao.Entity;

/**
 * Confluenceページに貼られたAlfresco文書です.
 */
public interface DocumentLink extends Entity {

  long getPageId();

  String getDocumentId();
}
