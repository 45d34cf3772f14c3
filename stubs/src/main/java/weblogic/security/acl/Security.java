// Stand-in for the application server's security calls: the current user of a remote call, the
// default realm, ACL checks that audit and throw on denial.
package weblogic.security.acl;

import java.security.acl.Acl;
import java.security.acl.Permission;

import weblogic.security.audit.Audit;
import weblogic.server.SecurityRealm;

public class Security {
  /** The user whose remote call this thread runs, or null. */
  public static User getCurrentUser() { return SecurityRealm.currentUser(); }

  public static BasicRealm getRealm() { return SecurityRealm.current(); }

  /**
   * Returns when the ACL aclName grants perm to user; an ACL that is not there is looked up
   * under the name cut at the last sep, in turn. The check is audited under label; a denial
   * throws SecurityException.
   */
  public static void checkPermission(String label, User user, String aclName, Permission perm,
      char sep) {
    BasicRealm realm = getRealm();
    Acl acl = realm.getAcl(aclName);
    for (int cut = aclName.lastIndexOf(sep); acl == null && cut > 0; cut = aclName.lastIndexOf(sep, cut - 1))
      acl = realm.getAcl(aclName.substring(0, cut));
    boolean granted = acl != null && user != null && acl.checkPermission(user, perm);
    Audit.checkPermission(label, acl, user, perm, granted);
    if (!granted) logAndThrow("Access denied: user " + user + ", acl " + aclName + ", permission " + perm);
  }

  /** Writes msg to the server log, then throws it as a SecurityException. */
  public static void logAndThrow(String msg) {
    System.out.println("<Security> " + msg);
    throw new SecurityException(msg);
  }
}
