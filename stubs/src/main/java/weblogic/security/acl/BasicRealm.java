// Stand-in for the application server's security realm interface: its users, ACLs, permissions.
package weblogic.security.acl;

import java.security.acl.Acl;
import java.security.acl.Permission;

public interface BasicRealm {
  /** The user, or null when the realm has none of that name. */
  User getUser(String name);

  /** The ACL, or null when none has that name. */
  Acl getAcl(String name);

  Permission getPermission(String name);
}
