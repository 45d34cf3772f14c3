/*
 * Home interface whose create call gives clients the Child remote view.
 */
package examples.ejb.subclass;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ChildHome extends EJBHome {
    public Child create() throws CreateException, RemoteException;
}
