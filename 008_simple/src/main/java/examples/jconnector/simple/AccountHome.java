package examples.jconnector.simple;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * The home interface of AccountBean.
 */
public interface AccountHome extends EJBHome {

    public Account create(String accountId, double initialBalance)
        throws CreateException, RemoteException;

    public Account findByPrimaryKey(String accountId) throws FinderException, RemoteException;

    /** The accounts whose balance is greater than the amount, as Account objects. */
    public Enumeration findBigAccounts(double balanceGreaterThan)
        throws FinderException, RemoteException;
}
