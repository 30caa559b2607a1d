package jp.cytavan.plugins.alfresco.auth;

/**
 * The stored Alfresco account cannot make a token.
 */
public class InvalidTokenException extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidTokenException(String message) {
    super(message);
  }
}
