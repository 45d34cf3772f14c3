/*
 * Each test starts a fresh server, which deploys the Trader bean, and looks up its home under
 * "statefulSession.TraderHome" over t3. Each create() gives a separate session with its own
 * balance, and the session keeps that balance until it is removed.
 */
package examples.ejb.basic.statefulSession;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.NoSuchObjectException;
import java.util.Hashtable;
import java.util.Properties;
import javax.naming.Context;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** The Trader bean deployed by a server on a free port, called through its JNDI name over t3. */
class TraderJobTest {
  Server server;
  TraderHome home;

  @BeforeEach
  void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    server = Server.start(p);
    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "t3://localhost:" + server.port());
    home = (TraderHome) new InitialContext(env).lookup("statefulSession.TraderHome");
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  @Test
  void tradesKeepEachSessionsBalanceUntilRemove() throws Exception {
    Trader trader = home.create();
    Trader other = home.create();
    assertEquals("bought 100 BEAS (market) at $100.0", trader.buy("BEAS", "market", 100).toString());
    assertEquals("sold 20 MSFT (limit) at $150.0", trader.sell("MSFT", "limit", 20).toString());
    other.sell("ORCL", "market", 4);
    // trader bought 100 BEAS at 100.0 (-10000) and sold 20 MSFT at 150.0 (+3000), giving -7000.
    // other's sale of 4 ORCL at 75.0 gives 300.
    assertEquals(-7000.0, trader.getBalance());
    assertEquals(300.0, other.getBalance());

    trader.remove();
    // After remove, any call on that session, including a second remove, throws
    // NoSuchObjectException; the other session is untouched.
    assertThrows(NoSuchObjectException.class, trader::getBalance);
    assertThrows(NoSuchObjectException.class, trader::remove);
    assertEquals(300.0, other.getBalance());
  }

  @Test
  void refusedTradesThrowProcessingErrorAndLeaveTheBalance() throws Exception {
    Trader trader = home.create();
    trader.buy("SUNW", "market", 500);
    ProcessingErrorException e = assertThrows(ProcessingErrorException.class, () -> trader.buy("XXXX", "market", 1));
    assertEquals("Unknown stock symbol: XXXX", e.getMessage());
    e = assertThrows(ProcessingErrorException.class, () -> trader.sell("BEAS", "market", 501));
    assertEquals("Cannot trade 501 shares of BEAS; a trade moves 1 to 500 shares", e.getMessage());
    assertThrows(ProcessingErrorException.class, () -> trader.sell("BEAS", "market", 0));
    // Only the accepted purchase of 500 SUNW at 25.0 moved the balance (-12500). The unknown
    // symbol, the 501-share trade and the 0-share trade were all refused.
    assertEquals(-12500.0, trader.getBalance());
  }
}
