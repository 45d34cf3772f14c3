/*
 * Looks up frobtarget through a JNDI context authenticated with the user name and password from
 * the command line, calls frob on it and prints success or failure. Exactly three arguments are
 * required; otherwise usage is printed and main returns without connecting.
 */
package examples.security.acl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

public class Client {

  public static void main(String[] argv)
  {
    Context ctx = null;
    
    if (argv.length != 3) {
      System.out.println("Usage:   java " + examples.security.acl.Client.class.getName() +
                           " URL username password");
      System.out.println("Example: java " + examples.security.acl.Client.class.getName() +
                           " t3://localhost:7001 guest guest");
      return;
    }
    try {
      Hashtable h = new Hashtable();
      h.put(Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
      h.put(Context.PROVIDER_URL, argv[0]);
      h.put(Context.SECURITY_PRINCIPAL, argv[1]);
      h.put(Context.SECURITY_CREDENTIALS, argv[2]);
      // A rejected login or bad URL throws here and is reported as a failed frob.
      ctx = new InitialContext(h);
      Frobable f = (Frobable)ctx.lookup("frobtarget");
      f.frob();
      System.out.println("Frobbed successfully");
    } catch (Throwable t) {
      t.printStackTrace();
      System.out.println("Failed to frob");
    } finally {
      try {
	       // If the context was never created, ctx is null and the resulting NullPointerException
	       // is swallowed by the empty catch.
	       ctx.close();
      } catch (Exception e) {}
    }
  }
}
