/*
 * Starts a fresh server on a free port before each test, looks up the Account home, and stops the
 * server after. The tests cover a missing key and a duplicate create, the withdraw limit with its
 * message and its persisted result, the strict bound and the order of findBigAccounts, and calls
 * through old references after a remove.
 */
package examples.jconnector.simple;

import static org.junit.jupiter.api.Assertions.*;

import java.rmi.NoSuchObjectException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import javax.ejb.CreateException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** The Account bean's rules and error paths, called in the server (as the Servlet calls it). */
class AccountBeanTest {
  Server server;
  AccountHome home;

  @BeforeEach
  void start() throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    server = Server.start(p);
    // No provider URL is set, so the lookup uses the default InitialContext in this process.
    home = (AccountHome) new InitialContext().lookup("jconnector.AccountHome");
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  @Test
  void absentKeyIsObjectNotFoundAndAKeyIsCreatedOnce() throws Exception {
    ObjectNotFoundException e = assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey("10020"));
    assertEquals("No account 10020", e.getMessage());
    home.create("10020", 3000);
    assertThrows(CreateException.class, () -> home.create("10020", 1));
    assertEquals(3000.0, home.findByPrimaryKey("10020").balance());
  }

  @Test
  void withdrawBeyondTheBalanceIsRefusedAndDepositsPersist() throws Exception {
    Account a = home.create("10020", 3000);
    assertEquals(3100.0, a.deposit(100));
    ProcessingErrorException e = assertThrows(ProcessingErrorException.class, () -> a.withdraw(3110));
    // Worked numbers: 3000 plus 100 gives 3100, so 3110 is refused, and the message prints both
    // amounts as doubles.
    assertEquals("Request to withdraw $3110.0; is more than balance $3100.0 in account 10020", e.getMessage());
    assertEquals(0.0, a.withdraw(3100));
    assertEquals(0.0, home.findByPrimaryKey("10020").balance());
  }

  @Test
  void findBigAccountsGivesOnlyBalancesAboveTheAmount() throws Exception {
    // Balances 0, 100, 200, 300 and 400 for a0 to a4. Above 200 leaves a3 and a4 in balance order,
    // and above 400 leaves none.
    for (int i = 0; i < 5; i++) home.create("a" + i, i * 100);
    List<Object> keys = new ArrayList<>();
    for (Enumeration<?> e = home.findBigAccounts(200); e.hasMoreElements(); )
      keys.add(((Account) e.nextElement()).getPrimaryKey());
    assertEquals(List.of("a3", "a4"), keys);
    assertFalse(home.findBigAccounts(400).hasMoreElements());
  }

  @Test
  void callsAfterRemoveFindNoObject() throws Exception {
    Account a = home.create("10020", 3000);
    Account same = home.findByPrimaryKey("10020");
    a.remove();
    // Both references, the one created and the one found, fail with NoSuchObjectException once the
    // row is removed.
    assertThrows(NoSuchObjectException.class, a::balance);
    assertThrows(NoSuchObjectException.class, () -> same.deposit(1));
    assertThrows(ObjectNotFoundException.class, () -> home.findByPrimaryKey("10020"));
  }
}
