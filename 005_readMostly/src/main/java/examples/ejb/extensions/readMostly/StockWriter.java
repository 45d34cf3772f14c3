package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

/**
 * The writing view of a stock: the same row as Stock, which it may change.
 */
public interface StockWriter extends Stock {

    /** Records a new price and volume; the 52-week high and low take in the new price. */
    public void updateStock(double price, long volume) throws RemoteException;
}
