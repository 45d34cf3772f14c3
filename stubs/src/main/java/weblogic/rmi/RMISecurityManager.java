// Stand-in for the application server's RMI security manager: it permits everything, so that
// installing it stops none of the examples' own connections.
package weblogic.rmi;

import java.security.Permission;

public class RMISecurityManager extends SecurityManager {
  public void checkPermission(Permission perm) {}

  public void checkPermission(Permission perm, Object context) {}
}
