/*
 * One server, shared by every test in the class, runs the shipped security settings on a free
 * port. The Client and AltClient mains run in this JVM with stdout and stderr captured together.
 * Server audit lines therefore appear in the same text as client output. exitsWithError instead
 * runs AltClient in a child JVM so its exit status can be checked. cert() turns certificate
 * resources into file paths for the clients' options.
 */
package examples.security.acl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import weblogic.Server;
import weblogic.security.Certificate;
import weblogic.security.PEMInputStream;
import weblogic.security.X509;

/**
 * The server of the shipped settings (realm, FrobImpl run in the server, audit provider,
 * certificate authenticator) on a free port; clients against it. Server and clients share stdout.
 */
class SecurityJobsTest {
  /**
   * Static, so every test talks to the same server started once in start().
   */
  static Server server;
  static String url;

  @BeforeAll
  static void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    server = Server.start(p);
    url = "t3://localhost:" + server.port();
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /**
   * Paths.get on the resource URI needs the certificate to be a plain file on the class path;
   * inside a jar, the URI's file system would not be found.
   */
  static String cert(String name) throws Exception {
    return Paths.get(SecurityJobsTest.class.getResource("/examples/security/certs/" + name).toURI()).toString();
  }

  interface Main { void run() throws Exception; }

  static String out(Main main) throws Exception {
    PrintStream old = System.out, oldErr = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    // Sends stderr into the same buffer, so stack traces the clients print land in order with
    // their stdout; both streams are restored in the finally block.
    System.setErr(System.out);
    try {
      main.run();
    } finally {
      System.setOut(old);
      System.setErr(oldErr);
    }
    return buf.toString();
  }

  static String client(String... args) throws Exception {
    return out(() -> Client.main(args));
  }

  static String altClient(String... args) throws Exception {
    return out(() -> AltClient.main(args));
  }

  @Test
  void grantedUserFrobsAndOthersFail() throws Exception {
    String out = client(url, "guest", "guest");
    assertTrue(out.contains("Frobbed successfully"), out);
    assertTrue(out.contains("User guest frobbed successfully"), out);
    out = client(url, "joe", "joe");
    // joe authenticates but may not frob. The server refuses with a SecurityException, and "Failed
    // to frob" must be the last line printed.
    assertTrue(out.contains("java.lang.SecurityException") && out.endsWith("Failed to frob\n"), out);
    out = client(url, "guest", "wrong");
    assertTrue(out.contains("javax.naming.AuthenticationException") && out.endsWith("Failed to frob\n"), out);
    out = client(url, "nobody", "guest");
    assertTrue(out.contains("javax.naming.AuthenticationException"), out);
    // With only a URL and a user name, Client prints its usage text and nothing else first.
    assertTrue(client(url, "guest").startsWith("Usage:"));
  }

  @Test
  void altClientWithPasswordOrCertificateCredentials() throws Exception {
    assertTrue(altClient(url, "-user", "guest", "-pass", "guest").contains("Frobbed successfully"));
    assertTrue(altClient(url, "-user", "joe", "-pass", "joe").endsWith("Failed to frob\n"));
    String out = altClient(url, "-user", "guest", "-cert", cert("guest-cert.pem"));
    assertTrue(out.contains("credentials=certificates, SUCCESS") && out.contains("Frobbed successfully"), out);
    out = altClient(url, "-user", "joe", "-cert", cert("joe-cert.pem"));
    assertTrue(out.contains("principal=\"joe\", permission=\"frob\", DISALLOW") && out.endsWith("Failed to frob\n"), out);
  }

  @Test
  void altClientOverSslAsTheUserTheCertificateMapsTo() throws Exception {
    String ssl = "t3s://localhost:" + server.sslListener().port;
    // -sslCert takes the key file and the certificate file joined by the platform path separator
    // (":" on Unix, ";" on Windows).
    String out = altClient(ssl, "-sslCert", cert("guest-key.pem") + File.pathSeparator + cert("guest-cert.pem"));
    assertTrue(out.contains("user=\"guest\", credentials=SSL certificates, SUCCESS") && out.contains("Frobbed successfully"), out);
    // The server's own certificate maps to no user, so SSL certificate authentication fails and
    // the frob is refused.
    out = altClient(ssl, "-sslCert", cert("server-key.pem") + File.pathSeparator + cert("server-cert.pem"));
    assertTrue(out.contains("credentials=SSL certificates, FAILURE") && out.endsWith("Failed to frob\n"), out);
    assertTrue(altClient(ssl, "-user", "guest", "-pass", "guest", "-servername", "localhost").contains("Frobbed successfully"));
  }

  /**
   * Runs AltClient in a child JVM so its exit status can be asserted to be 1. All output is read
   * before waitFor, so the child cannot stall on a full pipe.
   */
  static String exitsWithError(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), AltClient.class.getName()));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(1, p.waitFor(), out);
    return out;
  }

  @Test
  void altClientOptionErrorsExitWithStatus1() throws Exception {
    // -cert given before any -user is an option error.
    assertTrue(exitsWithError(url, "-cert", cert("guest-cert.pem"))
        .contains("Error: user name must be specified before certificate chain"));
    assertTrue(exitsWithError(url, "-sslCert", cert("guest-key.pem") + File.pathSeparator + cert("guest-cert.pem"))
        .contains("Error: the URL doesn't specify use of SSL"));
  }

  @Test
  void auditLinesAndRepeatsCollapsed() throws Exception {
    String out = out(() -> {
      // Three identical failed logins: the first is audited in full, and the next two collapse
      // into one "repeated 2 times" line.
      for (int i = 0; i < 3; i++) Client.main(new String[] {url, "joe", "wrong"});
      Client.main(new String[] {url, "guest", "guest"});
    });
    // Keeps only audit lines (starting "[") and repeat notices (starting "("), dropping client
    // output, so the expected block can be matched as one contiguous text. The added "\n" restores
    // the newline after the last line that join drops.
    out = String.join("\n", out.lines().filter(l -> l.startsWith("[") || l.startsWith("(")).toList()) + "\n";
    assertTrue(out.contains("[weblogic] user auth: user=\"joe\", credentials=password, FAILURE\n"
        + "(last audit message repeated 2 times)\n"
        + "[weblogic] user auth: user=\"guest\", credentials=password, SUCCESS\n"
        + "[Frob] check perm: acl=\"aclexample\", principal=\"guest\", permission=\"frob\", ALLOW\n"), out);
  }

  @Test
  void certificateEmailNamesTheUser() throws Exception {
    // The certificate of guest is no credential for joe; one without an email maps to no one.
    String out = altClient(url, "-user", "joe", "-cert", cert("guest-cert.pem"));
    assertTrue(out.contains("user=\"joe\", credentials=certificates, FAILURE"), out);
    out = altClient(url, "-user", "guest", "-cert", cert("server-cert.pem"));
    assertTrue(out.contains("user=\"guest\", credentials=certificates, FAILURE"), out);
    // A one-certificate chain read from guest's PEM file, passed straight to the authenticator
    // without a server.
    Certificate[] chain = {new X509(new PEMInputStream(new FileInputStream(cert("guest-cert.pem"))))};
    examples.security.cert.SimpleCertAuthenticator auth = new examples.security.cert.SimpleCertAuthenticator();
    // The authenticator maps the certificate to guest for either value of the third argument.
    assertEquals("guest", auth.authenticate(null, chain, true).getName());
    assertEquals("guest", auth.authenticate(null, chain, false).getName());
  }
}
