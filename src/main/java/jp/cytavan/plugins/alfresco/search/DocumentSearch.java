/*
 * Runs a full-text CMIS query over the Alfresco folders mapped to a Confluence space and returns
 * one page of matches, each with the Confluence pages that link to it. The search method collects
 * the space's public folder ids and then its private one. It opens a browser-binding session with
 * an X-WSSE token from CredentialService and binds the search text and the folder ids into a
 * parameterized query. Finally it reads DocumentLink rows to attach each linking page's id, title,
 * URL and type. openSession is static and can be called on its own.
 */
package jp.cytavan.plugins.alfresco.search;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.cytavan.plugins.alfresco.ao.entity.DocumentLink;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderType;
import jp.cytavan.plugins.alfresco.ao.service.CredentialService;
import jp.cytavan.plugins.alfresco.ao.service.DocumentLinkService;
import jp.cytavan.plugins.alfresco.ao.service.GeneralConfigService;
import jp.cytavan.plugins.alfresco.ao.service.MappingFolderService;
import jp.cytavan.plugins.alfresco.auth.InvalidTokenException;
import jp.cytavan.plugins.alfresco.cmis.UsernameTokenAuthenticationProvider;
import jp.cytavan.plugins.alfresco.rest.SearchResultItem;
import jp.cytavan.plugins.alfresco.rest.SearchResultPage;

import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.QueryResult;
import org.apache.chemistry.opencmis.client.api.QueryStatement;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.spi.AuthenticationProvider;
import org.apache.commons.lang3.StringUtils;

/**
 * スペースに割り当てたフォルダの下の文書を、CMISで全文検索します.
 */
public class DocumentSearch {

  /**
   * Page size for every search; page N starts at result N*10.
   */
  private static final int MAX_ITEMS_PER_PAGE = 10;

  private final CredentialService credentialService;
  private final GeneralConfigService generalConfigService;
  private final MappingFolderService mappingFolderService;
  private final DocumentLinkService documentLinkService;
  private final PageManager pageManager;

  public DocumentSearch(CredentialService credentialService, GeneralConfigService generalConfigService,
      MappingFolderService mappingFolderService, DocumentLinkService documentLinkService, PageManager pageManager) {
    this.credentialService = credentialService;
    this.generalConfigService = generalConfigService;
    this.mappingFolderService = mappingFolderService;
    this.documentLinkService = documentLinkService;
    this.pageManager = pageManager;
  }

  public int getMaxItemsPerPage() {
    return MAX_ITEMS_PER_PAGE;
  }

  /**
   * Page pageNum (from 0) of the documents that match the query under the space's public folders and
   * its private one, each with the pages linked to it.
   */
  public DocumentSearchResult search(ConfluenceUser user, Space space, String query, int pageNum)
      throws InvalidTokenException {
    List<String> folderIds = new ArrayList<>();
    // Public folders come first, in ascending ID order, followed by the private one.
    for (MappingFolder folder : mappingFolderService.getFoldersBySpaceId(space.getId(), MappingFolderType.PUBLIC)) {
      folderIds.add(folder.getPath().getCmisFolderId());
    }
    MappingFolder privateFolder = mappingFolderService.getFolderBySpaceId(space.getId(), MappingFolderType.PRIVATE);
    if (privateFolder != null) {
      folderIds.add(privateFolder.getPath().getCmisFolderId());
    }
    // With no mapped folders there is nothing to search, so no Alfresco session is opened and the
    // total is 0.
    if (folderIds.isEmpty()) {
      return new DocumentSearchResult(new ArrayList<SearchResultItem>(), 0L);
    }

    // The token provider chooses the shared account or the user's own account by the configured
    // access type. A stored account with a blank user name or password throws
    // InvalidTokenException here, and a missing account gives a null token.
    Session session = openSession(generalConfigService.get().getUrl(),
        new UsernameTokenAuthenticationProvider(credentialService.generateTokenProvider(user).getToken()));

    // With three folders the clause reads IN_TREE(?) OR IN_TREE(?) OR IN_TREE(?), so a document
    // anywhere under any mapped folder, subfolders included, matches.
    QueryStatement statement = session.createQueryStatement("SELECT * FROM cmis:document WHERE CONTAINS(?) AND ("
        + StringUtils.repeat("IN_TREE(?)", " OR ", folderIds.size()) + ")");
    // Placeholder 1 takes the search text, escaped for CONTAINS. The folder ids fill placeholders
    // 2 onward, so folder index 0 goes to position 2.
    statement.setStringContains(1, query);
    for (int i = 0; i < folderIds.size(); i++) {
      statement.setString(i + 2, folderIds.get(i));
    }
    // query(false) leaves out older versions, skipTo jumps to the page's first result (pageNum 1
    // skips 10), and getPage keeps at most 10 items. The cast to long keeps pageNum * 10 from
    // overflowing int.
    ItemIterable<QueryResult> results =
        statement.query(false).skipTo((long) pageNum * MAX_ITEMS_PER_PAGE).getPage(MAX_ITEMS_PER_PAGE);

    List<SearchResultItem> items = new ArrayList<>();
    for (QueryResult result : results) {
      String documentId = result.getPropertyValueById(PropertyIds.OBJECT_ID);
      List<SearchResultPage> pages = new ArrayList<>();
      // Every linking page is listed; a document with no link rows gets an empty pages list.
      for (DocumentLink link : documentLinkService.getLinks(documentId)) {
        Page page = pageManager.getPage(link.getPageId());
        pages.add(new SearchResultPage(page.getId(), page.getTitle(), page.getUrlPath(), page.getType()));
      }
      items.add(new SearchResultItem(documentId, result.<String>getPropertyValueById(PropertyIds.NAME),
          result.<String>getPropertyValueById(PropertyIds.DESCRIPTION), pages));
    }
    // The total counts every match, not just this page: 12 matches give a total of 12 with 2 items
    // on page 1.
    return new DocumentSearchResult(items, results.getTotalNumItems());
  }

  /**
   * A session of the first repository behind the CMIS browser binding at url.
   */
  public static Session openSession(String url, AuthenticationProvider authenticationProvider) {
    // Only the browser binding is set. The first repository the server lists is taken, and an
    // empty list makes get(0) throw.
    Map<String, String> parameters = new HashMap<>();
    parameters.put(SessionParameter.BINDING_TYPE, BindingType.BROWSER.value());
    parameters.put(SessionParameter.BROWSER_URL, url);
    return SessionFactoryImpl.newInstance().getRepositories(parameters, null, authenticationProvider, null, null)
        .get(0).createSession();
  }
}
