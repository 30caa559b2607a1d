/*
 * Tests macro rendering, the licence gate, and the row copying and cleanup that follow when
 * Confluence spaces are created or pages and spaces are removed, all against the demo host booted
 * by HostTest. The event tests seed rows directly through host.ao, publish the Confluence event,
 * then count rows to show that only the removed page's or space's data went.
 */
package jp.cytavan.plugins.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.confluence.event.events.content.page.PageRemoveEvent;
import com.atlassian.confluence.event.events.space.SpaceRemoveEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.cytavan.plugins.alfresco.ao.entity.DocumentLink;
import jp.cytavan.plugins.alfresco.ao.entity.FeaturePermission;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderPath;
import jp.cytavan.plugins.alfresco.license.LicenseManager;

import net.java.ao.DBParam;
import net.java.ao.Entity;
import net.java.ao.Query;

import org.junit.Test;

public class PageAndSpaceTest extends HostTest {

  /**
   * Counts rows of any entity that has a SPACE_ID column, for one space.
   */
  private int rows(Class<? extends Entity> type, long spaceId) {
    return host.ao.find(type, "SPACE_ID = ?", spaceId).length;
  }

  @Test
  public void linkedDocumentMacro() throws Exception {
    Map<String, String> parameters = new HashMap<>();
    parameters.put("documentId", "103");
    parameters.put("thumbnailSize", "small");
    // Parameters that are not given render as empty attributes, and the preview output mode sets
    // data-preview to true.
    assertEquals("<div class=\"alfresco-linked-document\" data-document-id=\"103\" data-display-mode=\"\" "
        + "data-thumbnail-size=\"small\" data-thumbnail-border=\"\" data-preview=\"true\"></div>\n",
        host.macro("linked-document", parameters, "preview"));
  }

  @Test
  public void linkedListMacroUploadIsOffOnlyWhenFalse() throws Exception {
    // Upload stays enabled when the parameter is missing or true; only "false" turns it off, and
    // the PREVIEW mode sets data-preview to true.
    String upload = "<div class=\"alfresco-linked-list\" data-enable-upload=\"true\" data-preview=\"false\"></div>\n";
    assertEquals(upload, host.macro("linked-list", Collections.<String, String>emptyMap(), "DISPLAY"));
    assertEquals(upload, host.macro("linked-list", Collections.singletonMap("enableUpload", "true"), "DISPLAY"));
    assertEquals(upload.replace("\"true\" data-preview=\"false", "\"false\" data-preview=\"true"),
        host.macro("linked-list", Collections.singletonMap("enableUpload", "false"), "PREVIEW"));
  }

  @Test
  public void licenceGateHidesThePanel() {
    // The demo host's licence is not valid: the panel is hidden, the admin is sent to the plug-in
    // manager, and the user's redirect shows the licence message.
    assertFalse(host.displaysPanel());
    LicenseManager licenseManager = host.bean(LicenseManager.class);
    assertEquals("/plugins/servlet/upm#manage/jp.cytavan.plugins.alfresco-for-confluence",
        licenseManager.getRedirectUrl(host.admin));
    assertTrue(host.action(licenseManager.getRedirectUrl(host.user)).contains("has no valid licence"));
  }

  @Test
  public void pageRemovedDeletesItsLinksAlone() {
    // A link on another page (id 11) must survive removal of the demo page.
    host.ao.create(DocumentLink.class, new DBParam("PAGE_ID", 11L), new DBParam("DOCUMENT_ID", host.linkedDocumentId));
    host.eventPublisher.publish(new PageRemoveEvent(host.page));
    DocumentLink[] links = host.ao.find(DocumentLink.class, Query.select());
    assertEquals(1, links.length);
    assertEquals(11L, links[0].getPageId());
  }

  @Test
  public void spaceCreatedCopiesTheDefaultsAndSpaceRemovedDeletesItsOwn() {
    // Creating space 2 copies the three default grants of space 0, one of which is upload.
    host.space(2L, "NEW");
    assertEquals(3, rows(FeaturePermission.class, 2L));
    assertEquals(1, host.ao.find(FeaturePermission.class, "SPACE_ID = 2 AND FEATURE = ?", "upload").length);
    // A mapping in space 2 shows that removing the demo space (id 1) leaves other spaces' rows
    // alone.
    host.ao.create(MappingFolder.class, new DBParam("SPACE_ID", 2L));
    host.eventPublisher.publish(new SpaceRemoveEvent(host.space));
    assertEquals(0, rows(MappingFolder.class, 1L) + rows(FeaturePermission.class, 1L));
    // The demo space's folder-path rows go along with its mappings.
    assertEquals(0, host.ao.find(MappingFolderPath.class, Query.select()).length);
    assertEquals(1, rows(MappingFolder.class, 2L));
    assertEquals(3, rows(FeaturePermission.class, 2L));
    // Space removal never touches the defaults stored under space id 0.
    assertEquals(3, rows(FeaturePermission.class, 0L));
  }
}
