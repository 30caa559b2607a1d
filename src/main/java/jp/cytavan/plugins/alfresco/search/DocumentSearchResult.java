package jp.cytavan.plugins.alfresco.search;

import java.util.List;

import jp.cytavan.plugins.alfresco.rest.SearchResultItem;

/**
 * One page of a document search, and the total of the whole result.
 */
public class DocumentSearchResult {

  private final List<SearchResultItem> searchResultItemList;
  private final Long totalNumber;

  public DocumentSearchResult(List<SearchResultItem> searchResultItemList, Long totalNumber) {
    this.searchResultItemList = searchResultItemList;
    this.totalNumber = totalNumber;
  }

  public List<SearchResultItem> getSearchResultItemList() {
    return searchResultItemList;
  }

  public Long getTotalNumber() {
    return totalNumber;
  }
}
