// Part of the application server stand-in: the remote face of its naming tree, which clients
// reach at t3://host:port (an RMI registry on the server's port holds it under NAME).
package weblogic.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.naming.NamingException;

import weblogic.security.acl.User;

public interface NamingService extends Remote {
  String NAME = "weblogic.jndi";

  /** The value bound at name; a subcontext comes back as a {@link NamingTree.Subcontext}. */
  Object lookup(String name) throws NamingException, RemoteException;

  void bind(String name, Object obj, boolean rebind) throws NamingException, RemoteException;

  void createSubcontext(String name) throws NamingException, RemoteException;

  /**
   * The naming service as the user these credentials log in as sees it; on a t3s connection with
   * no credentials, the user the client certificate maps to.
   */
  NamingService login(String principal, Object credentials) throws NamingException, RemoteException;

  /** The user logged in here, or null. */
  User getUser() throws RemoteException;
}
