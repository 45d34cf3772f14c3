package examples.rmi.hello;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hello is a remote object interface that supports a single method: 
 * <code>sayHello</code>. This interface is extended by the implementation
 * class <code>HelloImpl</code>. 
 *
 * @see	  HelloImpl
 */
public interface Hello extends Remote {
  /** 
   * <code>sayHello</code> generates the message from the server.
   */
  public String sayHello() throws RemoteException;
}
