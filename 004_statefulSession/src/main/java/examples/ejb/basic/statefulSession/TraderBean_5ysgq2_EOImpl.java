package examples.ejb.basic.statefulSession;

/**
 * This class implements the EJB Object for the TraderBean bean.
 * Delegation to the remotely accessible methods on the Bean implementation
 * class (TraderBean) will occur inside this class.
 */
public final class TraderBean_5ysgq2_EOImpl
extends weblogic.ejb20.internal.StatefulEJBObject
implements examples.ejb.basic.statefulSession.Trader,
	weblogic.utils.PlatformConstants
{
	// public constructor
	public TraderBean_5ysgq2_EOImpl() {
	}

	// Remote interface methods
	public examples.ejb.basic.statefulSession.TradeResult buy(java.lang.String p_symbol, java.lang.String p_type, int p_quantity) 
		throws examples.ejb.basic.statefulSession.ProcessingErrorException,java.rmi.RemoteException
	{
		// Local variables used to wrap the delegation call to the
		// actual Bean implementation class.
		java.lang.Throwable exception = null;
		weblogic.ejb20.interfaces.InvocationWrapper inv = null;
		weblogic.ejb20.interfaces.WLEnterpriseBean ejb = null;
		int old_state = 0;
		examples.ejb.basic.statefulSession.TradeResult __result = null;

		// The following block wraps the call to the super class (StatefulEJBObject) to
		// preInvoke, which obtains the Bean implementation instance needed for delegation.
		inv = super.preInvoke(((TraderBean_5ysgq2_HomeImpl) getEJBHome()).md_eo_buy_SSi);

		// Obtain the implementation class to do the delegation to
		ejb = (weblogic.ejb20.interfaces.WLEnterpriseBean) inv.getBean();

		// Switch the bean's method state for the duration of the
		// delegation and restore it afterwards.
		old_state = ejb.__WL_getMethodState();
		// preInvoke runs outside any try, so if it throws, no method state is switched and
		// postInvoke is not called. From here on, every Throwable from the bean is caught, so the
		// state restore and postInvoke always run.
		try
		{
			// The same value 128 is set for every business call in this class (buy, getBalance,
			// sell). The lifecycle callbacks in TraderBean_5ysgq2_Impl each use a different value.
			ejb.__WL_setMethodState(128);
			__result = ((examples.ejb.basic.statefulSession.TraderBean)ejb).buy(
					p_symbol,
					p_type,
					p_quantity
			);

		} 
		catch (java.lang.Throwable t)
		{
			// The exception is kept rather than rethrown, so postInvoke receives it and decides
			// what the caller sees.
			exception = t;
		}
		finally
		{
			// The state is restored before postInvoke, so postInvoke runs with the state the bean
			// had before this call, even if the bean threw.
			ejb.__WL_setMethodState(old_state);
		}
		try
		{
			super.postInvoke(inv, exception);
			// If the bean threw and postInvoke returns normally, __result still holds its initial
			// null.
			return __result;

		}
		catch (java.lang.Exception __ee)
		{
			// The declared checked exceptions pass through unchanged. Anything else is wrapped in
			// an UnexpectedException whose message holds the method name and the full stack trace,
			// with the cause attached.
			if (__ee instanceof java.rmi.RemoteException) throw (java.rmi.RemoteException) __ee;
			if (__ee instanceof ProcessingErrorException) throw (ProcessingErrorException) __ee;
			throw new java.rmi.UnexpectedException(new StringBuffer("Unexpected exception in examples.ejb.basic.statefulSession.TraderBean.buy():").append(EOL).append(weblogic.utils.StackTraceUtils.throwable2StackTrace(__ee)).toString(), __ee);
		}
	}

	/**
	 * This follows the same pattern as buy. No application exception is declared here, so only
	 * RemoteException passes through unwrapped, and __result stays 0.0 on the failure path.
	 */
	public double getBalance() 
		throws java.rmi.RemoteException
	{
		// Local variables used to wrap the delegation call to the
		// actual Bean implementation class.
		java.lang.Throwable exception = null;
		weblogic.ejb20.interfaces.InvocationWrapper inv = null;
		weblogic.ejb20.interfaces.WLEnterpriseBean ejb = null;
		int old_state = 0;
		double __result = 0.0;

		// The following block wraps the call to the super class (StatefulEJBObject) to
		// preInvoke, which obtains the Bean implementation instance needed for delegation.
		inv = super.preInvoke(((TraderBean_5ysgq2_HomeImpl) getEJBHome()).md_eo_getBalance);

		// Obtain the implementation class to do the delegation to
		ejb = (weblogic.ejb20.interfaces.WLEnterpriseBean) inv.getBean();

		// Switch the bean's method state for the duration of the
		// delegation and restore it afterwards.
		old_state = ejb.__WL_getMethodState();
		try
		{
			ejb.__WL_setMethodState(128);
			__result = ((examples.ejb.basic.statefulSession.TraderBean)ejb).getBalance(
			);

		} 
		catch (java.lang.Throwable t)
		{
			exception = t;
		}
		finally
		{
			ejb.__WL_setMethodState(old_state);
		}
		try
		{
			super.postInvoke(inv, exception);
			return __result;

		}
		catch (java.lang.Exception __ee)
		{
			if (__ee instanceof java.rmi.RemoteException) throw (java.rmi.RemoteException) __ee;
			throw new java.rmi.UnexpectedException(new StringBuffer("Unexpected exception in examples.ejb.basic.statefulSession.TraderBean.getBalance():").append(EOL).append(weblogic.utils.StackTraceUtils.throwable2StackTrace(__ee)).toString(), __ee);
		}
	}

	/**
	 * remove hands its descriptor straight to StatefulEJBObject. No method-state switch is done
	 * here.
	 */
	public void remove() 
		throws javax.ejb.RemoveException,java.rmi.RemoteException
	{
		// Call EJBObject super method
		super.remove(((TraderBean_5ysgq2_HomeImpl) getEJBHome()).md_eo_remove);
	}

	/**
	 * This mirrors buy but uses the md_eo_sell_SSi descriptor. Keep the exception handling of the
	 * two methods in step.
	 */
	public examples.ejb.basic.statefulSession.TradeResult sell(java.lang.String p_symbol, java.lang.String p_type, int p_quantity) 
		throws examples.ejb.basic.statefulSession.ProcessingErrorException,java.rmi.RemoteException
	{
		// Local variables used to wrap the delegation call to the
		// actual Bean implementation class.
		java.lang.Throwable exception = null;
		weblogic.ejb20.interfaces.InvocationWrapper inv = null;
		weblogic.ejb20.interfaces.WLEnterpriseBean ejb = null;
		int old_state = 0;
		examples.ejb.basic.statefulSession.TradeResult __result = null;

		// The following block wraps the call to the super class (StatefulEJBObject) to
		// preInvoke, which obtains the Bean implementation instance needed for delegation.
		inv = super.preInvoke(((TraderBean_5ysgq2_HomeImpl) getEJBHome()).md_eo_sell_SSi);

		// Obtain the implementation class to do the delegation to
		ejb = (weblogic.ejb20.interfaces.WLEnterpriseBean) inv.getBean();

		// Switch the bean's method state for the duration of the
		// delegation and restore it afterwards.
		old_state = ejb.__WL_getMethodState();
		try
		{
			ejb.__WL_setMethodState(128);
			__result = ((examples.ejb.basic.statefulSession.TraderBean)ejb).sell(
					p_symbol,
					p_type,
					p_quantity
			);

		} 
		catch (java.lang.Throwable t)
		{
			exception = t;
		}
		finally
		{
			ejb.__WL_setMethodState(old_state);
		}
		try
		{
			super.postInvoke(inv, exception);
			return __result;

		}
		catch (java.lang.Exception __ee)
		{
			if (__ee instanceof java.rmi.RemoteException) throw (java.rmi.RemoteException) __ee;
			if (__ee instanceof ProcessingErrorException) throw (ProcessingErrorException) __ee;
			throw new java.rmi.UnexpectedException(new StringBuffer("Unexpected exception in examples.ejb.basic.statefulSession.TraderBean.sell():").append(EOL).append(weblogic.utils.StackTraceUtils.throwable2StackTrace(__ee)).toString(), __ee);
		}
	}

}
