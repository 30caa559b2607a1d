package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Date;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialEntity;
import jp.cytavan.plugins.alfresco.ao.entity.CredentialSecret;

/**
 * Confluenceユーザー自身のAlfrescoアカウントを扱うサービスです.
 */
public class CredentialSecretService {

  private final ActiveObjects ao;

  public CredentialSecretService(ActiveObjects ao) {
    this.ao = ao;
  }

  /**
   * The user's own account, or null when none is stored.
   */
  public CredentialSecret find(ConfluenceUser user) {
    CredentialSecret[] secrets = ao.find(CredentialSecret.class, "USER_KEY = ?", user.getKey().getStringValue());
    return secrets.length > 0 ? secrets[0] : null;
  }

  // ログインエラー回数とログイン日時の更新 (of the user's own or the shared account)
  public void updateCurrentLoginFailed(CredentialEntity credential) {
    credential.setCurrentLoginFailed(credential.getCurrentLoginFailed() + 1);
    credential.setLastLoginFailedDate(new Date());
    credential.save();
  }
}
