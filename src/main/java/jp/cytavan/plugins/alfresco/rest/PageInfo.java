/*
 * Carries the start-up data a page's client reads: the server id, the space id, the space's public
 * folder ids and private folder id with their labels, the user's feature flags and the advanced
 * settings. It is a JAXB bean with final fields that are set once through the constructor and
 * serialized field by field under the names given in the annotations.
 */
package jp.cytavan.plugins.alfresco.rest;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import jp.cytavan.plugins.alfresco.configuration.AdvancedConfigurationData;

/**
 * REST API Endpoint - Startup Information
 *
 */
@XmlRootElement(name = "pageinfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class PageInfo {

    @XmlAttribute(name = "serverId")
    private final String serverId;

    @XmlAttribute(name = "spaceId")
    private final Long spaceId;

    /**
     * Held as a list because a space can have several public folders, while the private side is a
     * single id.
     */
    @XmlAttribute(name = "publicFolderId")
    private final List<String> publicFolderId;

    @XmlAttribute(name = "publicPathLabel")
    private final String publicPathLabel;

    @XmlAttribute(name = "privateFolderId")
    private final String privateFolderId;

    @XmlAttribute(name = "privatePathLabel")
    private final String privatePathLabel;

    /**
     * Feature flags keyed browsePanel and upload, for example {"upload":false,"browsePanel":true}.
     */
    @XmlAttribute(name = "permissions")
    private final Map<String, Boolean> permissions;

    @XmlAttribute(name = "advancedConfiguration")
    private final AdvancedConfigurationData advancedConfiguration;

    /**
     * Several parameters are Strings, so swapping folder ids and labels would still compile; keep
     * the argument order matched to the field names.
     */
    public PageInfo(String serverId, Long spaceId, List<String> publicFolderId, String publicPathLabel,
            String privateFolderId, String privatePathLabel, Map<String, Boolean> permissions,
            AdvancedConfigurationData advancedConfiguration) {
        this.serverId = serverId;
        this.spaceId = spaceId;
        this.publicFolderId = publicFolderId;
        this.publicPathLabel = publicPathLabel;
        this.privateFolderId = privateFolderId;
        this.privatePathLabel = privatePathLabel;
        this.permissions = permissions;
        this.advancedConfiguration = advancedConfiguration;
    }
}
