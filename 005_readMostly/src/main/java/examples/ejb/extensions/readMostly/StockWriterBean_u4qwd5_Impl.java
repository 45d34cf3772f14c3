package examples.ejb.extensions.readMostly;

/**
 * StockWriterBean plus the container's per-instance bookkeeping (method state, busy flag), which the
 * generated StockWriterBean_u4qwd5_EOImpl reaches through WLEnterpriseBean.
 */
public final class StockWriterBean_u4qwd5_Impl extends examples.ejb.extensions.readMostly.StockWriterBean implements weblogic.ejb20.interfaces.WLEnterpriseBean {
	private int __WL_method_state;
	private boolean __WL_busy = false;
	public int __WL_getMethodState() { return __WL_method_state; }
	public boolean __WL_isBusy() { return __WL_busy; }
	public void __WL_setBusy(boolean busy) { __WL_busy = busy; }
	public void __WL_setMethodState(int state) { __WL_method_state = state; }
}
