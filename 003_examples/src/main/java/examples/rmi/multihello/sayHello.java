/*
 * Looks up the ten MultiHelloServer objects through a JNDI context at the URL given as the first
 * argument, then calls each one's greeting ten times, printing it with the pass number.
 */
package examples.rmi.multihello;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class sayHello {
  public static final String JNDI_FACTORY="weblogic.jndi.WLInitialContextFactory";
	
  private static InitialContext getInitialContext(String url)
	  throws NamingException
  {
    Hashtable h = new Hashtable();
    h.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
    h.put(Context.PROVIDER_URL, url);
    return new InitialContext(h);
  }

  public static void main(String[] argv) throws Exception {

	// usage exits, so argv[0] is only read when present.
	if (argv.length < 1)
	  usage();
    
	// look up the servers
	Hello hello;
	int i, j;

    InitialContext ic = getInitialContext(argv[0]);

	for (i = 0; i < 10; i++) {

	  hello = (Hello)ic.lookup("MultiHelloServer" + i);

	  for (j = 0; j < 10; j++) {
		// This result is discarded, so each server is invoked twice per pass, twenty times in all.
		hello.sayHello();
		System.out.println(hello.sayHello() + " " + j); 
	  }
	}
  }

  private static void usage() {
	System.err.println("Usage: java examples.rmi.multihello.sayHello " +
	"t3://<hostname>:<port number>");

	System.exit(-1);
  }
}
