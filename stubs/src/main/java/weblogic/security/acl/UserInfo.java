// Stand-in for the application server's user info: who a login claims to be.
package weblogic.security.acl;

public interface UserInfo {
  String getName();
}
