/*
 * Supplies the CMIS client bindings with request authentication by adding the stored token as an
 * X-WSSE header to whatever headers the base provider returns. The SSL socket factory and hostname
 * verifier can be set from outside. While either is unset (null), its getter falls back to the
 * base provider's value, so callers only set them to replace the defaults.
 */
package jp.cytavan.plugins.alfresco.cmis;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.chemistry.opencmis.client.bindings.spi.AbstractAuthenticationProvider;

public class UsernameTokenAuthenticationProvider extends AbstractAuthenticationProvider implements CmisAuthenticationProvider {

  private static final long serialVersionUID = 1L;

  private final String token;

  private SSLSocketFactory sslSocketFactory = null;
  private HostnameVerifier hostnameVerifier = null;

  public UsernameTokenAuthenticationProvider(String token) {
    this.token = token;
  }

  @Override
  public Map<String, List<String>> getHTTPHeaders(String url) {
    // A null result from the base class is replaced by a new map, so the token header can still be
    // added; put also overwrites any X-WSSE value already present.
    Map<String, List<String>> headers = super.getHTTPHeaders(url);
    if (headers == null) {
      headers = new HashMap<String, List<String>>();
    }

    // authentication
    headers.put("X-WSSE", Collections.singletonList(token));

    return headers;
  }

  @Override
  public SSLSocketFactory getSSLSocketFactory() {
    if (null != sslSocketFactory) {
      return sslSocketFactory;
    }

    return super.getSSLSocketFactory();
  }

  @Override
  public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
    this.sslSocketFactory = sslSocketFactory;
  }

  @Override
  public HostnameVerifier getHostnameVerifier() {
    if (null != hostnameVerifier) {
      return hostnameVerifier;
    }

    return super.getHostnameVerifier();
  }

  @Override
  public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
    this.hostnameVerifier = hostnameVerifier;
  }
}
