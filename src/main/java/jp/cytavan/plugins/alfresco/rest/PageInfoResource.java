/*
 * Serves the JSON data a Confluence space page needs at startup: the server id, the space id, the
 * CMIS folder ids of the space's public folders and of its private folder with localized labels,
 * the user's feature permissions, and the advanced configuration. getStartupInfo runs its checks
 * in a fixed order (server id, then logged-in user, then space) and returns an error status at the
 * first failure, before any folder lookup. getFeaturePermissions picks one of three permission
 * sets from the helper, based on the user's stored credential and two browse checks.
 */
package jp.cytavan.plugins.alfresco.rest;

import com.atlassian.confluence.core.ConfluenceSidManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.message.I18nResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderType;
import jp.cytavan.plugins.alfresco.ao.service.GeneralConfigService;
import jp.cytavan.plugins.alfresco.ao.service.MappingFolderService;
import jp.cytavan.plugins.alfresco.configuration.AdvancedConfigurationData;
import jp.cytavan.plugins.alfresco.rest.permission.FeaturePermissionResourceHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * REST API Endpoint - Startup Information
 *
 */
@Path("/pageinfo")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class PageInfoResource {

    private static final Logger log = Logger.getLogger(PageInfoResource.class);

    private final SpaceManager spaceManager;
    private final I18nResolver i18n;
    private final ConfluenceSidManager sidManager;
    private final MappingFolderService mappingFolderService;
    private final FeaturePermissionResourceHelper featurePermissionResourceHelper;
    private final GeneralConfigService generalConfigService;

    public PageInfoResource(final ConfluenceSidManager sidManager, final SpaceManager spaceManager,
                            final I18nResolver i18n, final MappingFolderService mappingFolderService,
            final FeaturePermissionResourceHelper featurePermissionResourceHelper,
            final GeneralConfigService generalConfigService) {
        this.sidManager = sidManager;
        this.spaceManager = spaceManager;
        this.i18n = i18n;
        this.mappingFolderService = mappingFolderService;
        this.featurePermissionResourceHelper = featurePermissionResourceHelper;
        this.generalConfigService = generalConfigService;
    }

    @GET
    public Response getStartupInfo(@Context final HttpServletRequest request,
                                   @QueryParam("spaceKey") final String spaceKey) {

        // Any exception from getSid is dropped here and leaves serverId null, so the emptiness
        // check below turns it into a 500 response.
        String serverId = null;
        try {
            serverId = sidManager.getSid();
        } catch (Exception e) {
        }
        if (StringUtils.isEmpty(serverId)) {
            return Response.serverError().build();
        }

        // The user comes from the request thread, and anonymous callers get 401 before the space
        // is looked up.
        ConfluenceUser loggedInUser = AuthenticatedUserThreadLocal.get();
        if (loggedInUser == null) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }

        // An unknown spaceKey yields null here and is answered with 400; the space's numeric id
        // then keys both folder lookups.
        Space space = spaceManager.getSpace(spaceKey);
        if (space == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        Long spaceId = space.getId();

        // ===== Confluence Pageに表示されるフォルダの情報の取得 Start =====
        // 共通フォルダの取得
        List<MappingFolder> publicFolder = mappingFolderService.getFoldersBySpaceId(spaceId,
                MappingFolderType.PUBLIC);
        // Collects one CMIS folder id per public folder and skips folders that are null or have no
        // path, so the list can be empty but is never null.
        List<String> publicFolderId = new ArrayList<>();

        if (publicFolder != null) {
            for (MappingFolder folder : publicFolder) {
                if (folder != null && folder.getPath() != null) {
                    publicFolderId.add(folder.getPath().getCmisFolderId());
                }
            }
        }
        String publicPathLabel = i18n.getText("alfresco.for.confluence.page.folder.public.label");
        // 個人フォルダの取得
        MappingFolder privateFolder = mappingFolderService.getFolderBySpaceId(spaceId, MappingFolderType.PRIVATE);
        // Only one private folder is read; if there is no folder or no path, the id stays null and
        // is passed on as null.
        String privateFolderId = ((privateFolder != null) && (privateFolder.getPath() != null))
            ? privateFolder.getPath().getCmisFolderId() : null;
        String privatePathLabel = i18n.getText("alfresco.for.confluence.page.folder.private.label");
        // ===== Confluence Pageに表示されるフォルダの情報の取得 End =====

        Map<String, Boolean> permissions = getFeaturePermissions(space, loggedInUser);

        // ===== Alfresco Connector for Confluence 詳細設定の取得 Start =====
        AdvancedConfigurationData advancedConfiguration = generalConfigService.getAdvancedConfig();
        // ===== Alfresco Connector for Confluence 詳細設定の取得 End =====

        return Response.ok(new PageInfo(serverId, spaceId, publicFolderId, publicPathLabel,
                privateFolderId, privatePathLabel, permissions, advancedConfiguration)).build();
    }

    /**
     * ユーザー情報に応じて、機能権限情報を取得します。
     *
     * @param space スペースオブジェクト
     * @param loggedInUser ユーザー情報
     * @return 機能権限情報。
     */
    Map<String, Boolean> getFeaturePermissions(final Space space, final ConfluenceUser loggedInUser) {
        // Alfrescoアカウント設定済みかどうか
        boolean hasUserCredential = featurePermissionResourceHelper.hasUserCredential(loggedInUser);
        // ユーザーにアカウントを使った閲覧権限があるか
        boolean canBrowsePanelWithAccount =
            featurePermissionResourceHelper.canBrowsePanel(space, loggedInUser);
        // ユーザーにアカウントなしの閲覧権限があるか
        boolean canBrowsePanelWithoutAccount =
            featurePermissionResourceHelper.canBrowsePanelWithoutAccount(space, loggedInUser);

        // Worked cases: if neither browse check is true, the result is the unusable set. If
        // with-account browse is true and without-account browse is false, the result is the
        // account set whatever the credential. If both browse checks are true but no credential is
        // stored, the result is the without-account set. If both are true and a credential is
        // stored, the result is the account set.
        Map<String, Boolean> permissions = null;
        // 表示権限なし
        if (!canBrowsePanelWithAccount && !canBrowsePanelWithoutAccount) {
            // 利用不可だけ
            permissions = featurePermissionResourceHelper.getUnusableFeaturePermissions();
        // 表示権限あり
        } else {
            // 登録済みで表示可能なとき、またはアカウントなしの閲覧権限がないとき
            if ((hasUserCredential && canBrowsePanelWithAccount)
                || !canBrowsePanelWithoutAccount) {
                // アカウントを使った機能権限
                permissions =
                    featurePermissionResourceHelper.getFeaturePermissions(space, loggedInUser);
            } else {
                // アカウントなしの機能権限
                permissions =
                    featurePermissionResourceHelper.getFeaturePermissionsWithoutAccount(space, loggedInUser);
            }
        }

        // The result is whatever the chosen helper call returned; this method supplies no fallback
        // of its own.
        return permissions;
    }
}
