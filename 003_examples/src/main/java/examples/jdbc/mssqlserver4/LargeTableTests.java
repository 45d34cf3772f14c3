/*
 * Times and checks bulk work on one table. It creates largeTable and inserts kNumberOfRows rows
 * whose number and string columns both hold the row index, half with plain Statements and half
 * with a PreparedStatement. It then selects them back in order and verifies each, and creates a
 * stored procedure that looks up number by string and calls it once per row, checking its output
 * parameter. A single counter i is shared by the insert loops, and each stage catches its own
 * SQLException so later stages still run; the table and procedure are dropped at the end.
 */
package examples.jdbc.mssqlserver4;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/* Sample code for WebLogic JDBC for MSSQL Server 4 driver */

public class LargeTableTests
{
  static String driverName = "weblogic.jdbc.mssqlserver4.Driver";
  /**
   * The first insert loop covers 1 to kNumberOfRows / 2 and the second the rest; with 300 that is
   * rows 1 to 150, then 151 to 300.
   */
  static int kNumberOfRows = 300; // number of rows of the table for testing

  /*
    Process results from a statement
  */

  static void dumpResults(Statement stmt)
    throws SQLException
  {
    // Walks past every result a statement produced. getMoreResults returns true when the next
    // result is a ResultSet; when it returns false, an update count of -1 means no results are
    // left, which ends the loop, while any other count keeps it going.
    boolean r = true;
    while (r)
    {
      stmt.getResultSet();
      if (!stmt.getMoreResults())
      {
        r = (stmt.getUpdateCount() != -1);
      }
    }
  }

  /*
    main
  */

