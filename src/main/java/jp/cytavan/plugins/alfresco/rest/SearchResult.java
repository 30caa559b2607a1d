/*
 * JSON body of a search response. Field access is used, so the five private final fields are
 * written under their annotated names without getters. items carries the hits, totalSize the
 * overall hit count, pageNum the requested page and maxItemsPerPage the page size; from these a
 * client can work out the page count, so 45 hits at 20 per page make 3 pages.
 */
package jp.cytavan.plugins.alfresco.rest;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST API Endpoint - Search Result
 *
 */
@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchResult {

    @XmlAttribute(name = "totalSize")
    private final int totalSize;

    @XmlAttribute(name = "pageNum")
    private final int pageNum;

    @XmlAttribute(name = "items")
    private final List<SearchResultItem> items;

    @XmlAttribute(name = "maxItemsPerPage")
    private final int maxItemsPerPage;

    @XmlAttribute(name = "permissions")
    private final Map<String, Boolean> permissions;

    public SearchResult(List<SearchResultItem> items, int totalSize, int pageNum, int maxItemsPerPage,
            Map<String, Boolean> permissions) {
        this.items = items;
        this.totalSize = totalSize;
        this.pageNum = pageNum;
        this.maxItemsPerPage = maxItemsPerPage;
        this.permissions = permissions;
    }
}
