/*
 * Runs each JDBC example's main with command-line options and compares what it prints. Some tests
 * then read the database back through a driver connection of their own. run joins a shared option
 * array with extra options and captures System.out during the call. count counts literal
 * occurrences. connect loads a weblogic.jdbc driver class by name. Several tests run an example
 * twice to exercise its drop-before-create path.
 */
package examples.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import examples.jdbc.informix4.sprocs;
import examples.jdbc.informix4.text;
import examples.jdbc.mssqlserver4.*;
import java.io.*;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Each JDBC example's own main against the driver stand-ins (embedded H2). */
class JdbcExamplesTest {
  /**
   * SA feeds the mssqlserver4 examples and IX the informix4 ones. Extra options go after these,
   * and the wrong-password test relies on the later -password being the one used.
   */
  static final String[] SA = {"-user", "sa", "-password", "secret", "-server", "localhost:1433"};
  static final String[] IX = {"-user", "informix", "-password", "secret", "-server", "localhost",
      "-port", "1493", "-db", "myDB"};

  interface Main { void main(String[] args) throws Exception; }

  /**
   * Options in more follow those in args. System.out is restored in finally even when main throws,
   * and separators are normalised to \n.
   */
  static String run(Main main, String[] args, String... more) throws Exception {
    String[] all = new String[args.length + more.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(more, 0, all, args.length, more.length);
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      main.main(all);
    } finally {
      System.setOut(out);
    }
    return buf.toString().replace(System.lineSeparator(), "\n");
  }

  static int count(String text, String part) {
    // Pattern.quote makes the part literal, and limit -1 keeps trailing empty pieces, so a match
    // at the very end still counts. For example, count("a.b.", ".") splits into "a", "b", "" and
    // gives 3 - 1 = 2.
    return text.split(Pattern.quote(part), -1).length - 1;
  }

  /**
   * props alternate key and value, so an odd length fails with an index error. The driver is built
   * reflectively from weblogic.jdbc.<driver>.Driver and connected at jdbc:weblogic:<driver>.
   */
  static Connection connect(String driver, String... props) throws Exception {
    Properties p = new Properties();
    for (int i = 0; i < props.length; i += 2)
      p.put(props[i], props[i + 1]);
    return ((Driver) Class.forName("weblogic.jdbc." + driver + ".Driver").newInstance())
        .connect("jdbc:weblogic:" + driver, p);
  }

  @Test
  void sprocsCreatesItsSplProcedureAndCallsIt() throws Exception {
    // On the first run there is nothing to drop. The procedure's result set yields 6.
    assertEquals("Table demo doesn't need to be dropped.\n"
        + "procedure sp_demo doesn't need to be dropped.\nTable demo created.\n"
        + "Number of rows inserted = 1\nNumber of rows inserted = 1\n"
        + "sproc returned result set\nretrieved result = 6\n", run(sprocs::main, IX));
    // Reads the demo table directly: exactly one row has int_col 6, and its second column is
    // "66666".
    try (Connection con = connect("informix4", "user", "informix", "password", "secret",
        "server", "localhost", "port", "1493", "db", "myDB")) {
      ResultSet rs = con.createStatement().executeQuery("select * from demo where int_col = 6");
      assertTrue(rs.next());
      assertEquals("66666", rs.getString(2));
      assertFalse(rs.next());
    }
    // the database lives as long as the JVM: a second run finds the table and the procedure
    assertTrue(run(sprocs::main, IX).startsWith("Table demo dropped.\nprocedure sp_demo dropped.\n"));
  }

  @Test
  void textWritesTheTextColumnAndReadsItBack() throws Exception {
    assertEquals("Inserted text into a row\nRetrieved text from a row\nabcdefghijklmnopqrstuvwxyz\n",
        run(text::main, IX));
  }

  @Test
  void loginSucceedsAndAWrongPasswordIsRefused() throws Exception {
    assertEquals("Logged in successfully\n", run(login::main, SA));
    // The extra "-password wrong" follows the SA options, so login reports the refusal message
    // instead of success.
    assertEquals("Exception was thrown: Wrong user name or password [28000-232]\n",
        run(login::main, SA, "-password", "wrong"));
  }

