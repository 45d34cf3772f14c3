/*
 * Binds ten objects in the default JNDI context, named MultiHelloServer0 through
 * MultiHelloServer9, each greeting with its own name.
 */
package examples.rmi.multihello;

import java.rmi.RemoteException;

import javax.naming.Context;
import javax.naming.InitialContext;

public class HelloImpl implements Hello {

  private String name;
  private int cnt = 0;

  public HelloImpl(String name) throws RemoteException {
	this.name = name;
  }

  public static void main(String[] args) {
	try {
	  int i;
	  Context context = new InitialContext();
	  for (i = 0; i < 10; i++) {
		HelloImpl obj = new HelloImpl("MultiHelloServer" + i);
		context.bind("MultiHelloServer" + i, obj);
		System.out.println("MultiHelloServer" + i + " created.");
	  }
	  // After the loop i equals 10; an exception during any bind skips this line.
	  System.out.println("Created and registered " + i + " MultiHelloImpls.");
	} catch (Exception e) {
	  System.out.println("HelloImpl err: " + e.getMessage());
	  e.printStackTrace();
	}
  }

  public String sayHello() throws RemoteException {
	return ("Hello! From " + this.name);
  }
}
