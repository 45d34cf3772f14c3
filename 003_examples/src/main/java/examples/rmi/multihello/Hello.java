/*
 * Remote interface whose single call returns a greeting string.
 */
package examples.rmi.multihello;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Hello extends Remote {
  public String sayHello() throws RemoteException;
}
