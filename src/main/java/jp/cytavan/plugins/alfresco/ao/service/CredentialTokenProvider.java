/*
 * Builds X-WSSE UsernameToken header values for one stored Alfresco account, and reports whether
 * that account has reached the allowed number of failed logins. The constructor refuses a stored
 * account with a blank user name or password, so getToken can digest both without further checks.
 * A null account is accepted: it then yields a null token and never counts as over the limit.
 */
package jp.cytavan.plugins.alfresco.ao.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialEntity;
import jp.cytavan.plugins.alfresco.auth.InvalidTokenException;

import org.apache.commons.lang3.StringUtils;

/**
 * Makes the X-WSSE UsernameToken of one Alfresco account.
 */
public class CredentialTokenProvider {

  /**
   * Shared by all instances; each token draws a fresh 16-byte nonce from it.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  private final String accessType;
  private final int maxLoginAttemptAllowed;
  private final CredentialEntity credential;

  public CredentialTokenProvider(String accessType, int maxLoginAttemptAllowed, CredentialEntity credential)
      throws InvalidTokenException {
    // A null credential passes; only a stored account with a blank user name or password is
    // refused.
    if (credential != null
        && (StringUtils.isBlank(credential.getUserName()) || StringUtils.isBlank(credential.getPassword()))) {
      throw new InvalidTokenException("The stored Alfresco account has no user name or password.");
    }
    this.accessType = accessType;
    this.maxLoginAttemptAllowed = maxLoginAttemptAllowed;
    this.credential = credential;
  }

  public String getAccessType() {
    return accessType;
  }

  /**
   * The X-WSSE value, PasswordDigest = Base64(SHA-1(nonce + Created + password)), or null when the
   * account is not stored.
   */
  public String getToken() {
    if (credential == null) {
      return null;
    }
    byte[] nonce = new byte[16];
    RANDOM.nextBytes(nonce);
    // Instant.toString gives the ISO-8601 UTC form, and this same string is both hashed and sent
    // as Created.
    String created = Instant.now().toString();
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      // The digest takes the raw nonce bytes, then the Created text, then the password, in that
      // order; a different order gives a different PasswordDigest.
      sha1.update(nonce);
      sha1.update(created.getBytes(StandardCharsets.UTF_8));
      byte[] digest = sha1.digest(credential.getPassword().getBytes(StandardCharsets.UTF_8));
      Base64.Encoder base64 = Base64.getEncoder();
      // The nonce is hashed as raw bytes but sent Base64-encoded.
      return String.format("UsernameToken Username=\"%s\", PasswordDigest=\"%s\", Nonce=\"%s\", Created=\"%s\"",
          credential.getUserName(), base64.encodeToString(digest), base64.encodeToString(nonce), created);
    } catch (NoSuchAlgorithmException e) {
      // Every Java platform must support SHA-1, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
  }

  public boolean isOverMaximumLoginAttemptAllowed() {
    // With a maximum of 3, counts 0 to 2 give false and count 3 gives true; a maximum of 0 makes
    // any stored account count as over.
    return credential != null && credential.getCurrentLoginFailed() >= maxLoginAttemptAllowed;
  }
}
