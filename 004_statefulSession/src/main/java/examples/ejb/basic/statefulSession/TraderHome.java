package examples.ejb.basic.statefulSession;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface of TraderBean: each create starts a new trading session.
 */
public interface TraderHome extends EJBHome {

    public Trader create() throws CreateException, RemoteException;
}