  @Test
  void simpleselectPrintsTheCatalogRowsAndColumnMetadata() throws Exception {
    String out = run(simpleselect::main, SA);
    // Six catalog rows carry the 2000-08-06 date, and the metadata block describes the three
    // columns.
    assertTrue(out.startsWith("master - 1 - 2000-08-06 01:29:12\ntempdb - 2 - "), out);
    assertEquals(6, count(out, " - 2000-08-06 "), out);
    assertTrue(out.contains("\nNumber of Columns: 3\nColumn Name: NAME\nNullable: 0\n"), out);
    assertTrue(out.contains("Column Name: CRDATE\nNullable: 0\nPrecision: 26\nScale: 6\n"
        + "Size: 26\nColumn Type: 93\nColumn Type Name: TIMESTAMP\n"), out);
  }

  @Test
  void recordsInsertsUpdatesAndListsTenRows() throws Exception {
    StringBuilder rows = new StringBuilder("Inserting 10 records...\nUpdating 10 records...\n");
    // %n gives the platform separator, so the expected text is normalised exactly as run
    // normalises the output.
    for (int i = 0; i < 10; i++)
      rows.append(String.format("%d, %-30s, %d%n", i, "Person " + i, 2 * i));
    assertEquals(rows.toString().replace(System.lineSeparator(), "\n"), run(records::main, SA));
  }

  @Test
  void exsqlPrintsTheNativeFormOfItsEscapesAndTheRow() throws Exception {
    String out = run(exsql::main, SA);
    assertTrue(out.contains(" becomes:\n\nselect dayname(now()),   -- Today    \n"
        + "           DATE '1997-05-24',  -- a date"), out);
    assertTrue(out.contains("TIME '10:30:29',  -- a time"), out);
    assertTrue(out.contains("TIMESTAMP '1997-05-24 10:30:29.123', -- a timestamp"), out);
    assertTrue(out.contains("--  Also note that you can safely include } and { in comments\nGot:"), out);
    // [A-Z][a-z]+day accepts any weekday, since the first escape prints today's day name.
    assertTrue(out.matches("(?s).*\nGot:\n [A-Z][a-z]+day\n 1997-05-24\n 10:30:29\n"
        + " 1997-05-24 10:30:29.123\n \\{string data with \\{ or } will not be altered\n"), out);
  }

  @Test
  void complexprocWalksTheCatalogWithItsCursorAndReturnsTheLastNameAndStatus() throws Exception {
    String expected = "setup_proc executed\n\nGet first col by id:Northwind\nOutput status: 88\n"
        + "Output param:  Northwind\n";
    assertEquals(expected, run(complexproc::main, SA));
    // the second run finds the procedure in sysobjects and drops it before creating it again
    assertEquals(expected, run(complexproc::main, SA));
  }

  @Test
  void procedureTestsCallsItsProcedureWithInOutAndStreamParameters() throws Exception {
    String out = run(ProcedureTests::main, SA);
    assertTrue(out.contains("\nStored procedure was created.\n"), out);
    // The same in/out parameter results appear twice, followed by the stream-parameter call and
    // the drop.
    assertEquals(2, count(out, "Procedure result is: 5\nProcedure @par1 is 'Some text plus something'\n"
        + "Procedure @par2 is '3.14159265358979312 plus something different'\n"), out);
    assertTrue(out.contains("Procedure @par1 is 'Some text coming from a stream plus something'\n"
        + "Procedure @par2 is 'something plus something different'\n\n"
        + "Procedure was dropped from the database.\n"), out);
    assertFalse(out.contains("Failed"), out);
  }

