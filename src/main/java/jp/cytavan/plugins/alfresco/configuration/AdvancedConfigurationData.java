package jp.cytavan.plugins.alfresco.configuration;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * アドバンス設定情報を保持するデータクラスです.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.ALWAYS)
public class AdvancedConfigurationData implements Serializable {

  /** controls whether disp link to browsing document. */
  public boolean enableAllFiles = true;

  /** controls whether disp link to editing documents. */
  public boolean enableImEditing = true;

  /** controls whether disp link to browsing recently modified documents */
  public boolean enableRecentlyModified = true;

  /** controls whether disp link to browsing recently added documents */
  public boolean enableRecentlyAdded = true;

  /**
   * construct XML string from configuration data.
   *
   * @return xml string
   */
  public String serialize() {
    // Field access means all four public fields are written. JAXB.marshal reports failures as an
    // unchecked DataBindingException.
    StringWriter writer = new StringWriter();

    JAXB.marshal(this, writer);

    return writer.toString();
  }

  /**
   * construct configuration data from xml string.
   *
   * @param xmlString xml string
   * @return deserialized configurataion data
   */
  public static AdvancedConfigurationData deserialize(String xmlString) {
    // A null xmlString throws NullPointerException here. Elements missing from the XML keep their
    // field defaults, so an empty root element yields all four flags true.
    StringReader reader = new StringReader(xmlString);

    // Malformed XML surfaces as an unchecked DataBindingException, not a checked exception.
    return JAXB.unmarshal(reader, AdvancedConfigurationData.class);
  }
}
