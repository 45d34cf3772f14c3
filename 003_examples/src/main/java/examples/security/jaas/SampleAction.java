/*
 * Runs as a privileged action that reads the server URL from the weblogic.security.jaas.ServerURL
 * system property, looks up the remote Frobable bound as frobtarget through a WebLogic initial
 * context, and calls frob on it. Failures are reported on the console instead of being thrown, and
 * run returns null on every path.
 */
package examples.security.jaas;

import java.security.PrivilegedAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 *  SampleAction
 *
 * This class demonstrates the use of Frobables: the run method
 * looks up the remote frob target and invokes it.
 */

public class SampleAction implements PrivilegedAction
{

    public Object run()
    {
        Object returnValue = null;
        Context ic = null;
        String urlstring = null;

        try {
            urlstring = System.getProperty("weblogic.security.jaas.ServerURL");
        } catch (NullPointerException ne) {
            System.err.println("Error: ServerURL Not Specified");
            return null;
        } catch (IllegalArgumentException ie) {
            System.err.println("Error: ServerURL Not Specified");
            return null;
        }catch (SecurityException se) {
            System.err.println("Error: Security Exception on accessing ServerURL Specification");
            return null;
        }
        // getProperty returns null when the property is unset, which needs the same early exit as
        // the exceptions above.
        if (urlstring == null) {
            System.err.println("Error: ServerURL Not Specified");
            return null;
        }
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        env.put(Context.PROVIDER_URL,  urlstring);

        try {
            ic = new InitialContext(env);
            Frobable frobT = (Frobable)ic.lookup("frobtarget");

            // A denial raised by the remote frob is caught below together with lookup and context
            // failures, then printed.
            frobT.frob ();
            System.out.println ("Frobbed successfully");
        } catch (Throwable t) {
            t.printStackTrace ();
            System.out.println ("Failed to frob");
        } finally {
            try {
                ic.close ();
            } catch (Exception e) {
            }
        }

        return returnValue;
    }
}
