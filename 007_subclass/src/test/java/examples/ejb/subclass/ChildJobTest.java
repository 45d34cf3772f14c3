/*
 * Starts a server, swaps System.out for an in-memory buffer, and calls the Child bean over t3,
 * checking answers given by ChildBean and by the inherited ParentBean method. The finally block
 * restores System.out and stops the server even when an assertion fails. Only after that is the
 * captured lifecycle log compared.
 */
package examples.ejb.subclass;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import javax.naming.Context;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** The Child bean (bean class inherited from ParentBean) deployed by a server, over t3. */
class ChildJobTest {
  @Test
  void childAnswersWithBothBeanClassesAndLogsItsLifecycleOnce() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    Server server = Server.start(p);
    PrintStream old = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Autoflush is on, so each println reaches the buffer before it is read.
    System.setOut(new PrintStream(log, true));
    try {
      Hashtable<String, String> env = new Hashtable<>();
      env.put(Context.PROVIDER_URL, "t3://localhost:" + server.port());
      ChildHome home = (ChildHome) new InitialContext(env).lookup("subclass.ChildHome");
      Child child = home.create();
      assertEquals("Hello from the ChildBean", child.sayHello());
      assertEquals("ParentBean's nonOverloadedMethod called", child.nonOverloadedMethod());
      assertEquals("ChildBean's childOnlyMethod called", child.childOnlyMethod());
      child.remove();
      assertEquals("Hello from the ChildBean", home.create().sayHello());
    } finally {
      System.setOut(old);
      server.stop();
    }
    // Line separators are normalised so the comparison holds on any platform; each lifecycle
    // message must appear once, although create was called twice.
    assertEquals("setSessionContext called\nejbCreate called\n", log.toString().replace(System.lineSeparator(), "\n"));
  }
}
