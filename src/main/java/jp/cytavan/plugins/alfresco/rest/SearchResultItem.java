/*
 * One search hit as serialized in the items list of SearchResult, with an id, a name, a
 * description and a list of SearchResultPage entries. Fields are bound directly and set only
 * through the constructor, and the pages list is stored as passed.
 */
package jp.cytavan.plugins.alfresco.rest;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST API Endpoint - Search Result Item
 *
 */
@XmlRootElement(name = "item")
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchResultItem {

    @XmlAttribute(name = "id")
    private final String id;

    @XmlAttribute(name = "name")
    private final String name;

    @XmlAttribute(name = "description")
    private final String description;

    @XmlAttribute(name = "pages")
    private final List<SearchResultPage> pages;

    public SearchResultItem(String id, String name, String description,  List<SearchResultPage> pages) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.pages = pages;
    }
}
