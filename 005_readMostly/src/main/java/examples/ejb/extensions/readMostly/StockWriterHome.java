/*
 * Home for the writing view: create inserts a new stock row, and findByPrimaryKey gives a
 * StockWriter over an existing symbol.
 */
package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface StockWriterHome extends EJBHome {

    public StockWriter create(String symbol, double price, long volume)
        throws CreateException, RemoteException;

    public StockWriter findByPrimaryKey(String symbol) throws FinderException, RemoteException;
}
