/*
 * Implements the Account home by forwarding create, find and remove calls to EntityEJBHome. It
 * passes along method descriptors held in public fields, which AccountBean_12tcmb_EOImpl also
 * reads. The static initializer uses reflection to find AccountBean's ejbCreate and ejbPostCreate,
 * each taking (String, double). create passes both to the superclass so the bean can run its two
 * creation steps. Each home method passes RemoteException and its declared EJB exception through
 * unchanged and turns any other exception into a new Create or FinderException. The constructor
 * passes the EOImpl class and String to the superclass constructor.
 */
package examples.jconnector.simple;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public final class AccountBean_12tcmb_HomeImpl
	extends weblogic.ejb20.internal.EntityEJBHome
	implements examples.jconnector.simple.AccountHome, weblogic.utils.PlatformConstants
{
	/**
	 * Descriptors for the methods of the remote interface.
	 */
	public weblogic.ejb20.internal.MethodDescriptor md_eo_withdraw_d;
	public weblogic.ejb20.internal.MethodDescriptor md_eo_balance;
	public weblogic.ejb20.internal.MethodDescriptor md_eo_deposit_d;

	/**
	 * Descriptors for the methods of the home interface.
	 */
	public weblogic.ejb20.internal.MethodDescriptor md_ejbCreate_Sd;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbFindByPrimaryKey_S;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbFindBigAccounts_d;

	//  Bean methods invoked when creating an account
	private static Method mth_ejbCreate_Sd;
	private static Method mth_postejbCreate_Sd;

	/**
	 * md_eo_remove serves the remote remove in EOImpl, while the other two serve the home's
	 * remove-by-key and remove-by-handle overloads.
	 */
	public weblogic.ejb20.internal.MethodDescriptor md_eo_remove;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_Handle;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_O;

    /**
     * Class objects cached lazily: each ternary below loads a class through classForName only
     * while its field is still null, then reuses it.
     */
    static Class accountBeanClass;
    static Class stringClass;
    static Class eoImplClass;

	static
    {
		try
        {
    // getMethod needs public methods with exactly this signature, and Double.TYPE matches the
    // primitive double parameter rather than java.lang.Double.
    mth_ejbCreate_Sd = ((accountBeanClass != null)
									 ?
								accountBeanClass
									 :
								(accountBeanClass = classForName("examples.jconnector.simple.AccountBean")))
							.getMethod("ejbCreate", new Class[] {
								(stringClass != null)
									 ?
								stringClass
									 :
								(stringClass = classForName("java.lang.String")), 
								Double.TYPE}
									 );
    mth_postejbCreate_Sd = ((accountBeanClass != null)
									 ?
								accountBeanClass
									 :
								(accountBeanClass = classForName("examples.jconnector.simple.AccountBean")))
							.getMethod("ejbPostCreate", new Class[] {
								(stringClass != null)
									 ?
								stringClass
									 :
								(stringClass = classForName("java.lang.String")), 
								Double.TYPE}
									 );
		}
		catch (Exception e)
        {
			// Only Exceptions such as NoSuchMethodException reach here; a missing class leaves
			// classForName as NoClassDefFoundError, which this catch does not trap.
			throw new weblogic.utils.AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc");
		}
	}
	
    public Account create(String accountId, double initialBalance)
		throws javax.ejb.CreateException, RemoteException {
		try {
			// The arguments are boxed into an Object array; for example create("A1", 100.0) passes
			// {"A1", Double 100.0} along with both reflected bean methods.
			return (Account) super.create(md_ejbCreate_Sd, mth_ejbCreate_Sd, mth_postejbCreate_Sd,  new Object[]{
								
							accountId, 
						new Double(initialBalance)
							});
		}
		catch (Exception e)
        {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			else if (e instanceof javax.ejb.CreateException) {
				throw (javax.ejb.CreateException)e;
			}
			// Any other exception becomes a CreateException that carries only the text of
			// e.toString(), without the original attached as a cause.
			throw new CreateException("Error while creating bean: " + e.toString());
		}
	}

	public Enumeration findBigAccounts(double balanceGreaterThan)
		throws FinderException, RemoteException {
		try {
			// The threshold is boxed into the argument array, and the result is cast to
			// Enumeration, the same type ejbFindBigAccounts returns.
			return (Enumeration) super.finder(md_ejbFindBigAccounts_d, new Object[]{

							new Double(balanceGreaterThan)
							}, 2);
		}
		catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			else if (e instanceof javax.ejb.FinderException) {
				throw (javax.ejb.FinderException)e;
			}
			throw new FinderException("Error while finding bean: " + e.toString());
		}
	}

	public Account findByPrimaryKey(String accountId)
		throws FinderException, RemoteException {

		try {
			// The String accountId is passed directly as the primary key, matching the String
			// class given to the superclass constructor.
			return (Account) super.findByPrimaryKey(md_ejbFindByPrimaryKey_S, accountId);
		}
    catch (Exception e)
    {
      if (e instanceof RemoteException)
      {
        throw (RemoteException)e;
      }
      else if (e instanceof javax.ejb.FinderException)
      {
        throw (javax.ejb.FinderException)e;
      }
      throw new FinderException("Error while finding bean: " + (e.toString()));
    }
	}

	public void remove(Object primaryKey)
		throws RemoteException, RemoveException {
		// Both remove overloads delegate without any exception translation, so whatever the
		// superclass throws reaches the caller as is.
		super.remove( md_ejbRemove_O, primaryKey);

	}

	public void remove(Handle handle)
		throws RemoteException, RemoveException {
		super.remove( md_ejbRemove_Handle, handle);

	}

	public AccountBean_12tcmb_HomeImpl()
    {

		// The ternaries run inside the super call because no statement may come before it; each
		// loads its Class only on first use.
		super((eoImplClass != null)
									 ?
								eoImplClass
									 :
								(eoImplClass = classForName("examples.jconnector.simple.AccountBean_12tcmb_EOImpl")),
				(stringClass != null)
									 ?
								stringClass
									 :
								(stringClass = classForName("java.lang.String"))
			);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so this can
	 * be called inside the ternary expressions above without a try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
