/*
 * Connects to a server's JNDI naming service over a t3 URL built from the host and port arguments,
 * looks up the object bound as HelloServer and prints its greeting. getInitialContext supplies the
 * WebLogic context factory and the provider URL. Missing or malformed arguments print usage and
 * exit with -1, as does any failure during lookup or the remote call.
 */
package examples.rmi.hello;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This client requests information from the <code>HelloServer</code>
 *
 *
 * @see		HelloImpl
 */
public class HelloClient {

  private final static boolean debug = true;
  public static final String JNDI_FACTORY="weblogic.jndi.WLInitialContextFactory";
  
  private static InitialContext getInitialContext(String url)
	  throws NamingException
  {
    Hashtable h = new Hashtable();
    h.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
    h.put(Context.PROVIDER_URL, url);
    return new InitialContext(h);
  }

  int port;
  String host;

  public static void main(String[] argv) throws Exception
  {
	// usage exits the JVM, so argv[0] and argv[1] are only read when at least two arguments exist.
	if (argv.length <2)
	usage();
	// check for correct format of the parameters
	String host = argv[0];
	int port = 0;
	try {
	  port = Integer.parseInt(argv[1]);
	} catch (NumberFormatException e) {
	  usage();
	}
    
	// look up the server
	try {
	  Context ctx = 
	  getInitialContext( "t3://" + host + ":" + port);
	  Hello hello = (Hello) ctx.lookup("HelloServer");
	  System.out.println("Successfully connected to HelloServer on " + host
                          + " at port " + port + ": " +
                          hello.sayHello());
	} catch(Throwable t) {
	  t.printStackTrace();
	  System.exit(-1);
	}
  }
  private static void usage() {
	System.err.println("Usage: java examples.rmi.hello.HelloClient " +
                       "<hostname> <port number>");
	System.exit(-1);
  }
}
