/*
 * Subclass of TraderBean that keeps per-instance container bookkeeping (a method-state code, a
 * busy flag, the EJB context and a bean-managed transaction) behind plain getters and setters.
 * Each lifecycle callback is wrapped so the state field holds a callback-specific code while the
 * superclass method runs. The earlier code is saved first and restored in a finally block, so it
 * returns even when the callback throws.
 */
package examples.ejb.basic.statefulSession;

/**
 * Implementation class for the enterprise Bean represented by the
 * <code>examples.ejb.basic.statefulSession.TraderBean</code> class. It
 * records the container method state around each lifecycle callback.
 */
 public final class TraderBean_5ysgq2_Impl
extends examples.ejb.basic.statefulSession.TraderBean
implements weblogic.ejb20.interfaces.WLEnterpriseBean
{
	/**
	 * Starts at 0 and changes only through __WL_setMethodState or the callback wrappers.
	 */
	private int __WL_method_state;
	private boolean __WL_busy = false;
	private javax.ejb.EJBContext __WL_EJBContext;
	private javax.transaction.Transaction __WL_bmtx;


	public javax.transaction.Transaction __WL_getBeanManagedTransaction() 
	{
		return __WL_bmtx;
	}

	public javax.ejb.EJBContext __WL_getEJBContext() 
	{
		return __WL_EJBContext;
	}

	public int __WL_getMethodState() 
	{
		return __WL_method_state;
	}

	public boolean __WL_isBusy() 
	{
		return __WL_busy;
	}

	public void __WL_setBeanManagedTransaction(javax.transaction.Transaction tx) 
	{
		__WL_bmtx = tx;
	}

	public void __WL_setBusy(boolean busy) 
	{
		__WL_busy = busy;
	}

	public void __WL_setEJBContext(javax.ejb.EJBContext ejbc) 
	{
		__WL_EJBContext = ejbc;
	}

	public void __WL_setMethodState(int new_state) 
	{
		__WL_method_state = new_state;
	}

	public void ejbActivate()
	{
		int old_state = 0;
		old_state = __WL_method_state;
		try
		{
			// If the state was 128 on entry, it reads 32 during super.ejbActivate and 128
			// afterwards.
			__WL_method_state = 32;
			super.ejbActivate(
			);
		} 
		finally
		{
			__WL_method_state = old_state;
		}
	}

	public void ejbCreate()
		throws javax.ejb.CreateException
	{
		int old_state = 0;
		old_state = __WL_method_state;
		try
		{
			// A CreateException from the superclass still passes through the finally block, so the
			// old code is restored before it propagates.
			__WL_method_state = 4;
			super.ejbCreate(
			);
		} 
		finally
		{
			__WL_method_state = old_state;
		}
	}

	public void ejbPassivate()
	{
		int old_state = 0;
		old_state = __WL_method_state;
		try
		{
			__WL_method_state = 64;
			super.ejbPassivate(
			);
		} 
		finally
		{
			__WL_method_state = old_state;
		}
	}

	public void ejbRemove()
	{
		int old_state = 0;
		old_state = __WL_method_state;
		try
		{
			__WL_method_state = 16;
			super.ejbRemove(
			);
		} 
		finally
		{
			__WL_method_state = old_state;
		}
	}

	public void setSessionContext(javax.ejb.SessionContext ctx)
	{
		int old_state = 0;
		old_state = __WL_method_state;
		try
		{
			__WL_method_state = 1;
			super.setSessionContext(
				ctx
			);
		} 
		finally
		{
			__WL_method_state = old_state;
		}
	}

}
