/*
 * Updates the stored login-failure data for the current Confluence user and reports whether the
 * failure limit is now exceeded. The request's admin flag selects the target: the credential
 * entity found without a user argument, which only administrators or system administrators may
 * change, or the caller's own credential secret. After the update, a token provider built for the
 * same user and flag supplies the over-limit flag, which is written into the request object and
 * echoed back. Missing records produce 204 with no body, and an InvalidTokenException becomes a
 * 500 carrying its message.
 */
package jp.cytavan.plugins.alfresco.rest;

import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.sal.api.user.UserManager;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialEntity;
import jp.cytavan.plugins.alfresco.ao.entity.CredentialSecret;
import jp.cytavan.plugins.alfresco.ao.service.CredentialSecretService;
import jp.cytavan.plugins.alfresco.ao.service.CredentialService;
import jp.cytavan.plugins.alfresco.ao.service.CredentialTokenProvider;
import jp.cytavan.plugins.alfresco.auth.InvalidTokenException;
import jp.cytavan.plugins.alfresco.license.LicenseManager;
import jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager;
import jp.cytavan.plugins.alfresco.rest.permission.FeaturePermissionResourceHelper;

import org.apache.log4j.Logger;

/**
 * REST API Endpoint - Update current login failed
 *
 */
@Path("/updateCurrentLoginFailed")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class UpdateCurrentLoginFailedResource {

    private static final Logger log = Logger.getLogger(UpdateCurrentLoginFailedResource.class);

    private final CredentialService credentialService;
    private final CredentialSecretService credentialSecretService;
    private final FeaturePermissionManager featurePermissionManager;
    private final FeaturePermissionResourceHelper featurePermissionResourceHelper;
    private final SpaceManager spaceManager;
    private final PageManager pageManager;
    private final UserManager userManager;
    private final LicenseManager licenseManager;

    public UpdateCurrentLoginFailedResource(final CredentialService credentialService,
            final CredentialSecretService credentialSecretService,
            final FeaturePermissionManager featurePermissionManager,
            final FeaturePermissionResourceHelper featurePermissionResourceHelper,
            final SpaceManager spaceManager,
            final PageManager pageManager,
            final UserManager userManager,
            final LicenseManager licenseManager) {
        this.credentialService = credentialService;
        this.credentialSecretService = credentialSecretService;
        this.featurePermissionManager = featurePermissionManager;
        this.featurePermissionResourceHelper = featurePermissionResourceHelper;
        this.spaceManager = spaceManager;
        this.pageManager = pageManager;
        this.userManager = userManager;
        this.licenseManager = licenseManager;
    }

    @POST
    public Response updateCurrentLoginFailed(@Context final HttpServletRequest request,
                                             UpdateCurrentLoginFailed updateCurrentLoginFailed) {

        // ログインユーザー
        ConfluenceUser loggedInUser = AuthenticatedUserThreadLocal.get();
        if (loggedInUser == null) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }

        try {
            // リクエスト情報
            final boolean admin = updateCurrentLoginFailed.isAdmin();

            // 管理者アカウントの場合は、管理者権限を持っているかチェック
            if (admin) {
                // Either admin level is enough; 403 is returned only when the user is neither, and
                // before any stored data changes.
                if (!userManager.isAdmin(loggedInUser.getKey()) &&
                        !userManager.isSystemAdmin(loggedInUser.getKey())) {
                    return Response.status(Response.Status.FORBIDDEN).build();
                }
            }

            // Alfrescoログインアカウント（ログインエラー回数の取得用）をDB参照
            if (admin) {
                // find takes no user, so the admin path reads one credential regardless of which
                // administrator calls.
                CredentialEntity credentialEntity = credentialService.find();
                if (credentialEntity == null) {
                    // A 204 with no body means nothing was updated, so the client gets no
                    // overMaximumLoginAttemptAllowed value in this case.
                    return Response.status(Response.Status.NO_CONTENT).build();
                }

                // ログインエラー回数とログイン日時の更新
                credentialService.updateCurrentLoginFailed(credentialEntity);
            } else {
                // Non-admin requests touch only the secret stored for the logged-in user.
                CredentialSecret credentialSecretEntity = credentialSecretService.find(loggedInUser);
                if (credentialSecretEntity == null) {
                    return Response.status(Response.Status.NO_CONTENT).build();
                }

                // ログインエラー回数とログイン日時の更新
                credentialSecretService.updateCurrentLoginFailed(credentialSecretEntity);
            }
            // 全体のログインエラー回数の許容範囲内チェック
            CredentialTokenProvider credentialTokenProvider =
                credentialService.generateTokenProvider(loggedInUser, admin);

            // 許容範囲内チェック結果を設定
            boolean overMaximumLoginAttemptAllowed =
                (credentialTokenProvider == null)
                    ? false
                    : credentialTokenProvider.isOverMaximumLoginAttemptAllowed();
            // The limit is read after the update, so it can reflect the failure just recorded; a
            // null provider counts as not over the limit.
            updateCurrentLoginFailed.setOverMaximumLoginAttemptAllowed(overMaximumLoginAttemptAllowed);

            // The response is the request object itself, so admin comes back as sent, next to the
            // computed flag.
            return Response.ok(updateCurrentLoginFailed).build();
        } catch (InvalidTokenException e) {
            // Only InvalidTokenException is caught here, and its message becomes the plain body of
            // a 500 response.
            return Response.serverError().entity(e.getMessage()).build();
        }
    }
}
