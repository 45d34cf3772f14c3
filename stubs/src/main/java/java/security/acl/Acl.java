// Stand-in for java.security.acl.Acl (removed from the JDK in 14): the two members the examples
// call. A java.* class loads only from the boot class path: run with -Xbootclasspath/a:target/acl.
package java.security.acl;

import java.security.Principal;

public interface Acl {
  String getName();

  boolean checkPermission(Principal principal, Permission permission);
}