  public static void main(java.lang.String[] args)
  {
    String userString = "sa";
    String passwordString = "secret";
    String serverString = "myHost:1433";
    String urlString = "jdbc:weblogic:mssqlserver4";

    try {
      for (int i = 0; i < args.length; i++) {
        if (args[i].equals("-user")) {
          i++;
          userString = args[i].equals("null") ? "" : args[i];
        }
        else if (args[i].equals("-password")) {
          i++;
          passwordString = args[i].equals("null") ? "" : args[i];
        }
        else if (args[i].equals("-server")) {
          i++;
          serverString = args[i].equals("null") ? "" : args[i];
        }
        else if (args[i].equals("-url")) {
          i++;
          urlString = args[i].equals("null") ? "" : args[i];
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      System.err.println("\nUsage: java examples.jdbc.mssqlserver4.LargeTableTests [options] \n\nwhere options include:\n    -user <user>            User name to be passed to database.\n    -password <password>    User password to be passed to database.\n    -server <server>        DNS name of database server.\n    -url <url>              URL of database.\n");
      System.exit(1);
    }

    // pass the connection properties
    Properties props = new Properties();
    props.put("user", userString);
    props.put("password", passwordString);
    props.put("server", serverString);

    Driver drv = null;
    Connection conn = null;
    Statement stmt = null;
    PreparedStatement pstmt = null;
    CallableStatement cstmt = null;
    // Declared outside the stages so the two insert loops share it: the second loop starts
    // wherever the first stopped, normally at 151.
    int i = 1;

    try
    {
      // tables and procedures names
      String tableName = "largeTable";
      String procedureName = "largeTableProcedure";

      System.out.println("\n\nLarge table tests...\n");

      // register the driver
      drv = (Driver)(Class.forName(driverName).newInstance());

      // connect to the database
      conn = drv.connect(urlString, props);
      if (conn == null) throw new SQLException("The driver does not accept the URL " + urlString);
      System.out.println("Connected to " + urlString + " as " + conn + "\n");

      // try to create the large table used in the tests
      try
      {
        // If largeTable already exists the create fails, the message is printed and the inserts go
        // into the existing table.
        String sql = "create table " + tableName +
                     "(number int," +
                     "string varchar(255))";
        System.out.println("Creating largeTable table:\n\n" + sql + "\n");
        stmt = conn.createStatement();
        stmt.execute(sql);
        System.out.println("Created table.\n");
        stmt.close();
      }
      catch (SQLException e)
      { // ignore errors caused by the table already existing
        System.out.println("The table could not be created because " + e);
      }

      // insert rows in the table
      try
      {
        System.out.println("Inserting rows in the table using a Statement object.");
        Timer timer = new Timer("Inserted in ");
        stmt = conn.createStatement();
        for (; i <= kNumberOfRows / 2; i++)
        {
          // Row i gets the integer i and its decimal text; for example, i = 7 builds
          // values(7,'7').
          String statement =
            "insert into largeTable values(" + i + ",'" + String.valueOf(i) + "')";
          int count = stmt.executeUpdate(statement);
          // executeUpdate returns the affected row count, so anything but 1 is turned into an
          // exception that ends this stage.
          if (count != 1)
            throw new SQLException("One row should have been added. Count was " +
                                   count + " instead of 1.");
          // Progress is printed on multiples of 20: at 20, 40 ... 140 here and at 160 ... 300 in
          // the next loop.
          if (i % 20 == 0)
            System.out.println("  added " + i + " rows...");
        }
        stmt.close();
        System.out.println("\n" + timer + "\n");
      }
      catch (SQLException e)
      {
        System.out.println("Failed while inserting rows because " + e);
      }

      // insert more rows in the table
      try
      {
        System.out.println("Inserting entries in the table using a PreparedStatement.\n");
        Timer timer = new Timer("Inserted in ");
        pstmt = conn.prepareStatement("insert into largeTable values(?,?)");
        for (; i <= kNumberOfRows; i++)
        {
          pstmt.setInt(1, i);
          pstmt.setString(2, String.valueOf(i));
          int count = pstmt.executeUpdate();
          if (count != 1)
            throw new SQLException("One row should have been added. Count was " +
                                   count + " instead of 1.");
          if (i % 20 == 0)
            System.out.println("  added " + i + " rows.");
        }
        System.out.println("\n" + timer + "\n");
        pstmt.close();
      }
      catch(SQLException e)
      {
        System.out.println("Failed while inserting rows because " + e);
      }

      // select the rows back
      try
      {
        System.out.println("Selecting all rows from table using a Statement.\n");
        Timer timer = new Timer("Selected in ");
        stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("select number,string from " +
                                         tableName +
                                         " order by number");
        i = 1;
        // The bound on i stops reading after kNumberOfRows rows even if the table holds more.
        while (rs.next() && i <= kNumberOfRows)
        {
          // get the columns
          int number = rs.getInt(1);
          // Both columns must equal the row's position, so the 5th row in number order must hold 5
          // and '5'; trim removes surrounding spaces so parseInt sees only digits.
          String string = rs.getString(2).trim();

          // see if they seem right
          if (number != i || Integer.parseInt(string) != i)
            throw new SQLException("Expecting " + i + ", but got " + number + " " + string);

          // print some stats
          if (i % 20 == 0 || i == kNumberOfRows)
            System.out.println("  selected " + i + " rows.");

          i++;
        }
        // After the loop, i is one past the last row checked, so i - 1 rows were read; with 250
        // rows, i ends at 251, below 301, and the shortfall is reported.
        if (i < kNumberOfRows + 1)
          System.out.println("Only " + (i - 1) + " rows where selected. Expected " +
                             kNumberOfRows + ".");
        stmt.close();
        System.out.println("\n" + timer + "\n");
      }
      catch (SQLException e)
      {
        System.out.println("Failed while selecting rows because " + e);
      }

      // create a stored procedure and do some large table tests with it
      try
      {
        stmt = conn.createStatement();
        // The procedure sets its output parameter to the number of the row whose string equals
        // @parm2, so passing '42' should yield 42.
        String procedureDefinition = "create procedure " + procedureName + "(@parm1 integer output, @parm2 varchar(255)) as " +
                                     "select @parm1 = number from " + tableName + " where string = @parm2";

        stmt.execute(procedureDefinition);
        stmt.close();
        System.out.println("Created stored procedure.\n");

        System.out.println("Selecting rows from table using CallableStatement.\n");
        Timer timer = new Timer("Selected in ");
        cstmt = conn.prepareCall("{call " + procedureName + "(?,?)}");

        // one output parameter
        cstmt.registerOutParameter(1, Types.INTEGER);
        for (i = 1; i <= kNumberOfRows; i++)
        {
          cstmt.setString(2, String.valueOf(i));
          cstmt.execute();
          // The call's results are drained before getInt reads the output parameter.
          dumpResults(cstmt);
          int number = cstmt.getInt(1);

          // make sure the results are right
          if (number != i)
            throw new SQLException("Expecting " + i + " got " + number + " instead.");

          // print some stats
          if (i % 20 == 0 || i == kNumberOfRows)
            System.out.println("  selected " + i + " rows.");
        }
        System.out.println("\n" + timer + "\n");
        cstmt.close();
      }
      catch (SQLException e)
      {
        System.out.println("Failed while selecting rows because " + e);
      }

      // cleanup
      try
      {
        // Each drop is a separate execute; if dropping the table throws, the procedure drop is
        // skipped.
        stmt = conn.createStatement();
        stmt.execute("drop table " + tableName);
        stmt.execute("drop procedure " + procedureName);
        stmt.close();
        System.out.println("largeTable was dropped.\n");
      }
      catch (SQLException e)
      {
        System.out.println("SQL exception raised: " + e);
      }
    }
    catch (Exception e)
    {
      System.out.println("An exception was raised " + e);
    }
    catch (UnknownError e)
    {
      System.out.println("An exception was raised " + e + "\n");
      e.printStackTrace();
    }
    finally
    {
      try
      {
        // Runs whether or not a stage failed, so the connection is released even after an error.
        if (conn != null)
          conn.close();
      }
      catch (SQLException e)
      {
        System.out.println("SQLException during conn.close(): " + e.getMessage());
      }
    }
  }
}
