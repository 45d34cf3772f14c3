/*
 * Exercises output parameters and a return value on one stored procedure. It connects, creates
 * simpleProcedure and calls it three ways through CallableStatements, printing the return code and
 * output values after draining each call's results, then drops the procedure. Each call sits in
 * its own try, so a failure is printed and the next call still runs. @par1 is an in-out value that
 * gets ' plus something' appended, @par2 is an output set from the input @par3 plus ' plus
 * something different', and the procedure returns 5.
 */
package examples.jdbc.mssqlserver4;

import java.io.StringBufferInputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/* Sample code for WebLogic JDBC for MSSQL Server 4 driver */

public class ProcedureTests
{
  /*
    Process results from a statement
  */

  static void dumpResults(Statement stmt)
    throws SQLException
  {
    // Loops until getMoreResults reports no further ResultSet and getUpdateCount is -1, the JDBC
    // signal that every result has been consumed; a count of zero or more means more results may
    // follow.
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

  public static void main(String[] args)
  {
    String userString = "sa";
    String passwordString = "secret";
    String serverString = "myHost:1433";
    String urlString = "jdbc:weblogic:mssqlserver4";

    try {
      // Only -user, -password, -server and -url are recognised, each taking the next argument,
      // with "null" turned into an empty string.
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
      System.err.println("\nUsage: java examples.jdbc.mssqlserver4.ProcedureTests [options] \n\nwhere options include:\n    -user <user>            User name to be passed to database.\n    -password <password>    User password to be passed to database.\n    -server <server>        DNS name of database server.\n    -url <url>              URL of database.\n");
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
    CallableStatement cstmt = null;

    try
    {
      // name of procedures used in tests
      String driverName = "weblogic.jdbc.mssqlserver4.Driver";
      String procedureName = "simpleProcedure";

      System.out.println("\n\nStored procedure tests...\n");

      // register the driver
      drv = (Driver)(Class.forName(driverName).newInstance());

      // connect to the database
      conn = drv.connect(urlString, props);
      // A driver returns null for a URL it does not accept, so this raises an SQLException that
      // the outer catch prints.
      if (conn == null) throw new SQLException("The driver does not accept the URL " + urlString);
      System.out.println("Connection established with " + urlString + " as " + conn + "\n");

      // try to create a stored procedure used in tests below
      try
      {
        // SQL used to create the stored procedure
        String procedureDefinition =
          "create procedure " + procedureName + "(@par1 varchar(255) output, @par2 varchar(255) output, @par3 varchar(255)) as\n" +
          "select @par1 = @par1 + ' plus something'\n" +
          "select @par2 = @par3 + ' plus something different'\n" +
          "return 5\n";

        // let's try to create the procedure
        System.out.println("Creating " + procedureName + ". Here's the SQL:\n\n" + procedureDefinition);
        stmt = conn.createStatement();
        // Creation fails if simpleProcedure already exists, for example after a run whose cleanup
        // failed; the calls then use the existing definition.
        stmt.execute(procedureDefinition);
        System.out.println("Stored procedure was created.\n");
        stmt.close();
      }
      catch (SQLException e)
      {
        System.out.println("The procedure was not created because " + e);
      }

      // basic tests of stored procedures
      try
      {
        System.out.println("Calling " + procedureName + " with result only...\n");
        // With the {?= call ...} form, marker 1 is the return value and markers 2 to 4 map to
        // @par1, @par2 and @par3.
        cstmt = conn.prepareCall("{?= call " + procedureName + "(?,?,?)}");

        // two output parameters
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.registerOutParameter(2, Types.VARCHAR);
        // Marker 2 is both registered and given a value because @par1 is read and then reassigned,
        // so this call should print result 5, @par1 'Some text plus something' and @par2
        // '3.14159265358979312 plus something different'.
        cstmt.setString(2, "Some text");
        cstmt.registerOutParameter(3, Types.VARCHAR);
        cstmt.setString(4, "3.14159265358979312");
        cstmt.execute();
        dumpResults(cstmt);
        System.out.println("Procedure result is: " + cstmt.getInt(1));
        System.out.println("Procedure @par1 is '" + cstmt.getString(2) + "'");
        System.out.println("Procedure @par2 is '" + cstmt.getString(3) + "'" + "\n");
        cstmt.close();
      }
      catch (SQLException e)
      {
        System.out.println("Failed while calling the procedure because " + e);
      }

      // call the procedure again, but this time with a regular result
      try
      {
        System.out.println("Calling " + procedureName + " with 3 parameters and a result...\n");
        // Same statement text and bindings as the previous block, so it prints the same three
        // values.
        cstmt = conn.prepareCall("{?= call " + procedureName + "(?,?,?)}");

        // two output parameters
        cstmt.registerOutParameter(1, Types.INTEGER);
        cstmt.registerOutParameter(2, Types.VARCHAR);
        cstmt.setString(2, "Some text");
        cstmt.registerOutParameter(3, Types.VARCHAR);
        cstmt.setString(4, "3.14159265358979312");
        cstmt.execute();
        dumpResults(cstmt);
        System.out.println("Procedure result is: " + cstmt.getInt(1));
        System.out.println("Procedure @par1 is '" + cstmt.getString(2) + "'");
        System.out.println("Procedure @par2 is '" + cstmt.getString(3) + "'" + "\n");
        cstmt.close();
      }
      catch (SQLException e)
      {
        System.out.println("Failed while calling the procedure because " + e);
      }

      // call the procedure again, this time with no result
      try
      {
        System.out.println("Calling " + procedureName + " with 3 parameters and no result...\n");
        // Without the return marker the numbering shifts down by one: marker 1 is @par1, 2 is
        // @par2 and 3 is @par3.
        cstmt = conn.prepareCall("{call " + procedureName + "(?,?,?)}");

        // two output parameters
        cstmt.registerOutParameter(1, Types.VARCHAR);
        StringBufferInputStream inputStream =
          new StringBufferInputStream("Some text coming from a stream");
        // available() on this stream is the count of unread characters, 30, so the whole sentence
        // is sent and @par1 becomes 'Some text coming from a stream plus something'.
        cstmt.setAsciiStream(1, inputStream, inputStream.available());
        cstmt.registerOutParameter(2, Types.VARCHAR);
        // With @par3 set to 'something', @par2 comes back as 'something plus something different';
        // this call form does not retrieve the return value 5.
        cstmt.setString(3, "something");
        cstmt.execute();
        dumpResults(cstmt);
        System.out.println("Procedure @par1 is '" + cstmt.getString(1) + "'");
        System.out.println("Procedure @par2 is '" + cstmt.getString(2) + "'" + "\n");
        cstmt.close();
      }
      catch (SQLException e)
      {
        System.out.println("Failed while calling the procedure because " + e);
      }

      // cleanup
      try
      {
        stmt = conn.createStatement();
        // Dropping the procedure lets the next run create it afresh; a failure here is silently
        // ignored.
        stmt.execute("drop procedure " + procedureName);
        stmt.close();
        System.out.println("Procedure was dropped from the database.\n");
      }
      catch (SQLException e)
      { /* ignore errors */ }
    }
    catch (Exception e)
    {
      System.out.println("An exception was raised " + e);
    }
    finally
    {
      try
      {
        // Runs whether or not a block failed, releasing the connection and any statement reference
        // still held.
        if (conn != null)
          conn.close();
        if (stmt != null)
          stmt.close();
        if (cstmt != null)
          cstmt.close();
      }
      catch (SQLException sqe)
      {
        System.out.println("SQLException was thrown: " + sqe.getMessage());
      }
    }
  }
}
