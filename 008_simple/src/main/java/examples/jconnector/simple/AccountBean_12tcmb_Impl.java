/*
 * Extends AccountBean with the per-instance fields that the container reads and writes through
 * WLEnterpriseBean: the EJB context, a bean-managed transaction, a busy flag and a method state
 * code. Every lifecycle, create and finder override runs the same steps. It saves the current
 * state, sets a code for that callback, calls the AccountBean method and restores the saved code
 * in finally. This means the state is restored even when the bean throws. EOImpl applies the same
 * pattern around business methods with code 128.
 */
package examples.jconnector.simple;

import javax.ejb.EJBContext;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

public final class AccountBean_12tcmb_Impl
extends AccountBean
implements WLEnterpriseBean
{
	private EJBContext						__WL_EJBContext;
	private javax.transaction.Transaction 	__WL_bmtx;
	/**
	 * Holds the code of the callback now running; it is 0 until first set, by the Java default for
	 * int.
	 */
	private int 							__WL_method_state;

    /**
     * Only stored and returned here; setting or clearing it is left to the callers of
     * __WL_setBusy.
     */
    private boolean                         __WL_busy = false;

    public boolean __WL_isBusy()
    {
        return __WL_busy;
    }

    public void __WL_setBusy(boolean b)
    {
        __WL_busy = b;
    }

    public int __WL_getMethodState()
	{
		return __WL_method_state;
	}

	public void __WL_setMethodState(int state)
	{
		__WL_method_state = state;
	}

	public javax.transaction.Transaction __WL_getBeanManagedTransaction()
	{
		return __WL_bmtx;
	}

	public void __WL_setBeanManagedTransaction(javax.transaction.Transaction tx)
	{
		__WL_bmtx = tx;
	}

	public EJBContext __WL_getEJBContext()
    {
		return __WL_EJBContext;
	}

	public void __WL_setEJBContext(EJBContext ctx)
	{
		__WL_EJBContext = ctx;
	}

    public void ejbActivate() {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(32);
			// If super.ejbActivate throws, the finally block still restores the saved state before
			// the exception propagates.
			super.ejbActivate();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void ejbLoad() {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(16384);
			super.ejbLoad();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void ejbPassivate() {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(64);
			super.ejbPassivate();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void ejbRemove() {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(16);
			super.ejbRemove();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void ejbStore() {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(32768);
			super.ejbStore();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

	public void setEntityContext(javax.ejb.EntityContext ctx)
	{
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(1);
			super.setEntityContext(ctx);
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void unsetEntityContext()
	{
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(2);
			super.unsetEntityContext();
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

	public java.lang.String ejbCreate(java.lang.String accountId, double initialBalance)
	throws javax.ejb.CreateException {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(4);
			// The key returned by super is passed back only after the finally block has restored
			// the previous state.
			return super.ejbCreate(accountId, initialBalance);
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

	public java.util.Enumeration ejbFindBigAccounts(double balanceGreaterThan) {
		int ms = __WL_getMethodState();
		try
		{
			// Both finders set 2048, so the method state does not tell ejbFindBigAccounts apart
			// from ejbFindByPrimaryKey.
			__WL_setMethodState(2048);
			return super.ejbFindBigAccounts(balanceGreaterThan);
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

	public java.lang.String ejbFindByPrimaryKey(java.lang.String accountId)
	throws javax.ejb.ObjectNotFoundException {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(2048);
			return super.ejbFindByPrimaryKey(accountId);
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}

    public void ejbPostCreate(java.lang.String accountId, double initialBalance) {
		int ms = __WL_getMethodState();
		try
		{
			__WL_setMethodState(8);
			// Uses 8, distinct from ejbCreate's 4; the home looks up both methods separately by
			// reflection and hands them to the superclass create.
			super.ejbPostCreate(accountId, initialBalance);
		}
		finally
		{
			__WL_setMethodState(ms);
		}
	}
}
