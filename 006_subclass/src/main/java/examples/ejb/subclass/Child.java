/*
 * Remote interface that adds one call to the operations inherited from Parent.
 */
package examples.ejb.subclass;

import java.rmi.RemoteException;

public interface Child extends Parent {
    public String childOnlyMethod() throws RemoteException;
}
