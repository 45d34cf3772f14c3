package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Finds stocks to read; stocks are created and changed through StockWriterHome.
 */
public interface StockHome extends EJBHome {

    public Stock findByPrimaryKey(String symbol) throws FinderException, RemoteException;
}
