/*
 * Maps a Confluence user's own Alfresco account row, found by user key.
 */
package jp.cytavan.plugins.alfresco.ao.entity;

/**
 * Confluenceユーザー自身のAlfrescoアカウントです.
 */
public interface CredentialSecret extends CredentialEntity {

  String getUserKey();
}
