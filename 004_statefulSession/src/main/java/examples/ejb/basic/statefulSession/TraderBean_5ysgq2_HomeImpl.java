package examples.ejb.basic.statefulSession;

/**
 * This class is the home implementation class for the TraderBean bean. It
 * implements all <code>create</code> and <code>remove</code> methods 
 * defined in the TraderHome interface.
 */
public final class TraderBean_5ysgq2_HomeImpl
extends weblogic.ejb20.internal.StatefulEJBHome
implements examples.ejb.basic.statefulSession.TraderHome,
	weblogic.utils.PlatformConstants
{
	private static java.lang.reflect.Method mth_ejbCreate;
	private static java.lang.reflect.Method mth_postejbCreate;

	/**
	 * These fields are public because the EOImpl reads them through getEJBHome() to pick the
	 * descriptor for each call.
	 */
	public weblogic.ejb20.internal.MethodDescriptor md_eo_buy_SSi;
	public weblogic.ejb20.internal.MethodDescriptor md_eo_sell_SSi;
	public weblogic.ejb20.internal.MethodDescriptor md_eo_getBalance;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbCreate;
	public weblogic.ejb20.internal.MethodDescriptor md_eo_remove;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_Handle;
	public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_O;
	/**
	 * The Class objects are cached on first use by the conditional expressions below.
	 */
	static Class traderBeanClass;
	static Class traderBeanEOImplClass;

	// Static code is called once when the class is first loaded
	static {
	    // If getMethod fails, class initialization fails with an AssertionError. A
	    // NoClassDefFoundError from loadClass is an Error, not an Exception, so it escapes this
	    // catch unchanged.
	    try {
			mth_ejbCreate = (traderBeanClass != null ? traderBeanClass : (traderBeanClass = loadClass("examples.ejb.basic.statefulSession.TraderBean")) ).getMethod( "ejbCreate", new java.lang.Class[] { } );
	    }
	    catch (Exception e) {
			throw new weblogic.utils.AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc");
	    }
	}

	// public constructor
	public TraderBean_5ysgq2_HomeImpl() {
		// The EJB object class is handed to StatefulEJBHome.
		super(traderBeanEOImplClass != null ? traderBeanEOImplClass : (traderBeanEOImplClass = loadClass("examples.ejb.basic.statefulSession.TraderBean_5ysgq2_EOImpl")) );

	}

	// Home interface methods (create and remove)
	public examples.ejb.basic.statefulSession.Trader create() 
		throws javax.ejb.CreateException,java.rmi.RemoteException
	{
		// RemoteException and CreateException pass through. Any other Exception becomes a
		// CreateException that carries only the cause's toString(), not its stack trace.
		try {
			return (examples.ejb.basic.statefulSession.Trader) super.create(md_ejbCreate, mth_ejbCreate, new Object[] { });

		} catch (Exception __ee) {
			if (__ee instanceof java.rmi.RemoteException) throw (java.rmi.RemoteException) __ee;
			if (__ee instanceof javax.ejb.CreateException) throw (javax.ejb.CreateException) __ee;
			throw new javax.ejb.CreateException(new StringBuffer("Error while creating bean: ").append(__ee.toString()).toString());
		}
	}

	public void remove(Object pk) 
		throws java.rmi.RemoteException,javax.ejb.RemoveException
	{
		// Removal by primary key and removal by handle use separate descriptors.
		super.remove(md_ejbRemove_O, pk);
	}

	public void remove(javax.ejb.Handle handle) 
		throws java.rmi.RemoteException,javax.ejb.RemoveException
	{
		super.remove(md_ejbRemove_Handle, handle);
	}

	// This method looks up the specified class name and does the right thing
	// if there is an exception.  ie. It hides the checked exception from 
	// the caller.
	static Class loadClass(String className) 
	{
		// The checked ClassNotFoundException becomes an Error, so the static initializer and the
		// constructor's super(...) argument can call this method. Class.forName resolves through
		// this class's defining loader.
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException cnf) {
			throw new java.lang.NoClassDefFoundError(cnf.getMessage());
		}
	}

}
