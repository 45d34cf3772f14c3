package examples.ejb.basic.statefulSession;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of TraderBean: one client's trading session.
 */
public interface Trader extends EJBObject {

    public TradeResult buy(String symbol, String type, int quantity)
        throws ProcessingErrorException, RemoteException;

    public TradeResult sell(String symbol, String type, int quantity)
        throws ProcessingErrorException, RemoteException;

    /** The cash this session's trades have made (negative when it bought more than it sold). */
    public double getBalance() throws RemoteException;
}
