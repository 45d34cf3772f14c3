/*
 * Remote interface with one operation, frob, returning nothing.
 */
package examples.security.acl;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Frobable extends Remote {

    public void frob() throws RemoteException;
}
