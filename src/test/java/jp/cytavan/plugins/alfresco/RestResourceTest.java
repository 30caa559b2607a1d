/*
 * Exercises the plug-in's REST resources end to end against the demo host and its Alfresco server,
 * comparing each answer as the status code followed by the JSON body. Helpers rewrite the single
 * GeneralConfig row and a user's own CredentialSecret row. The thread-local user is switched
 * between the demo user, the admin and nobody to reach each branch. Within a test, order matters,
 * because each step builds on the rows and the user left by the previous ones.
 */
package jp.cytavan.plugins.alfresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.confluence.api.service.exceptions.ServiceException;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import host.Host;

import java.util.Collections;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialSecret;
import jp.cytavan.plugins.alfresco.ao.entity.GeneralConfig;
import jp.cytavan.plugins.alfresco.ao.service.CredentialService;
import jp.cytavan.plugins.alfresco.cmis.UsernameTokenAuthenticationProvider;
import jp.cytavan.plugins.alfresco.configuration.AdvancedConfigurationData;
import jp.cytavan.plugins.alfresco.rest.PageInfoResource;
import jp.cytavan.plugins.alfresco.rest.RestExceptionMapper;
import jp.cytavan.plugins.alfresco.rest.SearchResource;
import jp.cytavan.plugins.alfresco.rest.UpdateCurrentLoginFailed;
import jp.cytavan.plugins.alfresco.rest.UpdateCurrentLoginFailedResource;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.junit.Test;

public class RestResourceTest extends HostTest {

  /**
   * Every helper passes null as the first argument; answer formats the Response as status, a
   * space, then JSON.
   */
  private String pageInfo(String spaceKey) throws Exception {
    return answer(host.bean(PageInfoResource.class).getStartupInfo(null, spaceKey));
  }

  private String search(String query, int page) throws Exception {
    return answer(host.bean(SearchResource.class).search(null, query, page, "DEMO"));
  }

  /**
   * Passing true for admin targets the shared account; the second flag is always false in these
   * tests.
   */
  private String loginFailed(boolean admin) throws Exception {
    return answer(host.bean(UpdateCurrentLoginFailedResource.class)
        .updateCurrentLoginFailed(null, new UpdateCurrentLoginFailed(admin, false)));
  }

  /**
   * Every settings row is deleted first, so GeneralConfigService.get finds exactly this one, with
   * the maximum login attempts set to 3.
   */
  private void configure(String accessType, String advancedConfig) {
    host.ao.delete(host.ao.find(GeneralConfig.class, Query.select()));
    host.ao.create(GeneralConfig.class, new DBParam("URL", host.alfresco.getUrl()), new DBParam("ACCESS_TYPE", accessType),
        new DBParam("MAX_LOGIN_ATTEMPT_ALLOWED", 3), new DBParam("ADVANCED_CONFIG", advancedConfig));
  }

  /**
   * Replaces any own account stored for the key; the Alfresco user name is always alfuser.
   */
  private void ownAccount(String userKey, String password) {
    host.ao.delete(host.ao.find(CredentialSecret.class, "USER_KEY = ?", userKey));
    host.ao.create(CredentialSecret.class, new DBParam("USER_KEY", userKey), new DBParam("USER_NAME", "alfuser"),
        new DBParam("PASSWORD", password));
  }

  @Test
  public void pageInfo() throws Exception {
    // Demo defaults: no advanced settings are stored, so all four show true; browsing is allowed
    // and upload is off.
    assertEquals("200 {\"serverId\":\"DEMO-SERVER-ID\",\"spaceId\":1,\"publicFolderId\":[\"" + host.publicFolder.getId()
        + "\"],\"publicPathLabel\":\"Shared folder\",\"privateFolderId\":\"" + host.privateFolder.getId()
        + "\",\"privatePathLabel\":\"My folder\",\"permissions\":{\"upload\":false,\"browsePanel\":true},"
        + "\"advancedConfiguration\":{\"enableAllFiles\":true,\"enableImEditing\":true,"
        + "\"enableRecentlyModified\":true,\"enableRecentlyAdded\":true}}", pageInfo("DEMO"));
    AdvancedConfigurationData stored = new AdvancedConfigurationData();
    stored.enableImEditing = false;
    configure("WithOwnProfile", stored.serialize());
    assertTrue(pageInfo("DEMO").contains("\"enableAllFiles\":true,\"enableImEditing\":false,"));
    // An unknown space key gives 400, no logged-in user gives 401, and an empty server id gives
    // 500.
    assertEquals("400 null", pageInfo("NONE"));
    AuthenticatedUserThreadLocal.set(null);
    assertEquals("401 null", pageInfo("DEMO"));
    host.sidManager.setSid("");
    assertEquals("500 null", pageInfo("DEMO"));
  }

  @Test
  public void pageInfoFeaturePermissionOutcomes() throws Exception {
    AuthenticatedUserThreadLocal.set(host.admin);
    // The admin without an own account gets the shared-account flags, where upload is always
    // false. An own account then enables upload, and clearing all groups turns both flags off.
    assertTrue("without account", pageInfo("DEMO").contains("{\"upload\":false,\"browsePanel\":true}"));
    ownAccount("key-admin", "pw");
    assertTrue("with account", pageInfo("DEMO").contains("{\"upload\":true,\"browsePanel\":true}"));
    host.userManager.groups.clear();
    assertTrue("unusable", pageInfo("DEMO").contains("{\"upload\":false,\"browsePanel\":false}"));
  }

