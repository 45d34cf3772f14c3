package examples.jndi;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

/**
 * Simple example to test the ability to create a subcontext, bind objects 
 * in the new subcontext and lookup that object. This display's WebLogic's 
 * context capabilities.
 * <p>
 * <p>You can connect Initial context to default localhost:7001
 * (no arguments passed). In this case you would type:
 * <p>
 * <CODE>java examples.jndi.WebLogicContextExample</CODE>
 * <p>
 * <p>If you start a
 * WebLogic server instance on another machine or on a different port,
 * you can pass your own command-line arguments to the test program to 
 * specify provider URLs starting with protocol prefixes
 * other than "t3://" or use other ports to the application's URL string:
 * <p>
 * <CODE>java examples.jndi.WebLogicContextExample 
 * t3://myserver.example:7040</CODE>
 * <p>Make sure that you specify a valid WebLogic Server domain that has JNDI
 * enabled, otherwise you will see a naming exception.
 */
public class WebLogicContextExample {

	/**
	 * Main Program creates a context, creates a subcontext and binds an example
	 * object to the subcontext. The example then looks up the object and prints
	 * a success or failure message to the screen.
	 */
	public static void main(String[] args) {
		
		// More than one argument prints usage and stops; zero or one argument runs the example.
		if (args.length > 1) {
			System.out.println("Usage: java examples.jndi." +
				"WebLogicContextExample WebLogicURL\n" +
				"If no URL is provided, t3://localhost:7001 is used");
			return;
		}

		// Declared outside the try so the finally block can close it; it stays null if creating
		// the InitialContext throws.
		Context ctx = null;

		try {
			String url = (args.length==1) ? args[0] : null;
			System.out.println(url);

			/**
       * Use WLInitialContextFactory to get a WebLogic InitialContext
       */
			Hashtable env = new Hashtable();
			env.put(
				Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
			if (url!=null) env.put(Context.PROVIDER_URL, url);

			/*
       * Now obtain the context
       */
			ctx = new InitialContext(env);

			/**
       * At this point we have obtained a WebLogic InitialContext and it is
       * about to create a subcontext called example.
       */
			System.out.println("Initial context created");
			/**
       * Create a sub-context within the JNDI tree, or reuse it if it
       * already exists.
       */
			try {
				// Catching NameAlreadyBoundException lets the example run again against the
				// subcontext an earlier run left behind.
				ctx.createSubcontext("example");
				System.out.println("Subcontext 'example' created");
			} catch (NameAlreadyBoundException e) {
			 System.out.println("Subcontext 'example' already exists; " +
			 	                  "continuing with existing subcontext");
			}

			/**
       * We will bind an example object into the subcontext 'example'
       * This example object or flag allows the application to ensure that
       * the example was executed successfully.
       */
			String name = "example.one";
			DateFormat df = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
			// The timestamp makes each run's value differ, so the lookup check can tell this run's
			// binding from an older one.
			String objToBind = "Example String created at " +
					                df.format(new Date());
			try {
				// bind refuses an existing name; the catch then uses rebind to replace the earlier
				// value under the same name.
				ctx.bind(name, objToBind);
				System.out.println("Bound '"+objToBind+"' to '"+name+
					                "' for the first time.");
			} catch (NameAlreadyBoundException e) {
				System.out.println("Overriding old binding. Rebinding '"+
					                 objToBind+"' to '"+name+"'.");
				ctx.rebind(name, objToBind);
			}

			/**
       * Obtain the object that was bound at name and verify that 
       * all actions were completed successfully. If the object matches 
       * the object that was bound the example will print out a success message
       * to the screen.
       */
			Object myObj = ctx.lookup(name);
			// The cast assumes the looked-up object comes back as a String.
			if (((String)myObj).equals(objToBind))
				System.out.println("Example finished successfully.");
			else 
				System.out.println("Example failed.");
		} catch (NamingException e) {
       /**
        * If any exception occurs during the example, print it.
        */
			System.out.println(e.toString());
		} finally {
			/**
       * Close the context when we're done to release all resources
       * that were used in the example. 
       */
			if (ctx!=null) {
				try {
	   			// A close failure is printed, not thrown, so it does not hide the result already
	   			// reported.
	   			ctx.close();
				} catch (NamingException e) {
					System.out.println("Failed to close context due to: "+e);
				}
			}
		}

	}

}
