package jp.cytavan.plugins.alfresco.rest;

/**
 * REST API Endpoint - Error causes the client reads
 *
 */
public enum ErrorCauseKeys {
  UNAUTHORIZED, UNREGISTERED_CREDENTIAL_TOKEN, UNEXPECTED
}
