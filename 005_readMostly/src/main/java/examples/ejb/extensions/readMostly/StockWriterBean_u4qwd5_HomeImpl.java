/*
 * Home object for StockWriter entities: it creates new ones, finds them by a String key, and
 * removes them by key or by handle, each time passing the matching descriptor to the superclass.
 * Creation also needs the bean's ejbCreate and ejbPostCreate methods, which the static initializer
 * looks up once by reflection with the parameter list (String, double, long) so they match the
 * argument array that create builds. Loaded classes are cached in static fields shared by the
 * constructor and the static initializer.
 */
package examples.ejb.extensions.readMostly;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

/**
 * EJBHome for Entity Bean.
 */
public final class StockWriterBean_u4qwd5_HomeImpl
    extends weblogic.ejb20.internal.EntityEJBHome
    implements StockWriterHome, weblogic.utils.PlatformConstants
{

    /**
     * Public descriptor fields read by StockWriterBean_u4qwd5_EOImpl on each call; nothing in this
     * class assigns them.
     */
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getVolume;

    // Instance variables - Method Descriptors.
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getPrice;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_updateStock_dl;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_get52weekHigh;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_getSymbol;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_get52weekLow;
    /**
     * The descriptor for create, passed together with the two reflected methods below.
     */
    public weblogic.ejb20.internal.MethodDescriptor md_ejbCreate_Sdl;
    public weblogic.ejb20.internal.MethodDescriptor 
        md_ejbFindByPrimaryKey_S;
    /**
     * Set once in the static block and shared by every home instance of this class.
     */
    private static java.lang.reflect.Method ejbCreateMethod;
    private static java.lang.reflect.Method postEjbCreateMethod;
    public weblogic.ejb20.internal.MethodDescriptor md_eo_remove;
    public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_Handle;
    public weblogic.ejb20.internal.MethodDescriptor md_ejbRemove_O;

    // Constructor.
    public StockWriterBean_u4qwd5_HomeImpl()
    {
        // The EOImpl class and the String class are loaded on first use and cached; stringClass
        // may already have been filled in by the static block.
        super(stockWriterEOImplClass != null ? stockWriterEOImplClass :
            (stockWriterEOImplClass = 
        loadClass("examples.ejb.extensions.readMostly.StockWriterBean_u4qwd5_EOImpl")), 
            stringClass != null ? stringClass : 
        (stringClass = loadClass("java.lang.String")));
    }

    // EJB Methods:
    public StockWriter create(String symbol, double price, 
        long volume)
        throws CreateException, RemoteException
    {
        try {
            // Primitives are boxed to fit the Object array in the same order as the reflected
            // signature, so create("ABC", 10.5, 100) passes {"ABC", Double 10.5, Long 100}.
            return (StockWriter)super.create(md_ejbCreate_Sdl, ejbCreateMethod, 
            postEjbCreateMethod, new Object[] {symbol, new Double(price),
             new Long(volume)});
        }
        catch (Exception ex) {
            // RemoteException and CreateException pass through unchanged; any other exception
            // becomes a CreateException carrying only the original's toString text.
            if (ex instanceof RemoteException) {
                throw (RemoteException)ex;
            }
            if (ex instanceof CreateException) {
                throw (CreateException)ex;
            }
            throw new CreateException("Error while creating bean: " + 
                ex.toString());
        }
    }

    public StockWriter findByPrimaryKey(String paramPK1)
        throws FinderException, RemoteException
    {
        try {
            // Lookup failures are translated the same way as in create, but into FinderException.
            return (StockWriter)super.findByPrimaryKey(
                    md_ejbFindByPrimaryKey_S, paramPK1);
        }
        catch (Exception ex) {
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
        // The two remove overloads differ only in the descriptor and argument they hand to the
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
    static Class stockWriterBeanClass;
    /**
     * Shared by the constructor and the static block; whichever runs first loads String and the
     * other reuses it.
     */
    static Class stringClass;
    /**
     * Filled in only by the constructor, on its first run.
     */
    static Class stockWriterEOImplClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so the lazy loads inside expressions
     * need no try block.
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

    static {
        // Runs once when the class is initialized, before any instance exists, so a missing method
        // fails class initialization rather than a later create.
        try {
            // The lookup asks for ejbCreate(String, double, long) exactly; Double.TYPE and
            // Long.TYPE stand for the primitive double and long, not the boxed classes.
            ejbCreateMethod = (stockWriterBeanClass != null ? 
            stockWriterBeanClass : (stockWriterBeanClass = 
            loadClass("examples.ejb.extensions.readMostly.StockWriterBean"))).getMethod("ejbCreate", new Class[]
             {stringClass != null ? stringClass : (stringClass = 
            loadClass("java.lang.String")), Double.TYPE, 
            Long.TYPE});
            // ejbPostCreate is looked up with the same parameter list, so both methods can receive
            // the one argument array that create builds.
            postEjbCreateMethod = (stockWriterBeanClass != null ? 
            stockWriterBeanClass : (stockWriterBeanClass = 
            loadClass("examples.ejb.extensions.readMostly.StockWriterBean"))).getMethod("ejbPostCreate", new Class[]
             {stringClass != null ? stringClass : (stringClass = 
            loadClass("java.lang.String")), Double.TYPE, 
            Long.TYPE});
        }
        catch (Exception ex) {
            // A NoSuchMethodException or other Exception ends here, while a NoClassDefFoundError
            // from loadClass is an Error rather than an Exception, so it escapes this catch and
            // propagates directly.
            throw new weblogic.utils.AssertionError(
                "Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc");
        }
    }
}