  @Test
  void droppingAnAbsentProcedureAndCallingAnUnknownOneAreRefused() throws Exception {
    // This connection checks that both errors name the object involved: the absent procedure and
    // the unknown call.
    try (Connection con = connect("mssqlserver4", "user", "sa", "password", "secret", "server", "errors")) {
      SQLException e = assertThrows(SQLException.class,
          () -> con.createStatement().execute("drop procedure nosuch"));
      assertTrue(e.getMessage().contains("nosuch"), e.getMessage());
      CallableStatement call = con.prepareCall("{? = call unknownProcedure(?)}");
      e = assertThrows(SQLException.class, call::execute);
      assertTrue(e.getMessage().contains("unknownProcedure"), e.getMessage());
    }
  }

  @Test
  void largeTableTestsInsertsSelectsAndCallsItsProcedureForEveryRow() throws Exception {
    String out = run(LargeTableTests::main, SA);
    assertTrue(out.contains("\nCreated table.\n"), out);
    // Two insert passes each report in one of the two forms, so the two counts together must reach
    // 2.
    assertEquals(2, count(out, "  added 300 rows") + count(out, "  added 140 rows..."), out);
    assertEquals(2, count(out, "\nInserted in "), out);
    assertFalse(out.contains("Only"), out);
    // the 300 procedure calls each give their row's number
    assertTrue(out.contains("\nCreated stored procedure.\n"), out);
    assertEquals(2, count(out, "  selected 300 rows.\n\nSelected in "), out);
    assertTrue(out.contains("\nlargeTable was dropped.\n"), out);
    assertFalse(out.contains("Failed"), out);
  }

  @Test
  void largeTableTestsCountsTheRowsSelectedWhenSomeAreMissing() throws Exception {
    // Pre-creating largeTable on server other:1433 with a check of number <= 100 makes the
    // example's own create fail. Inserts above 100 are also refused, so only 100 of the 300 rows
    // exist.
    try (Connection con = connect("mssqlserver4", "user", "sa", "password", "secret", "server", "other:1433")) {
      con.createStatement().execute(
          "create table largeTable(number int check (number <= 100), string varchar(255))");
    }
    String out = run(LargeTableTests::main, SA, "-server", "other:1433");
    assertTrue(out.contains("The table could not be created because"), out);
    assertEquals(2, count(out, "Failed while inserting rows because"), out);
    assertTrue(out.contains("  selected 100 rows.\nOnly 100 rows where selected. Expected 300.\n"), out);
    // with no row for 101 the procedure leaves its output as it was
    assertTrue(out.contains("Failed while selecting rows because java.sql.SQLException: Expecting 101 got 0"), out);
  }

  @Test
  void threadsTestsRunsSixReadersOnTwoConnectionsForAMinute() throws Exception {
    String out = run(ThreadsTests::main, SA, "-query",
        "select pub_name, city from publishers where country = 'USA'");
    // Six reader threads share two connections, and each run of the query reads 6 rows.
    assertTrue(out.startsWith("ThreadsTests - creating 6 threads using 2 connections"), out);
    assertTrue(out.contains(" read 6 rows [Thread["), out);
    assertEquals(6, count(out, " - ran the test "), out);
    Matcher m = Pattern.compile("all readers stopped, we ran (\\d+) times \\(read (\\d+) rows total\\)")
        .matcher(out);
    assertTrue(m.find(), out);
    int runs = Integer.parseInt(m.group(1)), rows = Integer.parseInt(m.group(2));
    // Over a minute there must be more than 60 runs. Each run reads at most 6 rows, and up to six
    // runs may fall short. For runs = 100, rows must lie in (564, 600].
    assertTrue(runs > 60 && rows <= 6 * runs && rows > 6 * (runs - 6), out);
  }

  @Test
  void aTrailingOptionWithoutValuePrintsTheUsage() throws Exception {
    // The example is run in a separate JVM because it ends with exit status 1. Standard output is
    // discarded, and the error stream is read to its end before waitFor so a full pipe cannot
    // stall the child.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), login.class.getName(), "-user", "sa", "-password")
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    String err = new String(p.getErrorStream().readAllBytes());
    assertEquals(1, p.waitFor());
    assertTrue(err.contains("Usage: java examples.jdbc.mssqlserver4.login [options]"), err);
  }
}
