/*
 * Calls the jconnector servlet twice over HTTP on an embedded server and checks the HTML it
 * writes. The first request sends credentials. It finds no account 10020 and creates it, deposits,
 * and provokes an over-withdrawal. It then creates five more accounts, queries, and removes those
 * five. The second request has no credentials and finds 10020 with the balance the first left.
 * Last, the home is queried directly to show that 10020 is all that remains.
 */
package examples.jconnector.simple;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Enumeration;
import java.util.Properties;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import weblogic.Server;

/** The Servlet at /jconnector over HTTP, twice: it creates account 10020, then finds it. */
class ServletJobTest {
  @TempDir java.nio.file.Path tmp;

  @Test
  void firstRequestCreates10020TheSecondFindsIt() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    // The HTTP temp directory lives in the test's own temporary folder, so nothing the server
    // writes there outlasts the test.
    p.setProperty("weblogic.httpd.tempDir", tmp.toString());
    Server server = Server.start(p);
    try {
      // With listen port 0, the HTTP port is read back from the running server's settings rather
      // than assumed.
      String base = "http://localhost:" + server.setting("weblogic.httpd.port", null) + "/jconnector";
      HttpClient http = HttpClient.newHttpClient();
      // The password is sent URL-encoded as <x>&. The page must show it as &lt;x&gt;&amp;, which
      // checks that the servlet escapes it.
      String first = http.send(HttpRequest.newBuilder(URI.create(base + "?user=joe&password=%3Cx%3E%26")).build(),
          HttpResponse.BodyHandlers.ofString()).body();
      assertTrue(first.startsWith("<html>\n<head><title>EJBean Bean-managed Persistence Servlet</title></head>\n"
          + "<body>\n<h1>EJBean Bean-managed Persistence Servlet</h1>\n<br>\n<br>\n"
          + "Using user <b>joe</b> and password <b> &lt;x&gt;&amp;</b><br>\n<br>\nLooking up account 10020...<br>\n"
          + "Did not find 10020<br>\nAccount 10020 being created; opening balance is $3000.0<br>\n"), first);
      // The opening 3000.0 plus the deposit gives 3100.0. The failed withdrawal asks for 10 more
      // than the balance: 3110.0 here, 3210.0 on the second request.
      assertTrue(first.contains("Current balance is $3100.0<br>\n<br>\n"
          + "Withdrawing amount greater than current balance. Expecting an exception...<br>\n"
          + "Received expected Processing Error:<br>examples.jconnector.simple.ProcessingErrorException: "
          + "Request to withdraw $3110.0; is more than balance $3100.0 in account 10020<br>\n"), first);
      // (?s) lets .* cross lines. Group 1 captures the id digits before the 3 of the 300.0
      // account. Java reads \10 as group 1 followed by 0, since there is only one group. So the
      // first removed id is that prefix plus 0, and the other four are the prefix plus one digit.
      assertTrue(first.matches("(?s).*5 accounts successfully created<br>\n<br>\n"
          + "Querying for accounts with a balance greater than 200.0...<br>\n"
          + "Account (\\d+)3; balance is \\$300.0<br>\nAccount \\d+4; balance is \\$400.0<br>\n"
          + "Account 10020; balance is \\$3100.0<br>\n<br>\nRemoving accounts just created...<br>\n"
          + "Removed account: \\10<br>\n(Removed account: \\1\\d<br>\n){4}<br>\nEnd beanManaged.Servlet...</body>\n</html>\n"), first);

      // No query string means no credentials. The balance found is the 3100.0 the first request
      // left, and the deposit raises it to 3200.0.
      String second = http.send(HttpRequest.newBuilder(URI.create(base)).build(), HttpResponse.BodyHandlers.ofString()).body();
      assertTrue(second.contains("No user and password credentials<br>\n<br>\nLooking up account 10020...<br>\n"
          + "Account 10020 found; balance is $3100.0<br>\n<br>\nPart A: Depositing $100.0<br>\n"
          + "Current balance is $3200.0<br>\n"), second);
      assertTrue(second.contains("withdraw $3210.0; is more than balance $3200.0"), second);
      // Limit -1 lists every account with a balance above it. A single element keyed 10020 shows
      // the five temporary accounts were removed and 10020 kept.
      Enumeration<?> left = ((AccountHome) new InitialContext().lookup("jconnector.AccountHome")).findBigAccounts(-1);
      assertEquals("10020", ((Account) left.nextElement()).getPrimaryKey());
      assertFalse(left.hasMoreElements());
    } finally {
      server.stop();
    }
  }
}
