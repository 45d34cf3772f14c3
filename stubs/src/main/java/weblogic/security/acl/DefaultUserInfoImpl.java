// Stand-in for the application server's login credentials: a user name with a password or with a
// certificate chain.
package weblogic.security.acl;

import java.io.Serializable;

import weblogic.security.X509;

public class DefaultUserInfoImpl implements UserInfo, Serializable {
  private final String name;
  private final String password;
  private final X509[] certs;

  public DefaultUserInfoImpl(String name, String password) { this(name, password, null); }

  public DefaultUserInfoImpl(String name, X509[] certs) { this(name, null, certs); }

  DefaultUserInfoImpl(String name, String password, X509[] certs) {
    this.name = name;
    this.password = password;
    this.certs = certs;
  }

  public String getName() { return name; }

  public String getPassword() { return password; }

  public X509[] getCertificates() { return certs; }

  public boolean hasPassword() { return password != null; }

  public boolean hasCertificates() { return certs != null && certs.length > 0; }
}
