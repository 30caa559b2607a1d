package jp.cytavan.plugins.alfresco.ao.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Default;

/**
 * 共有のAlfrescoアカウントです. Also holds the login-failure count and the date of the last failure.
 */
public interface CredentialEntity extends Entity {

  String getUserName();

  String getPassword();

  @Default("0")
  int getCurrentLoginFailed();

  void setCurrentLoginFailed(int currentLoginFailed);

  Date getLastLoginFailedDate();

  void setLastLoginFailedDate(Date lastLoginFailedDate);
}
