/*
 * The server runs jaas.FrobImpl as a main class. SampleClient and ConfigParser run as separate
 * JVMs whose working folder is the one holding Sample.policy. run() watches each child's output
 * and types the answer to each expected prompt in turn, then checks the exit status.
 * MyCallbackHandler is instead called directly in this JVM.
 */
package examples.security.jaas;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.security.auth.callback.*;
import org.junit.jupiter.api.*;
import weblogic.Server;

/**
 * SampleClient and ConfigParser as programs (they exit, and read their policy file from
 * the working folder), answering SampleClient's prompts; the server runs jaas.FrobImpl.
 */
class JaasJobsTest {
  static Server server;
  static File dir;

  @BeforeAll
  static void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    // Has the server load and run FrobImpl at start, so the clients can find it.
    p.setProperty("weblogic.system.mainClasses", FrobImpl.class.getName());
    server = Server.start(p);
    // The folder of the Sample.policy resource on the test class path; the children run there, so
    // they find their policy files by relative name.
    dir = Paths.get(JaasJobsTest.class.getResource("Sample.policy").toURI()).getParent().toFile();
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  static String cert(String name) throws Exception {
    return Paths.get(JaasJobsTest.class.getResource("/examples/security/certs/" + name).toURI()).toString();
  }

  /** Runs a main in a JVM of its own in dir; answers[i] answers the prompt promptsAndAnswers[i]. */
  static String run(int status, String main, List<String> args, String... promptsAndAnswers) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), main));
    cmd.addAll(args);
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    StringBuilder out = new StringBuilder();
    InputStream in = p.getInputStream();
    int next = 0;
    // Reads the child's output one byte at a time, casting each byte to char. This keeps ASCII
    // text but garbles multibyte characters. Prompts must appear in the given order: a prompt that
    // never matches leaves the child waiting for input and the loop blocked.
    for (int c; (c = in.read()) >= 0; ) {
      out.append((char) c);
      // Arguments alternate prompt, answer. When the output so far ends with the next prompt, its
      // answer is typed with a newline and flushed, and next moves on by 2 to the following pair.
      if (next < promptsAndAnswers.length && out.toString().endsWith(promptsAndAnswers[next])) {
        p.getOutputStream().write((promptsAndAnswers[next + 1] + "\n").getBytes());
        p.getOutputStream().flush();
        next += 2;
      }
    }
    // Reached only after the child has closed its output; a wrong exit status fails with the whole
    // transcript as the message.
    assertEquals(status, p.waitFor(), out.toString());
    return out.toString();
  }

  @Test
  void passwordLoginThenFrobAsTheSubject() throws Exception {
    String url = "t3://localhost:" + server.port();
    String out = run(0, SampleClient.class.getName(), List.of(url), "username: ", "guest", "password: ", "guest");
    assertTrue(out.contains("SampleLoginModule.login(), username guest") && out.contains("Frobbed successfully"), out);
    // A rejected password makes SampleClient exit with status 255 after reporting the
    // FailedLoginException.
    out = run(255, SampleClient.class.getName(), List.of(url), "username: ", "guest", "password: ", "wrong");
    assertTrue(out.contains("Authentication Failed") && out.contains("FailedLoginException"), out);
  }

  @Test
  void certificateLoginOverSsl() throws Exception {
    String url = "t3s://localhost:" + server.sslListener().port;
    // The extra "cert" argument switches SampleClient to the certificate prompts; the empty answer
    // skips the optional password.
    String out = run(0, SampleClient.class.getName(), List.of(url, "cert"),
        "Certificate File: ", cert("guest-cert.pem"), "Certificate Key File: ", cert("guest-key.pem"),
        "Root CA Certificate File: ", cert("ca.pem"), "Password [Optional]: ", "");
    assertTrue(out.contains("cert/key stream count = 3") && out.contains("Frobbed successfully"), out);
  }

  @Test
  void configParserPrintsEachPolicy() throws Exception {
    String out = run(0, ConfigParser.class.getName(), List.of());
    assertEquals("SamplePolicy\n  examples.security.jaas.SampleLoginModule LoginModuleControlFlag: required debug=true \n \n"
        + "CertSamplePolicy\n  examples.security.jaas.CertLoginModule LoginModuleControlFlag: required debug=true \n", out);
    // A policy name absent from the file makes parse return null.
    assertNull(ConfigParser.parse(new File(dir, "test.policy").getPath(), "NoSuchPolicy"));
  }

  @Test
  void messagesOfEachTypeArePrintedWithTheirPrefix() throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      new MyCallbackHandler().handle(new Callback[] {new TextOutputCallback(TextOutputCallback.INFORMATION, "info"),
          new TextOutputCallback(TextOutputCallback.WARNING, "careful"), new TextOutputCallback(TextOutputCallback.ERROR, "bad")});
    } finally {
      System.setOut(old);
    }
    // INFORMATION text is printed bare; WARNING and ERROR get a prefix.
    assertEquals("info\nWARNING: careful\nERROR: bad\n", buf.toString());
  }
}
