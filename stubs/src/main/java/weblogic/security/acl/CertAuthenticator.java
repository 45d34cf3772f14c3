// Stand-in for the application server's certificate authenticator interface: maps a client
// certificate chain to a user of the realm.
package weblogic.security.acl;

import weblogic.security.Certificate;

public interface CertAuthenticator {
  User authenticate(String userName, Certificate[] certChain, boolean errorOnFail);
}
