// Stand-in for the application server's audit calls: they go to the server's audit provider (the
// class named by the setting weblogic.security.audit.provider), if any.
package weblogic.security.audit;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;

import weblogic.server.SecurityRealm;

public class Audit {
  public static void checkPermission(String realmName, Acl acl, Principal user, Permission perm,
      boolean granted) {
    SecurityRealm realm = SecurityRealm.current();
    if (realm != null) realm.audit(a -> a.checkPermission(realmName, acl, user, perm, granted));
  }
}
