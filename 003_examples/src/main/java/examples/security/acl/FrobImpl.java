/*
 * Remote object whose frob checks the caller's frob permission against the aclexample ACL in the
 * weblogic realm; main binds one instance as frobtarget. frob checks twice: first through
 * Security.checkPermission, then by hand, auditing the outcome and throwing through logAndThrow
 * when denied.
 */
package examples.security.acl;

import java.rmi.RemoteException;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.security.acl.BasicRealm;
import weblogic.security.acl.Realm;
import weblogic.security.acl.Security;
import weblogic.security.acl.User;
import weblogic.security.audit.Audit;

public class FrobImpl implements Frobable {
  
  static final String ACL_NAME="aclexample";
  static final String PERMISSION_NAME="frob";
  static final String REALM_NAME = "weblogic";

  public void frob() throws RemoteException
  {
		
	//to have a permission checked by some acl
    Security.checkPermission(
        "Frob", Security.getCurrentUser(), ACL_NAME,
        Security.getRealm().getPermission("frob"), '.');


    //to check permission yourself
    User caller = Security.getCurrentUser();
    BasicRealm realm = Realm.getRealm(REALM_NAME);
    Acl acl = realm.getAcl(ACL_NAME);
    Permission perm = realm.getPermission(PERMISSION_NAME);

    // A missing ACL counts as denial, so acl is never dereferenced when null.
    boolean denied = acl == null || !acl.checkPermission(caller, perm);
    // The audit records the result before any throw, so both grants and denials are logged.
    Audit.checkPermission("Frob", acl, caller, perm, !denied);
    if (denied) {
      Security.logAndThrow("frob denied for user " + caller);
    }

    System.out.println("User " + caller + " frobbed successfully");
  }
  
  public static void main(String[] argv)
  {
    Context ctx = null;
	
    try {
      Hashtable h = new Hashtable();
      h.put(Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
      // Only the factory is set here; no provider URL is given in this table.
      ctx = new InitialContext(h);

      ctx.bind("frobtarget", new FrobImpl());
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      try {
	       // As in the clients, a null ctx after a failed constructor raises an exception that the
	       // empty catch swallows.
	       ctx.close();
      } catch (Exception e) {}
    }
  }
}
