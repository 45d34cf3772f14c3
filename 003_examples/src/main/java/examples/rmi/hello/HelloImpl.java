package examples.rmi.hello;

import java.rmi.RemoteException;

import javax.naming.InitialContext;

import weblogic.rmi.RMISecurityManager;

/**
 * This class implements the remote interface
 * <code>Hello</code>. 
 *
 *
 * @see		Hello
 */
public class HelloImpl implements Hello {
  /**
   * Name given to this object at construction.
   */
  private String name;

  /**
   * Creates the object with the given name.
   */
  public HelloImpl(String name) throws RemoteException {
	super();
	this.name = name;
  }

  /**
   * Creates the remote object and binds it under the name HelloServer.
   */ 
  public static void main(String[] args) {

	// A security manager that is already installed is kept; one is created only when none is
	// present.
	if (System.getSecurityManager() == null) {
	  System.setSecurityManager(new RMISecurityManager());
	}
	try {
	  HelloImpl obj = new HelloImpl("HelloServer");
      // With no environment given, JNDI takes its settings from system properties or resource
      // files.
      InitialContext ctx = new InitialContext();
      // This is the name HelloClient looks up. If binding fails, the error is printed and main
      // returns.
      ctx.bind("HelloServer", obj);
	  System.out.println("HelloImpl created and bound in the registry to " +
	                     "the name HelloServer");
	} catch (Exception e) {
	  System.out.println("HelloImpl.main: an exception occurred:");
	  e.printStackTrace();
	}
  }

  /**
   * Returns a simple message to show that a remote method
   * invocation is working.
   */
  public String sayHello() throws RemoteException {
	return "Hello World!";
  }
}
