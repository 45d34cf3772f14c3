package examples.jconnector.simple;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of AccountBean: one bank account.
 */
public interface Account extends EJBObject {

    public double balance() throws RemoteException;

    /** Adds the amount; returns the new balance. */
    public double deposit(double amount) throws RemoteException;

    /** Takes the amount out; returns the new balance. More than the balance is refused. */
    public double withdraw(double amount) throws ProcessingErrorException, RemoteException;
}
