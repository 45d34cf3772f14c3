/*
 * Runs a command-line demonstration of a stored procedure. It reads connection options from the
 * arguments, loads the driver by class name and connects. Over one Statement it drops and
 * recreates a demo table and a procedure, then inserts two rows. It then calls the procedure
 * through a CallableStatement and prints the first column of any result set. The finally block
 * closes the statements and connection whether or not a step failed.
 */
package examples.jdbc.informix4;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class sprocs
{
  /**
   * Prints the prompt and flushes it so it shows before input is awaited. It then reads and
   * discards bytes from standard input up to the newline. Any exception from reading is swallowed,
   * so no error is reported.
   */
  private static void get_line(String prompt)
  {
    System.out.print(prompt);
    System.out.flush();
    try
    {
      // skip everything up to the end of the line
      while (System.in.read() != '\n') {}
    }
    catch (Exception e) {}
  }

  public static void main(String [] args)
  {
    String userString = "informix";
    String passwordString = "secret";
    String serverString = "myDBHost";
    String portString = "1493";
    String databaseString = "myDB";
    String urlString = "jdbc:weblogic:informix4:myDB@myDBHost:1493";

    try {
      // Each recognised option takes the next argument as its value, and the word null becomes an
      // empty string; for example "-user null -db test" sets the user to "" and the database to
      // test. Unrecognised arguments are skipped. An option given last with no value indexes past
      // the array, which lands in the usage catch below and exits with status 1.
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
        else if (args[i].equals("-port")) {
          i++;
          portString = args[i].equals("null") ? "" : args[i];
        }
        else if (args[i].equals("-db")) {
          i++;
          databaseString = args[i].equals("null") ? "" : args[i];
        }
        else if (args[i].equals("-url")) {
          i++;
          urlString = args[i].equals("null") ? "" : args[i];
        }
      }
    }
    catch (ArrayIndexOutOfBoundsException e) {
      System.err.println("\nUsage: java examples.jdbc.informix4.sprocs [options] \n\nwhere options include:\n    -user <user>            User name to be passed to database.\n    -password <password>    User password to be passed to database.\n    -server <server>        DNS name of database server.\n    -port <port>            Port number of database server.\n    -db <db>                Name of database instance.\n    -url <url>              URL of database.\n");
      System.exit(1);
    }

    Connection con = null;
    Statement st = null;
    CallableStatement call_st = null;

    try
    {
      String driver = "weblogic.jdbc.informix4.Driver";

      Properties props = new Properties();
      props.put("user", userString);
      props.put("password", passwordString);
      props.put("server", serverString);
      props.put("port", portString);
      props.put("db", databaseString);

      // The driver is loaded by name and given the URL (-url); server, port and database also go
      // in the properties above.
      Class c = Class.forName(driver);
      Driver dr = (Driver) c.newInstance();
      con = dr.connect(urlString, props);
      // Driver.connect returns null rather than throwing when it does not handle the URL, so this
      // turns that case into an SQLException caught by the outer handler.
      if (con == null) throw new SQLException("The driver does not accept the URL " + urlString);

      st = con.createStatement();
      // procedure drop and create ddl
      String dt = "drop table demo";
      String dsp = "drop procedure sp_demo";
      String tblcrt = "create table demo " +
              " ( int_col INT, v_col VARCHAR(5) )";
      String inst1 = "insert into demo " + " values ( 1, '11111' )";
      String inst2 = "insert into demo " + " values ( 2, '22222' )";
      // The procedure inserts its two arguments as a row of demo and returns the first one, so it
      // is created only after the table exists.
      String ct = "create procedure sp_demo(col1 INT, col2 VARCHAR(5)) " +
              "RETURNING INT; " +
              "DEFINE temp_int int; " +
              "insert into demo values(col1, col2); " +
              "let temp_int = col1; " +
              "return temp_int; " +
              "END PROCEDURE;";

      // Both drops may fail on a first run when nothing exists yet; each is caught separately so a
      // failed table drop does not skip the procedure drop.
      try
      {
        st.execute(dt);
        System.out.println("Table demo dropped.");
      }
      catch (SQLException sqe)
      {
        System.out.println("Table demo doesn't need to be dropped.");
      }

      try
      {
        st.execute(dsp);
        System.out.println("procedure sp_demo dropped.");
      }
      catch (SQLException sqe)
      {
        System.out.println("procedure sp_demo doesn't need to be dropped.");
      }

      st.execute(tblcrt);
      System.out.println("Table demo created.");

      int rc1 = st.executeUpdate(inst1);
      System.out.println("Number of rows inserted = "+ Integer.toString(rc1));
      int rc2 = st.executeUpdate(inst2);
      System.out.println("Number of rows inserted = "+ Integer.toString(rc2));

      st.executeUpdate(ct);

      // procedure query exec
      String query1 = "{ call sp_demo('6', '66666')}";
      call_st = con.prepareCall(query1);
      // execute returns true only when the first result is a ResultSet; false means an update
      // count or no result came back.
      boolean boo_val = call_st.execute();
      if ( boo_val == true )
      {
        System.out.println( "sproc returned result set" );
        ResultSet rs = call_st.getResultSet();
        if( rs.next() != false )
        {
          String val = rs.getString( 1 );
          System.out.println("retrieved result = " + val);
        }
        else
          System.out.println( "expected to get result from sproc !" );
      }
      else
        System.out.println( "sproc did not return result set" );

    }
    catch (Exception e)
    {
      System.out.println("Exception was thrown: " + e.getMessage());
    }
    finally
    {
      try
      {
        if (st != null)
          st.close();
        if (call_st != null)
          call_st.close();
        if (con != null)
          con.close();
      }
      catch (SQLException sqe)
      {
        System.out.println("SQLException was thrown: " + sqe.getMessage());
      }
    }
  }
}
