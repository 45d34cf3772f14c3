/*
 * Starts a server before each test and stops it after, then drives one stock through both homes
 * over t3, with writers creating and changing it and a reader reference reading it. The test
 * checks that the reader sees changes made through two writer references, that a duplicate create
 * and a remove through the reader are refused, and that after removal neither home finds the
 * symbol.
 */
package examples.ejb.extensions.readMostly;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Properties;
import javax.ejb.CreateException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** StockWriter and Stock, deployed by a server on a free port, over t3: one row seen two ways. */
class StockJobTest {
  Server server;

  @BeforeEach
  void start() throws Exception {
    Properties p = new Properties();
    // Port 0 lets the server pick a free port, which is read back through server.port().
    p.setProperty("weblogic.system.listenPort", "0");
    server = Server.start(p);
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  /**
   * Joins the five fields with blanks so that one string compares the whole row, for example BEAS
   * 40.0 1000 40.0 40.0 right after create.
   */
  static String row(Stock s) throws Exception {
    return s.getSymbol() + " " + s.getPrice() + " " + s.getVolume() + " " + s.get52weekHigh() + " " + s.get52weekLow();
  }

  @Test
  void writerCreatesAndUpdatesWhatTheReaderFinds() throws Exception {
    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "t3://localhost:" + server.port());
    Context ctx = new InitialContext(env);
    StockWriterHome writers = (StockWriterHome) ctx.lookup("readMostly.StockWriterHome");
    StockHome stocks = (StockHome) ctx.lookup("readMostly.StockHome");

    StockWriter writer = writers.create("BEAS", 40.0, 1000);
    Stock reader = stocks.findByPrimaryKey("BEAS");
    assertEquals("BEAS 40.0 1000 40.0 40.0", row(reader));
    writer.updateStock(55.5, 2500);
    // A second writer reference for the same key; the asserts below show both calls reached one
    // row: high 55.5 from the first, and price and low 35.0 from the second.
    writers.findByPrimaryKey("BEAS").updateStock(35.0, 3000);
    assertEquals("BEAS 35.0 3000 55.5 35.0", row(reader));
    assertEquals("BEAS 35.0 3000 55.5 35.0", row(writer));

    assertThrows(CreateException.class, () -> writers.create("BEAS", 1.0, 1));
    // The reader refuses removal, and the next line shows the row is still there.
    assertThrows(RemoveException.class, reader::remove);
    assertEquals(35.0, stocks.findByPrimaryKey("BEAS").getPrice());
    writer.remove();
    assertThrows(ObjectNotFoundException.class, () -> stocks.findByPrimaryKey("BEAS"));
    assertThrows(ObjectNotFoundException.class, () -> writers.findByPrimaryKey("BEAS"));
  }
}
