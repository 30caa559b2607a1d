/*
 * Leaf entry of a search response, nested in SearchResultItem's pages list, holding a numeric id,
 * a title, a URL and a type string. As with the other result beans, values are bound by field and
 * fixed at construction.
 */
package jp.cytavan.plugins.alfresco.rest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST API Endpoint - Search Result Page
 *
 */
@XmlRootElement(name = "page")
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchResultPage {

    @XmlAttribute(name = "id")
    private final Long id;

    @XmlAttribute(name = "title")
    private final String title;

    @XmlAttribute(name = "url")
    private final String url;

    @XmlAttribute(name = "type")
    private final String type;

    public SearchResultPage(Long id, String title, String url, String type) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
