package jp.cytavan.plugins.alfresco.cmis;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.chemistry.opencmis.commons.spi.AuthenticationProvider;

/**
 * An OpenCMIS authentication provider whose SSL socket factory and hostname verifier can be set.
 */
public interface CmisAuthenticationProvider extends AuthenticationProvider {

  void setSSLSocketFactory(SSLSocketFactory sslSocketFactory);

  void setHostnameVerifier(HostnameVerifier hostnameVerifier);
}
