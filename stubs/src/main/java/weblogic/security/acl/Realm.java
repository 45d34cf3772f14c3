// Stand-in for the application server's realm registry: the server's realm is named "weblogic".
package weblogic.security.acl;

import weblogic.server.SecurityRealm;

public class Realm {
  /** The realm of the server running in this JVM, or null. */
  public static BasicRealm getRealm(String name) {
    SecurityRealm realm = SecurityRealm.current();
    return realm != null && realm.getName().equals(name) ? realm : null;
  }
}
