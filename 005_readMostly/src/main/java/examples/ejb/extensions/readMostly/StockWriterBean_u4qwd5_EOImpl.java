/*
 * Forwards each remote StockWriter call to a StockWriterBean instance obtained through the
 * container: five getters plus updateStock, which passes a new price and volume to the bean. Each
 * business method reads its descriptor from StockWriterBean_u4qwd5_HomeImpl, calls preInvoke to
 * get the bean, runs the bean method with its method state set to 128, restores the saved state in
 * a finally block, and then reports any captured throwable to postInvoke. Failures raised by
 * postInvoke are rethrown as RemoteException or wrapped in UnexpectedException. remove() goes
 * directly to the superclass.
 */
package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

/**
 * EJBObject for StockWriterBean
 */
public final class StockWriterBean_u4qwd5_EOImpl
    extends weblogic.ejb20.internal.EntityEJBObject
    implements StockWriter, weblogic.utils.PlatformConstants
{

    // Constructor
    public StockWriterBean_u4qwd5_EOImpl()
    {
    }

    // Methods from StockWriter
    public double get52weekHigh()
        throws RemoteException
    {
        // Collects the bean's failure instead of throwing it at once, so postInvoke always runs
        // after the bean call.
        Throwable th = null;
        // Returned unchanged, as 0.0, when the bean throws and postInvoke returns without
        // throwing.
        double retVal = (double)0;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        // The cast ties this object to StockWriterBean_u4qwd5_HomeImpl, the only class here that
        // declares the md_eo_ descriptors these methods use.
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_get52weekHigh);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        // Captured first so that the finally block returns the bean to the exact state it had on
        // entry.
        int oldState = eb.__WL_getMethodState();
        try {
            // The method state is changed only for the length of the bean call; the finally block
            // resets it even if the bean throws.
            eb.__WL_setMethodState(128);
            retVal = ((StockWriterBean)eb).get52weekHigh();
        }
        catch (java.lang.Throwable t) {
            // Throwable is caught so that Errors from the bean are also routed through postInvoke.
            th = t;
        }
        finally {
            // The state is reset before postInvoke, so postInvoke never runs with the state left
            // at 128.
            eb.__WL_setMethodState(oldState);
        }
        try {
            // postInvoke receives null on success or the bean's throwable, and it alone decides
            // what the caller sees after a bean failure.
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            // Already a declared exception type, so it is rethrown as is.
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            // Wraps every other exception with its stack trace text in the message and e as the
            // cause; Errors from postInvoke are not caught and propagate unchanged.
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.get52weekHigh():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
        return retVal;
    }

    /**
     * Identical flow to get52weekHigh, with the md_eo_get52weekLow descriptor.
     */
    public double get52weekLow()
        throws RemoteException
    {
        Throwable th = null;
        double retVal = (double)0;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_get52weekLow);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        int oldState = eb.__WL_getMethodState();
        try {
            eb.__WL_setMethodState(128);
            retVal = ((StockWriterBean)eb).get52weekLow();
        }
        catch (java.lang.Throwable t) {
            th = t;
        }
        finally {
            eb.__WL_setMethodState(oldState);
        }
        try {
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.get52weekLow():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
        return retVal;
    }

    /**
     * Identical flow again, keyed by md_eo_getPrice.
     */
    public double getPrice()
        throws RemoteException
    {
        Throwable th = null;
        double retVal = (double)0;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_getPrice);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        int oldState = eb.__WL_getMethodState();
        try {
            eb.__WL_setMethodState(128);
            retVal = ((StockWriterBean)eb).getPrice();
        }
        catch (java.lang.Throwable t) {
            th = t;
        }
        finally {
            eb.__WL_setMethodState(oldState);
        }
        try {
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.getPrice():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
        return retVal;
    }

    public String getSymbol()
        throws RemoteException
    {
        Throwable th = null;
        // A String result, so the fallback on a swallowed failure is null rather than 0.
        String retVal = null;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_getSymbol);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        int oldState = eb.__WL_getMethodState();
        try {
            eb.__WL_setMethodState(128);
            retVal = ((StockWriterBean)eb).getSymbol();
        }
        catch (java.lang.Throwable t) {
            th = t;
        }
        finally {
            eb.__WL_setMethodState(oldState);
        }
        try {
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.getSymbol():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
        return retVal;
    }

    public long getVolume()
        throws RemoteException
    {
        Throwable th = null;
        // Falls back to 0L under the same conditions as the double getters.
        long retVal = (long)0;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_getVolume);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        int oldState = eb.__WL_getMethodState();
        try {
            eb.__WL_setMethodState(128);
            retVal = ((StockWriterBean)eb).getVolume();
        }
        catch (java.lang.Throwable t) {
            th = t;
        }
        finally {
            eb.__WL_setMethodState(oldState);
        }
        try {
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.getVolume():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
        return retVal;
    }

    /**
     * Hands removal to the superclass with md_eo_remove, without preInvoke or a method-state
     * change.
     */
    public void remove()
        throws RemoveException, RemoteException
    {
        super.remove(((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_remove);
    }

    /**
     * Uses the getter sequence but has no result to hold; price and volume reach the bean
     * unchanged, so updateStock(12.5, 3000) calls the bean's updateStock(12.5, 3000) under the
     * md_eo_updateStock_dl descriptor.
     */
    public void updateStock(double price, long volume)
        throws RemoteException
    {
        Throwable th = null;
        weblogic.ejb20.interfaces.InvocationWrapper wrap = null;
        // md_eo_updateStock_dl is declared only on the writer home, so this is the one call here
        // that the Stock home could not serve.
        wrap = preInvoke(
                ((StockWriterBean_u4qwd5_HomeImpl)getEJBHome()).
                md_eo_updateStock_dl);
        weblogic.ejb20.interfaces.WLEnterpriseBean eb =
            (weblogic.ejb20.interfaces.WLEnterpriseBean)wrap.getBean();
        int oldState = eb.__WL_getMethodState();
        try {
            // The bean's update runs with the method state at 128, like the getters.
            eb.__WL_setMethodState(128);
            ((StockWriterBean)eb).updateStock(price, volume);
        }
        catch (java.lang.Throwable t) {
            th = t;
        }
        finally {
            eb.__WL_setMethodState(oldState);
        }
        try {
            // A failed update is reported to postInvoke exactly as a failed getter is.
            postInvoke(wrap, th);
        }
        catch (Exception e) {
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            // The message names updateStock() without its parameter types or values.
            throw new java.rmi.UnexpectedException(
                "Unexpected exception in examples.ejb.extensions.readMostly.StockWriterBean.updateStock():"
                    + weblogic.utils.PlatformConstants.EOL + 
                weblogic.utils.StackTraceUtils.throwable2StackTrace(e), e);
        }
    }

}
