package jp.cytavan.plugins.alfresco.ao.entity;

import java.sql.Types;

import net.java.ao.Entity;
import net.java.ao.schema.SQLType;

/**
 * 全般設定です (one row): the CMIS browser-binding URL, the access type, the maximum login attempts
 * allowed and the advanced settings as XML.
 */
public interface GeneralConfig extends Entity {

  String getUrl();

  /** "WithOwnProfile": each user signs in with an own account; anything else: the shared one. */
  String getAccessType();

  int getMaxLoginAttemptAllowed();

  @SQLType(value = Types.VARCHAR, precision = 4000)
  String getAdvancedConfig();
}
