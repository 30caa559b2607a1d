package jp.cytavan.plugins.alfresco.ao.entity;

/**
 * 共通フォルダ (PUBLIC) または個人フォルダ (PRIVATE).
 */
public enum MappingFolderType {
  PUBLIC, PRIVATE
}
