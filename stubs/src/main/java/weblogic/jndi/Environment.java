// Stand-in for the application server's JNDI environment builder: the settings of a context to
// the server (URL, user, credentials, SSL client identity), and the context itself.
package weblogic.jndi;

import java.io.InputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment {
  /** Environment keys of the SSL settings. */
  public static final String SSL_CLIENT_CERTIFICATE = "weblogic.security.SSL.ClientCertificate";
  public static final String SSL_SERVER_NAME = "weblogic.security.SSL.ServerName";
  public static final String SSL_CLIENT_KEY_PASSWORD = "weblogic.security.SSL.ClientKeyPassword";

  private final Hashtable<Object, Object> env = new Hashtable<>();

  public Environment() {
    env.put(Context.INITIAL_CONTEXT_FACTORY, WLInitialContextFactory.class.getName());
  }

  public void setProviderUrl(String url) { put(Context.PROVIDER_URL, url); }

  public void setSecurityPrincipal(String principal) { put(Context.SECURITY_PRINCIPAL, principal); }

  public void setSecurityCredentials(Object credentials) { put(Context.SECURITY_CREDENTIALS, credentials); }

  /** The client's private key, then its certificates (then the root CA), for two-way SSL. */
  public void setSSLClientCertificate(InputStream[] keyAndCerts) { put(SSL_CLIENT_CERTIFICATE, keyAndCerts); }

  public void setSSLServerName(String name) { put(SSL_SERVER_NAME, name); }

  public void setSSLClientKeyPassword(String password) { put(SSL_CLIENT_KEY_PASSWORD, password); }

  private void put(String key, Object value) {
    if (value == null) env.remove(key);
    else env.put(key, value);
  }

  public Hashtable<Object, Object> getEnvironment() { return env; }

  public Context getInitialContext() throws NamingException { return new InitialContext(env); }
}
