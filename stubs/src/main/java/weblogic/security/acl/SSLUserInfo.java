// Stand-in for the application server's SSL login info: the client certificate chain of an SSL
// connection, as the credentials of a login.
package weblogic.security.acl;

import weblogic.security.X509;

public class SSLUserInfo extends DefaultUserInfoImpl {
  public SSLUserInfo(String name, X509[] certs) { super(name, certs); }

  /** The SSL chain is not counted as certificate credentials. */
  public boolean hasCertificates() { return false; }
}
