package examples.security.jaas;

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

/*****************************************
 * FrobImpl
 *
 *      An implementation of the Frobable interface.
 *
 * This class demonstrates the use of security by
 * checking for the privilege to invoke the RMI method.
 *
 **********************************************/

public class
FrobImpl
  implements Frobable
{
  //  name of lock down ACL
  static final String ACL_NAME = "aclexample";

  //  name of realm securing ACL
  static final String REALM_NAME = "weblogic";

  //  name of the permission
  static final String PERMISSION_NAME = "frob";

  //  the method to run
  public void frob()
      throws RemoteException
  {
      //  check security for current user
      Security.checkPermission ("Frob", Security.getCurrentUser(), ACL_NAME, Security.getRealm().getPermission(PERMISSION_NAME), '.');

      //  get current user
      User user = Security.getCurrentUser();

      //  find our associated realm
      BasicRealm realm = Realm.getRealm(REALM_NAME);

      //  locate our protection ACL
      Acl acl = realm.getAcl (ACL_NAME);

      //  get permission
      Permission permission = realm.getPermission(PERMISSION_NAME);

      //  check for permission
      boolean failed=false;
      // A missing ACL counts as a denial, not an error. The outcome is audited before any denial
      // is raised, so refused calls are recorded too.
      if (null == acl)
          failed = true;
      else if (!acl.checkPermission(user, permission) )
          failed = true;

      //  for the record
      Audit.checkPermission("Frob", acl, user, permission, !failed);

      //  if access violation then put up a denial for current user
      if (failed) Security.logAndThrow ("frob denied for user " + user );

      //  if the code that invoked this method had the appropriate permission then
      //  you will see this message, if the user running the code did not have
      //  the "frob" permission, then an error will occur.
      System.out.println ("User " + user + " frobbed successfully");      

      return;
  }
  public
      static void main (String[] args)
  {
      Context ic = null;
      try {
          Hashtable ht = new Hashtable ();
          // This is the same factory that SampleAction uses to look the object up.
          ht.put ("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory");

          // The binding name "frobtarget" must match the lookup in SampleAction.
          ic = new InitialContext(ht);

          //  bind remote object
          ic.bind("frobtarget", new FrobImpl());

      } catch (Throwable t) {
          // Any failure, including a name already bound, is only printed.
          t.printStackTrace ();
      } finally {
          try {
              // ic is still null if InitialContext failed, and the resulting exception is
              // swallowed here.
              ic.close ();
          } catch (Exception e) {
          }
      }
  }
}
