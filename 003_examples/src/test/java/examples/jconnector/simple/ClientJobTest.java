/*
 * Runs the jconnector Client's main against an embedded server and compares everything it prints
 * with a text built to match. The test seeds account "ID: 7", runs the client, and checks that the
 * home is empty before the second run. The second run therefore creates account 7 itself. out
 * swaps System.out for a buffer around one call, and expected derives the whole text from the
 * balance account 7 should show.
 */
package examples.jconnector.simple;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** The Client's main against the Account bean of a server on a free port, run twice. */
class ClientJobTest {
  interface Main { void run() throws Exception; }

  /**
   * System.out is restored in finally, so a main that throws still leaves later output on the
   * console. Line separators become \n, so the expected text needs only one form on every
   * platform.
   */
  static String out(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    return buf.toString().replace(System.lineSeparator(), "\n");
  }

  /** The output when account "ID: 7" has the balance seven at the start, the others none. */
  static String expected(double seven) {
    // The client tries ids 0 to 19 and then lists each balance. Account i has i * 1000.0 (5000.0
    // for i = 5), except account 7, which shows the given balance.
    StringBuilder want = new StringBuilder("\nBeginning jconnector.Client...\n\n");
    for (int i = 0; i < 20; i++) want.append("Trying to find account with id: ID: ").append(i).append('\n');
    for (int i = 0; i < 20; i++)
      want.append("Account: :ID: ").append(i).append(" has a balance of ").append(i == 7 ? seven : i * 1000.0).append('\n');
    want.append("\nQuerying for accounts with a balance greater than 5000.0...\n");
    // Under i * 1000.0 only ids 6 to 19 exceed 5000.0. Id 7 is kept only if its own balance does:
    // 123.0 drops it and 7000.0 keeps it.
    for (int i = 6; i < 20; i++)
      if (i != 7 || seven > 5000) want.append("Account ID: ").append(i).append("; balance is $").append(i == 7 ? seven : i * 1000.0).append('\n');
    return want.append("Removing beans...\n\nEnd jconnector.Client...\n\n").toString();
  }

  @Test
  void accountsFoundOrCreatedListedAndRemovedOnEachRun() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    // Listen port 0 lets the server take a free port, which server.port() then supplies for the t3
    // URL.
    Server server = Server.start(p);
    try {
      AccountHome home = (AccountHome) new InitialContext().lookup("jconnector.AccountHome");
      // Seeding 123 before the first run shows the client finds an existing account instead of
      // creating it with 7000.0.
      home.create("ID: 7", 123);
      String[] url = {"t3://localhost:" + server.port()};
      assertEquals(expected(123.0), out(() -> Client.main(url)));
      // Nothing found even with limit -1 means the first run removed every account, the seeded one
      // included.
      assertFalse(home.findBigAccounts(-1).hasMoreElements());
      assertEquals(expected(7000.0), out(() -> Client.main(url)));
    } finally {
      server.stop();
    }
    // Run after the server has stopped: with no arguments, main prints only the banner and the
    // usage line.
    assertEquals("\nBeginning jconnector.Client...\n\nUsage: java examples.jconnector.simple.Client t3://hostname:port\n",
        out(() -> Client.main(new String[0])));
  }
}
