/*
 * Home object for Stock entities: it holds the method descriptors that StockBean_ug5bh3_EOImpl
 * reads on each call, and it turns find and remove requests into superclass calls carrying the
 * matching descriptor. The constructor hands the superclass the StockBean_ug5bh3_EOImpl class and
 * the String class, each loaded once and cached in a static field. Unlike the writer home, it also
 * implements CachingHome.
 */
package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * EJBHome for Entity Bean.
 */
public final class StockBean_ug5bh3_HomeImpl
    extends weblogic.ejb20.internal.EntityEJBHome
    implements StockHome, weblogic.utils.PlatformConstants, 
        weblogic.ejb.CachingHome
{

    /**
     * The descriptor fields are public and nothing in this class assigns them; each EOImpl method
     * reads its own descriptor from here when it is called.
     */
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getVolume;

    // Instance variables - Method Descriptors.
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getPrice;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_get52weekHigh;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getSymbol;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_get52weekLow;
    public weblogic.ejb20.internal.MethodDescriptor 
        md_ejbFindByPrimaryKey_S;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_remove;
    public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_Handle;
    public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_O;

    // Constructor.
    public StockBean_ug5bh3_HomeImpl()
    {
        // Each class is loaded on first use and kept in a static field, so later homes reuse it; a
        // missing class surfaces as NoClassDefFoundError from loadClass.
        super(stockBeanEOImplClass != null ? stockBeanEOImplClass :
            (stockBeanEOImplClass = 
        loadClass("examples.ejb.extensions.readMostly.StockBean_ug5bh3_EOImpl")), 
            stringClass != null ? stringClass : 
        (stringClass = loadClass("java.lang.String")));
    }

    // EJB Methods:
    public Stock findByPrimaryKey(String paramPK1)
        throws FinderException, RemoteException
    {
        try {
            return (Stock)super.findByPrimaryKey(
                    md_ejbFindByPrimaryKey_S, paramPK1);
        }
        catch (Exception ex) {
            // RemoteException and FinderException pass through unchanged, and any other exception
            // becomes a FinderException that keeps only the original's toString text.
            if (ex instanceof RemoteException) {
                throw (RemoteException)ex;
            }
            if (ex instanceof FinderException) {
                throw (FinderException)ex;
            }
            throw new FinderException("Error while finding bean: " + 
                ex.toString());
        }
    }

    public void remove(Object primaryKey)
        throws RemoteException, RemoveException
    {
        // Removal by key and removal by handle differ only in the descriptor handed to the
        // superclass.
        super.remove(md_ejbRemove_O, primaryKey);
    }

    public void remove(Handle paramHandle)
        throws RemoteException, RemoveException
    {
        super.remove(md_ejbRemove_Handle, paramHandle);
    }

    // Class Loader methods
    // Class variables - Class instances
    static Class stockBeanEOImplClass;
    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers such as the constructor's
     * super(...) arguments need no try block or throws clause.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
