/*
 * Remote interface exposing two string-returning calls, each of which may throw RemoteException
 * across the network.
 */
package examples.ejb.subclass;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Parent extends EJBObject {

    public String nonOverloadedMethod() throws RemoteException;

    public String sayHello() throws RemoteException;
    
    
}
