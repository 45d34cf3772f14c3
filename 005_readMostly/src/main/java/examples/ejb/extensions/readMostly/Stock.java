package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The read-only view of a stock: its row as StockWriter last stored it.
 */
public interface Stock extends EJBObject {

    public String getSymbol() throws RemoteException;

    public double getPrice() throws RemoteException;

    public long getVolume() throws RemoteException;

    public double get52weekHigh() throws RemoteException;

    public double get52weekLow() throws RemoteException;
}
