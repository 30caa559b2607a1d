/*
 * Reads and deletes page-to-document link rows through ActiveObjects.
 */
package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.pages.Page;

import jp.cytavan.plugins.alfresco.ao.entity.DocumentLink;

/**
 * ページと文書のリンクを扱うサービスです.
 */
public class DocumentLinkService {

  private final ActiveObjects ao;

  public DocumentLinkService(ActiveObjects ao) {
    this.ao = ao;
  }

  /**
   * Every page link row for this document, or an empty array when there is none.
   */
  public DocumentLink[] getLinks(String documentId) {
    return ao.find(DocumentLink.class, "DOCUMENT_ID = ?", documentId);
  }

  /**
   * Only rows with this page's id are removed; links that belong to other pages stay.
   */
  public void delete(Page page) {
    ao.delete(ao.find(DocumentLink.class, "PAGE_ID = ?", page.getId()));
  }
}
