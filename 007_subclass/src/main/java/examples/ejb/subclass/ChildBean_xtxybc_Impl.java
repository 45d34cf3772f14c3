/*
 * Bean subclass driven by the container. It holds the context, bean-managed transaction, busy flag
 * and method state, which callers read and set through the __WL_ accessors. Each lifecycle
 * callback runs the ChildBean version with the state set to a fixed value: 1, 4, 16, 32 or 64. The
 * prior state is saved and restored in finally, so an exception from the parent callback still
 * leaves it unchanged.
 */
package examples.ejb.subclass;

public final class ChildBean_xtxybc_Impl extends examples.ejb.subclass.ChildBean implements weblogic.ejb20.interfaces.WLEnterpriseBean {
	private javax.ejb.EJBContext __WL_EJBContext;
	private int __WL_method_state;
	private javax.transaction.Transaction __WL_bmtx;
	/**
	 * A fresh instance starts as not busy, and only __WL_setBusy changes this flag.
	 */
	private boolean __WL_busy = false;
	public javax.transaction.Transaction __WL_getBeanManagedTransaction() { return __WL_bmtx; }
	public javax.ejb.EJBContext __WL_getEJBContext() { return __WL_EJBContext; }
	public int __WL_getMethodState() { return __WL_method_state; }
	public boolean __WL_isBusy() { return __WL_busy; }
	public void __WL_setBeanManagedTransaction(javax.transaction.Transaction tx) { __WL_bmtx = tx; }
	public void __WL_setBusy(boolean busy) { __WL_busy = busy; }
	public void __WL_setEJBContext(javax.ejb.EJBContext ctx) { __WL_EJBContext = ctx; }
	public void __WL_setMethodState(int state) { __WL_method_state = state; }

	public void ejbActivate() {
		int oldState=__WL_method_state;
		try {
			__WL_method_state = 32;
			super.ejbActivate();
		} finally {
			__WL_method_state = oldState;
		}
	}
	public void ejbCreate() throws javax.ejb.CreateException {
		int oldState=__WL_method_state;
		try {
			__WL_method_state = 4;
			super.ejbCreate();
		} finally {
			__WL_method_state = oldState;
		}
	}
	public void ejbPassivate() {
		int oldState=__WL_method_state;
		try {
			__WL_method_state = 64;
			super.ejbPassivate();
		} finally {
			__WL_method_state = oldState;
		}
	}
	public void ejbRemove() {
		int oldState=__WL_method_state;
		try {
			__WL_method_state = 16;
			super.ejbRemove();
		} finally {
			__WL_method_state = oldState;
		}
	}
	/**
	 * The context is only passed to ChildBean here. __WL_EJBContext is set only through
	 * __WL_setEJBContext.
	 */
	public void setSessionContext(javax.ejb.SessionContext ctx) {
		int oldState=__WL_method_state;
		try {
			__WL_method_state = 1;
			super.setSessionContext(ctx);
		} finally {
			__WL_method_state = oldState;
		}
	}
}
