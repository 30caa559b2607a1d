/*
 * Runs a document search for the logged-in user within one Confluence space and returns the hits,
 * paging figures and the user's feature permissions. search checks, in order, the user, the space,
 * the combined panel-and-space browse permission and, for users who search with their own profile,
 * a registered token, and it returns an error response at the first failure. The search itself
 * goes through DocumentSearch. Failures from it or from the credential lookup become 400 responses
 * that carry an ErrorBean. getFeaturePermissions chooses between the account-based and the
 * without-account permission sets.
 */
package jp.cytavan.plugins.alfresco.rest;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.message.I18nResolver;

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

import jp.cytavan.plugins.alfresco.ao.service.CredentialService;
import jp.cytavan.plugins.alfresco.ao.service.CredentialTokenProvider;
import jp.cytavan.plugins.alfresco.rest.permission.FeaturePermissionResourceHelper;
import jp.cytavan.plugins.alfresco.search.DocumentSearch;
import jp.cytavan.plugins.alfresco.search.DocumentSearchResult;

import org.apache.chemistry.opencmis.commons.exceptions.CmisUnauthorizedException;
import org.apache.log4j.Logger;

/**
 * REST API Endpoint - Search
 *
 */
@Path("/search")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class SearchResource {

    private static final Logger log = Logger.getLogger(SearchResource.class);

    private final I18nResolver i18n;
    private final SpaceManager spaceManager;
    private final PermissionManager permissionManager;
    private final FeaturePermissionResourceHelper featurePermissionResourceHelper;
    private final CredentialService credentialService;
    private final DocumentSearch documentSearch;

    public SearchResource(final I18nResolver i18n, final SpaceManager spaceManager,
                          final PermissionManager permissionManager,
            final FeaturePermissionResourceHelper featurePermissionResourceHelper,
            final CredentialService credentialService, final DocumentSearch documentSearch) {
        this.i18n = i18n;
        this.spaceManager = spaceManager;
        this.permissionManager = permissionManager;
        this.featurePermissionResourceHelper = featurePermissionResourceHelper;
        this.credentialService = credentialService;
        this.documentSearch = documentSearch;
    }

    // The p parameter binds to a primitive int, so under JAX-RS defaults a request without it
    // arrives as 0; that value goes to the search and back in the result unchanged.
    @GET
    public Response search(@Context final HttpServletRequest request,
                           @QueryParam("q") String query, @QueryParam("p") int pageNum,
                           @QueryParam("spaceKey") String spaceKey) {
        // The start time feeds the debug timing, which is logged only when the search succeeds.
        long start = System.currentTimeMillis();
        log.debug("+++ SearchResource.search start");

        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        if (user == null) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }

        Space space = spaceManager.getSpace(spaceKey);
        if (space == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }

        // A failed permission check is answered with 400 and an UNAUTHORIZED error bean, not a 401
        // status, so clients must read the body to learn the cause.
        if (!featurePermissionResourceHelper.hasBrowsePanelAndBrowseSpace(space, user)) {
            return Response.status(Response.Status.BAD_REQUEST).entity(new ErrorBean(ErrorCauseKeys.UNAUTHORIZED)).build();
        }

        try {
            // The provider reports the user's access type, and only the own-profile type demands a
            // stored token; other access types go on even when getToken is null.
            CredentialTokenProvider credentialTokenProvider = credentialService.generateTokenProvider(user);

            // 自身のアカウントを使う設定でトークン未登録の場合はエラー
            if (CredentialService.WITH_OWN_PROFILE.equals(credentialTokenProvider.getAccessType())
                    && credentialTokenProvider.getToken() == null) {

                return Response.status(Response.Status.BAD_REQUEST).entity(new ErrorBean(ErrorCauseKeys.UNREGISTERED_CREDENTIAL_TOKEN)).build();
            }

            // The query is trimmed before searching, and pageNum is handed through unchanged.
            DocumentSearchResult documentSearchResult = documentSearch.search(user, space, query.trim(), pageNum);

            log.debug("+++ SearchResource.search end");
            long end = System.currentTimeMillis();
            // Integer division truncates the seconds, so 2500 ms logs as "2500 ms -> 2 s".
            log.debug("+++ " + (end - start) + " ms -> " + ((end - start) / 1000) + " s");

            // totalSize is the search's total hit count narrowed to int, while items is the list
            // the search returned for this request.
            SearchResult result = new SearchResult(
                    documentSearchResult.getSearchResultItemList(),
                    documentSearchResult.getTotalNumber().intValue(),
                    pageNum,
                    documentSearch.getMaxItemsPerPage(),
                    getFeaturePermissions(space, user));
            return Response.ok(result).build();
        } catch (CmisUnauthorizedException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(
                new ErrorBean(
                    ErrorCauseKeys.UNAUTHORIZED,
                    i18n.getText("alfresco.for.confluence.ajax.error.unauthorized"))
                ).build();
        } catch (Exception e) {
            // Every other failure, including one from token generation, becomes 400 with the
            // UNEXPECTED key and a generic server message, and the exception itself is neither
            // logged nor returned.
            return Response.status(Response.Status.BAD_REQUEST).entity(
                new ErrorBean(
                    ErrorCauseKeys.UNEXPECTED,
                    i18n.getText("alfresco.for.confluence.ajax.error.server"))
                ).build();
        }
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

        // Unlike the page-info variant, this has no unusable branch: when both browse checks are
        // false, !canBrowsePanelWithoutAccount holds and the account-based set is returned.
        Map<String, Boolean> permissions = null;
        // 登録済みで表示可能なとき、またはアカウントなしの閲覧権限がないとき
        if ((hasUserCredential && canBrowsePanelWithAccount)
            || !canBrowsePanelWithoutAccount) {
            // アカウントを使った機能権限
            permissions = featurePermissionResourceHelper.getFeaturePermissions(space, loggedInUser);
        } else {
            // アカウントなしの機能権限
            permissions =
                featurePermissionResourceHelper.getFeaturePermissionsWithoutAccount(space, loggedInUser);
        }

        return permissions;
    }
}
