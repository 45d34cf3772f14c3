/*
 * Remote object for a stateless Child bean. Each business method takes its method descriptor from
 * the home, gets an invocation wrapper holding a bean instance from preInvoke, and calls the bean
 * with its method state set to 128. It then passes any Throwable from that call to postInvoke. All
 * three business methods follow this shape. remove instead delegates straight to the superclass.
 */
package examples.ejb.subclass;

import weblogic.ejb20.interfaces.InvocationWrapper;

public final class ChildBean_xtxybc_EOImpl extends weblogic.ejb20.internal.StatelessEJBObject implements examples.ejb.subclass.Child, weblogic.utils.PlatformConstants {

/* execute the remote version of the method childOnlyMethod */
public java.lang.String childOnlyMethod() throws java.rmi.RemoteException {
	// The descriptor is read from the home, so getEJBHome must return a ChildBean_xtxybc_HomeImpl,
	// or this cast throws ClassCastException.
	InvocationWrapper iw = super.preInvoke
		(((ChildBean_xtxybc_HomeImpl)super.getEJBHome()).md_eo_childOnlyMethod);
	weblogic.ejb20.interfaces.WLEnterpriseBean bean = (weblogic.ejb20.interfaces.WLEnterpriseBean) iw.getBean();
	java.lang.String ret = null;
	Throwable throwable = null;
	// The prior state is saved so that the finally block restores it even when the bean throws,
	// and the caller then sees its own state again.
	int oldState=bean.__WL_getMethodState();
	try {
		bean.__WL_setMethodState(128);
		ret = ((examples.ejb.subclass.ChildBean)bean).childOnlyMethod();
	} catch (Throwable t) {
		// Catching Throwable, Errors included, hands every failure to postInvoke rather than
		// rethrowing it here.
		throwable = t;
	} finally {
		bean.__WL_setMethodState(oldState);
	}

	try {
		// postInvoke runs after the state has been restored, with throwable still null when the
		// bean call succeeded.
		this.postInvoke(iw,throwable);
	} catch (java.lang.Exception e) {
		if (e instanceof java.rmi.RemoteException) {
			throw (java.rmi.RemoteException) e;
		}
		// Any exception other than RemoteException, checked or runtime, becomes an
		// UnexpectedException. Its message holds the method name, EOL and the full stack trace
		// text, and e is kept as the cause.
		throw new java.rmi.UnexpectedException("Unexpected exception in " +   "examples.ejb.subclass.ChildBean.childOnlyMethod():" + EOL +
			weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	}
	// ret stays null if the bean threw but postInvoke returned normally.
	return ret;
}

/* execute the remote version of the method nonOverloadedMethod */
public java.lang.String nonOverloadedMethod() throws java.rmi.RemoteException {
	InvocationWrapper iw = super.preInvoke
		(((ChildBean_xtxybc_HomeImpl)super.getEJBHome()).md_eo_nonOverloadedMethod);
	weblogic.ejb20.interfaces.WLEnterpriseBean bean = (weblogic.ejb20.interfaces.WLEnterpriseBean) iw.getBean();
	java.lang.String ret = null;
	Throwable throwable = null;
	int oldState=bean.__WL_getMethodState();
	try {
		bean.__WL_setMethodState(128);
		// The same wrapper steps as in childOnlyMethod, with this method's own descriptor.
		ret = ((examples.ejb.subclass.ChildBean)bean).nonOverloadedMethod();
	} catch (Throwable t) {
		throwable = t;
	} finally {
		bean.__WL_setMethodState(oldState);
	}

	try {
		this.postInvoke(iw,throwable);
	} catch (java.lang.Exception e) {
		if (e instanceof java.rmi.RemoteException) {
			throw (java.rmi.RemoteException) e;
		}
		throw new java.rmi.UnexpectedException("Unexpected exception in " +   "examples.ejb.subclass.ChildBean.nonOverloadedMethod():" + EOL +
			weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	}
	return ret;
}

/** Implementation of remove() */
public void remove() throws javax.ejb.RemoveException, java.rmi.RemoteException {
	// Unlike the business methods, this call changes no method state and wraps no exceptions.
	super.remove(((ChildBean_xtxybc_HomeImpl)super.getEJBHome()).md_eo_remove);
}

/* execute the remote version of the method sayHello */
public java.lang.String sayHello() throws java.rmi.RemoteException {
	InvocationWrapper iw = super.preInvoke
		(((ChildBean_xtxybc_HomeImpl)super.getEJBHome()).md_eo_sayHello);
	weblogic.ejb20.interfaces.WLEnterpriseBean bean = (weblogic.ejb20.interfaces.WLEnterpriseBean) iw.getBean();
	java.lang.String ret = null;
	Throwable throwable = null;
	int oldState=bean.__WL_getMethodState();
	try {
		bean.__WL_setMethodState(128);
		// The same wrapper steps again, with the sayHello descriptor.
		ret = ((examples.ejb.subclass.ChildBean)bean).sayHello();
	} catch (Throwable t) {
		throwable = t;
	} finally {
		bean.__WL_setMethodState(oldState);
	}

	try {
		this.postInvoke(iw,throwable);
	} catch (java.lang.Exception e) {
		if (e instanceof java.rmi.RemoteException) {
			throw (java.rmi.RemoteException) e;
		}
		throw new java.rmi.UnexpectedException("Unexpected exception in " +   "examples.ejb.subclass.ChildBean.sayHello():" + EOL +
			weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
	}
	return ret;
}

}
