// Stand-in for the application server's audit provider interface: told of security events.
package weblogic.security.audit;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;

import weblogic.security.X509;
import weblogic.security.acl.User;
import weblogic.security.acl.UserInfo;

public interface AuditProvider {
  void checkPermission(String realmName, Acl acl, Principal user, Permission permission, boolean granted);

  void certificateInvalid(String realmName, Object source, X509 cert);

  void rootCAInvalid(String realmName, Object source, X509 cert);

  void authenticateUser(String realmName, UserInfo user, User validatedUser);
}
