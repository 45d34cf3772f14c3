/*
 * Each test starts its own server on a free port, with a temporary folder serving as the "users"
 * file system. It then runs the examples' own main methods in this JVM against the server's t3
 * URL. out() captures what each main prints so the test can check it. The server is stopped after
 * every test. In one case HelloImpl runs in a child JVM so the test can watch its main end.
 */
package examples.rmi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.naming.NameNotFoundException;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import weblogic.Server;

/** A server on a free port; each example's own main against it. */
class NamingJobsTest {
  @TempDir Path dir;
  Server server;
  String url;

  @BeforeEach
  void start() throws Exception {
    Properties p = new Properties();
    // Port 0 lets the server take any free port; server.port() reads it back to build the URL.
    p.setProperty("weblogic.system.listenPort", "0");
    // SpeedTrap's "users" argument selects this file system, so its file lands in the temporary
    // folder as dir/users/test.
    p.setProperty("weblogic.io.fileSystem.users", dir.resolve("users").toString());
    server = Server.start(p);
    url = "t3://localhost:" + server.port();
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  interface Main { void run() throws Exception; }

  /**
   * Captures everything main prints. The finally block restores System.out even when main throws;
   * the exception then propagates and the captured text is never returned.
   */
  static String out(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer before it is read.
    System.setOut(new PrintStream(buf, true));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    return buf.toString();
  }

  @Test
  void contextExampleSecondRunFindsSubcontextAndRebinds() throws Exception {
    String first = out(() -> examples.jndi.WebLogicContextExample.main(new String[] {url}));
    assertTrue(first.contains("Subcontext 'example' created"), first);
    assertTrue(first.contains("for the first time.\nExample finished successfully."), first);
    String second = out(() -> examples.jndi.WebLogicContextExample.main(new String[] {url}));
    assertTrue(second.contains("Subcontext 'example' already exists"), second);
    assertTrue(second.contains("Overriding old binding.") && second.contains("finished successfully"), second);
  }

  @Test
  void contextExampleWithUnreachableServerPrintsTheNamingException() throws Exception {
    // Stopping the server first makes the URL unreachable, so the example's lookup fails with a
    // CommunicationException, which it prints.
    server.stop();
    String out = out(() -> examples.jndi.WebLogicContextExample.main(new String[] {url}));
    assertTrue(out.contains("javax.naming.CommunicationException"), out);
  }

  @Test
  void helloClientGetsTheGreetingAndASecondBindIsRefused() throws Exception {
    try {
      assertTrue(out(() -> examples.rmi.hello.HelloImpl.main(new String[0])).contains("bound in the registry"));
      String again = out(() -> examples.rmi.hello.HelloImpl.main(new String[0]));
      assertTrue(again.contains("an exception occurred"), again);
    } finally {
      // Clears any security manager the mains installed, so it does not govern the rest of the
      // test run.
      System.setSecurityManager(null);
    }
    // run as users run it, a refused HelloImpl ends with its main
    Process refused = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djava.security.manager=allow", "-Djava.naming.provider.url=" + url, "-cp",
        System.getProperty("java.class.path"), "examples.rmi.hello.HelloImpl")
        .redirectErrorStream(true).redirectOutput(dir.resolve("refused.txt").toFile()).start();
    // Waits up to 60 seconds. destroyForcibly ends the child if it is still running, and a child
    // that never ended fails the assertion through ended.
    boolean ended = refused.waitFor(60, TimeUnit.SECONDS);
    refused.destroyForcibly();
    assertTrue(ended && Files.readString(dir.resolve("refused.txt")).contains("NameAlreadyBoundException"));
    // HelloClient takes host and port as two arguments rather than a t3 URL.
    String out = out(() -> examples.rmi.hello.HelloClient.main(new String[] {"localhost", "" + server.port()}));
    assertEquals("Successfully connected to HelloServer on localhost at port " + server.port()
        + ": Hello World!", out.trim());
  }

  @Test
  void sayHelloGetsEveryGreetingFromEveryServerObject() throws Exception {
    // Before multihello.HelloImpl has bound its objects, sayHello's lookup fails and its
    // NameNotFoundException escapes main.
    assertThrows(NameNotFoundException.class, () -> examples.rmi.multihello.sayHello.main(new String[] {url}));
    out(() -> examples.rmi.multihello.HelloImpl.main(new String[0]));
    String[] lines = out(() -> examples.rmi.multihello.sayHello.main(new String[] {url})).split("\n");
    assertEquals(100, lines.length);
    assertEquals("Hello! From MultiHelloServer0 0", lines[0]);
    assertEquals("Hello! From MultiHelloServer9 9", lines[99]);
  }

  @Test
  void speedTrapWritesTheFileInItsFileSystem() throws Exception {
    String out = out(() -> examples.io.SpeedTrap.main(new String[] {url, "users", "test"}));
    assertTrue(out.contains("Write speed = ") && out.contains("Read speed = "), out);
    // 10240000 bytes is the size of the file SpeedTrap wrote and read back.
    assertEquals(10240000, Files.size(dir.resolve("users/test")));
    // "nosuch" names a file system with no weblogic.io.fileSystem property, so SpeedTrap prints
    // the exception and a hint naming the property.
    out = out(() -> examples.io.SpeedTrap.main(new String[] {url, "nosuch", "test"}));
    assertTrue(out.contains("The following exception occurred"), out);
    assertTrue(out.contains("the property weblogic.io.fileSystem.nosuch set."), out);
  }
}