  @Test
  public void searchPagesTheSpaceFoldersOverXWsse() throws Exception {
    // Leading and trailing spaces around the query still match. The linked document lists its Home
    // page, while memo.txt has no pages.
    String first = search(" report ", 0);
    assertTrue(first.startsWith("200 {\"totalSize\":2,\"pageNum\":0,\"items\":[{\"id\":\"" + host.linkedDocumentId
        + "\",\"name\":\"report.txt\",\"description\":\"about report.txt\",\"pages\":[{\"id\":10,\"title\":\"Home\","
        + "\"url\":\"/pages/viewpage.action?pageId=10\",\"type\":\"page\"}]},{"));
    assertTrue(first.endsWith("\"name\":\"memo.txt\",\"description\":\"about memo.txt\",\"pages\":[]}],"
        + "\"maxItemsPerPage\":10,\"permissions\":{\"upload\":false,\"browsePanel\":true}}"));
    // Ten more private-folder documents make 12 matches. Page 0 holds 10 items, so the split gives
    // 11 pieces; page 1 holds the remaining 2, giving 3 pieces.
    for (int i = 0; i < 10; i++) {
      Host.document(host.privateFolder, i + ".txt", "report " + i);
    }
    assertEquals(11, search("report", 0).split("\"description\"").length);
    String second = search("report", 1);
    assertTrue(second.startsWith("200 {\"totalSize\":12,\"pageNum\":1,"));
    assertEquals(3, second.split("\"description\"").length);
    // Shared access with an empty advanced config, so the admin now searches with the shared
    // account.
    configure("Shared", "");
    AuthenticatedUserThreadLocal.set(host.admin);
    assertTrue(search("memo", 0).startsWith("200 {\"totalSize\":1,"));
    // The provider sends the given token unchanged as the only X-WSSE header value.
    assertEquals(Collections.singletonList("t"), new UsernameTokenAuthenticationProvider("t").getHTTPHeaders("u").get("X-WSSE"));
  }

  @Test
  public void searchRefusals() throws Exception {
    // A null query fails as UNEXPECTED; a changed Alfresco password fails as UNAUTHORIZED with a
    // hint.
    assertEquals("400 {\"cause\":\"UNEXPECTED\",\"message\":\"The Alfresco search failed.\"}", search(null, 0));
    host.alfresco.users.put("alfuser", "changed");
    assertEquals("400 {\"cause\":\"UNAUTHORIZED\",\"message\":\"Alfresco refused the login. Check your Alfresco user name"
        + " and password.\"}", search("report", 0));
    AuthenticatedUserThreadLocal.set(host.admin);
    // The admin has no own account stored, giving UNREGISTERED_CREDENTIAL_TOKEN. Clearing the
    // Confluence grants then gives UNAUTHORIZED with no message.
    assertEquals("400 {\"cause\":\"UNREGISTERED_CREDENTIAL_TOKEN\",\"message\":null}", search("report", 0));
    host.permissionManager.grants.clear();
    assertEquals("400 {\"cause\":\"UNAUTHORIZED\",\"message\":null}", search("report", 0));
    AuthenticatedUserThreadLocal.set(null);
    assertEquals("401 null", search("report", 0));
  }

  @Test
  public void loginFailedCountsUpToTheMaximum() throws Exception {
    // The third failure of the user's own account is the first one reported as over the limit, and
    // each failure stores a date.
    String ok = "200 {\"admin\":false,\"overMaximumLoginAttemptAllowed\":false}";
    assertEquals(ok, loginFailed(false));
    assertEquals(ok, loginFailed(false));
    assertEquals(ok.replace("d\":false", "d\":true"), loginFailed(false));
    assertTrue(host.ao.find(CredentialSecret.class, Query.select())[0].getLastLoginFailedDate() != null);
    // A non-admin asking to count a failure on the shared account is refused with 403.
    assertEquals("403 null", loginFailed(true));
    AuthenticatedUserThreadLocal.set(host.admin);
    assertEquals(0, host.bean(CredentialService.class).find().getCurrentLoginFailed());
    // The shared account keeps its own counter, which starts at 0 whatever the user's count is.
    assertEquals(ok.replace("n\":false", "n\":true"), loginFailed(true));
    assertEquals(1, host.bean(CredentialService.class).find().getCurrentLoginFailed());
    // The admin counting a failure on an own account that is not stored gets 204.
    assertEquals("204 null", loginFailed(false));
    ownAccount("key-admin", " ");
    // A blank password makes the token provider's constructor throw, which surfaces as 500 with
    // its message.
    assertEquals("500 \"The stored Alfresco account has no user name or password.\"", loginFailed(false));
    AuthenticatedUserThreadLocal.set(null);
    assertEquals("401 null", loginFailed(false));
  }

  @Test
  public void serviceExceptionsBecomeResponses() throws Exception {
    // The mapper turns a ServiceException into a 500 response whose body is its message as a JSON
    // string.
    assertEquals("500 \"gone\"", answer(host.bean(RestExceptionMapper.class).toResponse(new ServiceException("gone"))));
  }
}
