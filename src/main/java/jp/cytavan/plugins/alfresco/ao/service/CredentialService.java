package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.user.ConfluenceUser;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialEntity;
import jp.cytavan.plugins.alfresco.ao.entity.GeneralConfig;
import jp.cytavan.plugins.alfresco.auth.InvalidTokenException;

import net.java.ao.Query;

/**
 * 共有のAlfrescoアカウントを扱い、アクセス方式に応じたトークンを作るサービスです.
 */
public class CredentialService {

  public static final String WITH_OWN_PROFILE = "WithOwnProfile";

  private final ActiveObjects ao;
  private final CredentialSecretService credentialSecretService;
  private final GeneralConfigService generalConfigService;

  public CredentialService(ActiveObjects ao, CredentialSecretService credentialSecretService,
      GeneralConfigService generalConfigService) {
    this.ao = ao;
    this.credentialSecretService = credentialSecretService;
    this.generalConfigService = generalConfigService;
  }

  /**
   * The shared account, or null when none is stored.
   */
  public CredentialEntity find() {
    CredentialEntity[] credentials = ao.find(CredentialEntity.class, Query.select());
    return credentials.length > 0 ? credentials[0] : null;
  }

  // ログインエラー回数とログイン日時の更新
  public void updateCurrentLoginFailed(CredentialEntity credential) {
    credentialSecretService.updateCurrentLoginFailed(credential);
  }

  /**
   * The token provider of the configured access type: the user's own account with WithOwnProfile,
   * else the shared one.
   */
  public CredentialTokenProvider generateTokenProvider(ConfluenceUser user) throws InvalidTokenException {
    return generateTokenProvider(user, !WITH_OWN_PROFILE.equals(generalConfigService.get().getAccessType()));
  }

  /**
   * The token provider of the shared account when admin, else of the user's own.
   */
  public CredentialTokenProvider generateTokenProvider(ConfluenceUser user, boolean admin) throws InvalidTokenException {
    GeneralConfig config = generalConfigService.get();
    CredentialEntity credential = admin ? find() : credentialSecretService.find(user);
    return new CredentialTokenProvider(config.getAccessType(), config.getMaxLoginAttemptAllowed(), credential);
  }
}
