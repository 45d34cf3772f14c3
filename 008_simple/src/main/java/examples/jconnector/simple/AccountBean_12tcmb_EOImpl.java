/*
 * Forwards each call on the remote Account interface to a pooled AccountBean instance through the
 * container base class EntityEJBObject. balance, deposit and withdraw follow the same sequence.
 * preInvoke takes a method descriptor from the home object and returns a wrapper holding the bean.
 * The bean's method state is set to 128 for the call and then restored. Any Throwable is handed to
 * postInvoke, and exceptions from postInvoke are rethrown as declared types or wrapped. remove
 * skips this sequence and delegates entirely to the superclass.
 */
package examples.jconnector.simple;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

public final class AccountBean_12tcmb_EOImpl
	extends weblogic.ejb20.internal.EntityEJBObject
	implements examples.jconnector.simple.Account, weblogic.utils.PlatformConstants
{
	public double balance() throws RemoteException {
		Throwable       throw_me = null;
		WLEnterpriseBean wlbean;
		int 			ms;
		// The descriptor is read from a public field of the home, so getEJBHome must return an
		// AccountBean_12tcmb_HomeImpl or this cast throws ClassCastException.
		weblogic.ejb20.interfaces.InvocationWrapper wrapper = super.preInvoke(((AccountBean_12tcmb_HomeImpl)getEJBHome()).md_eo_balance);

		wlbean = (WLEnterpriseBean)wrapper.getBean();
		double result = 0;

		// The previous state is saved so the finally block can put it back even if the bean
		// throws, leaving the bean as its caller last saw it.
		ms = wlbean.__WL_getMethodState();
		try {
			wlbean.__WL_setMethodState(128);

			result = ((AccountBean)wlbean).balance();
		}
		catch (Throwable t) {
			// Catching every Throwable keeps the failure from skipping postInvoke; the container
			// receives it and decides what, if anything, is thrown.
			throw_me = t;
		}
		finally {
			wlbean.__WL_setMethodState(ms);
		}
		try {
			super.postInvoke(wrapper, throw_me);
			// result is still 0 if the bean threw, but it is returned only when postInvoke
			// completes normally.
			return result;
		}
		catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			else
	        {
	            // A non-remote exception is wrapped with the bean method name, a line separator
	            // and the full stack trace text, and the original is kept as the cause.
	            throw new UnexpectedException("Unexpected exception in examples.jconnector.simple.AccountBean.balance():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	        }
		}
	}

	public double deposit(double amount) throws RemoteException {
		Throwable       throw_me = null;
		WLEnterpriseBean wlbean;
		int 			ms;
		weblogic.ejb20.interfaces.InvocationWrapper wrapper = super.preInvoke(((AccountBean_12tcmb_HomeImpl)getEJBHome()).md_eo_deposit_d);

		wlbean = (WLEnterpriseBean)wrapper.getBean();
		double result = 0;

		ms = wlbean.__WL_getMethodState();
		try {
			wlbean.__WL_setMethodState(128);

			result = ((AccountBean)wlbean).deposit(amount);
		}
		catch (Throwable t) {
			throw_me = t;
		}
		finally {
			wlbean.__WL_setMethodState(ms);
		}
		try {
			super.postInvoke(wrapper, throw_me);
			return result;
		}
		catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			else
	        {
	            throw new UnexpectedException("Unexpected exception in examples.jconnector.simple.AccountBean.deposit():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	        }
		}
	}

	public void remove() throws javax.ejb.RemoveException, RemoteException {
		// Removal uses the home's md_eo_remove descriptor and none of the preInvoke/postInvoke
		// sequence used by the business methods.
		super.remove(((AccountBean_12tcmb_HomeImpl)getEJBHome()).md_eo_remove);

	}

	public double withdraw(double amount) throws examples.jconnector.simple.ProcessingErrorException, RemoteException {
		Throwable       throw_me = null;
		WLEnterpriseBean wlbean;
		int 			ms;
		weblogic.ejb20.interfaces.InvocationWrapper wrapper = super.preInvoke(((AccountBean_12tcmb_HomeImpl)getEJBHome()).md_eo_withdraw_d);

		wlbean = (WLEnterpriseBean)wrapper.getBean();
		double result = 0;

		ms = wlbean.__WL_getMethodState();
		try {
			wlbean.__WL_setMethodState(128);

			result = ((AccountBean)wlbean).withdraw(amount);
		}
		catch (Throwable t) {
			throw_me = t;
		}
		finally {
			wlbean.__WL_setMethodState(ms);
		}
		try {
			super.postInvoke(wrapper, throw_me);
			return result;
		}
		catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			else if (e instanceof examples.jconnector.simple.ProcessingErrorException) {
				throw (examples.jconnector.simple.ProcessingErrorException)e;
			}
			else
	        {
	            throw new UnexpectedException("Unexpected exception in examples.jconnector.simple.AccountBean.withdraw():" + weblogic.utils.PlatformConstants.EOL + weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	        }
		}
	}
}
