/*
 * Starts a server whose connection-filter property names DenyLocalT3s. It then connects from this
 * machine over t3, t3s and http. Only the t3 run of the example should finish, and the server
 * should log which rule refused each of the other two connections.
 */
package examples.security.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.Properties;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** In the server: the filter of the settings is asked about each connection to its ports. */
class ServerConnectionFilterTest {
  /** The example's filter with a rule made here: t3s from this machine is refused. */
  public static class DenyLocalT3s extends SimpleConnectionFilter {
    /**
     * The comment line is not counted as a rule, so the deny line is rule 1 in the server's
     * message.
     */
    public DenyLocalT3s() throws IOException {
      super(new ByteArrayInputStream("# refuse SSL and HTTP from here\n127.0.0.1 deny t3s http\n".getBytes()));
    }
  }

  @Test
  void refusedConnectionIsClosedAndTheServerSaysWhichRule() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    p.setProperty("weblogic.security.net.connectionFilter", DenyLocalT3s.class.getName());
    Server server = Server.start(p);
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      examples.jndi.WebLogicContextExample.main(new String[] {"t3://localhost:" + server.port()});
      examples.jndi.WebLogicContextExample.main(new String[] {"t3s://localhost:" + server.sslListener().port});
      // The HTTP port comes from the server's settings rather than the t3 port.
      String http = "http://127.0.0.1:" + server.setting("weblogic.httpd.port", null) + "/counter.jsp";
      assertThrows(IOException.class, () -> new java.net.URL(http).openStream().read());
    } finally {
      System.setOut(old);
      // The server belongs to this test alone, so it is stopped here rather than in an @AfterEach
      // method.
      server.stop();
    }
    String out = buf.toString();
    assertTrue(out.contains("Example finished successfully."), out);
    assertTrue(out.contains("<Security> Connection from 127.0.0.1 (t3s) refused by the connection filter: rule 1"), out);
    assertTrue(out.contains("javax.naming.CommunicationException: t3s://"), out);
    assertTrue(out.contains("<Security> Connection from 127.0.0.1 (http) refused by the connection filter: rule 1"), out);
  }
}
