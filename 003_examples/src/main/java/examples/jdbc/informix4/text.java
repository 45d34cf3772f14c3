/*
 * Writes and reads a text column. It connects through a driver loaded by class name, recreates the
 * texttest table, and inserts the 26-letter alphabet through a stream-bound PreparedStatement
 * parameter. It then selects the value back and prints it, and the finally block closes the result
 * set, statements and connection.
 */
package examples.jdbc.informix4;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class text
{
  public static void main(String[] args)
  {
    String userString = "informix";
    String passwordString = "secret";
    String serverString = "myDBHost";
    String portString = "1493";
    String databaseString = "myDB";
    String urlString = "jdbc:weblogic:informix4:myDB@myDBHost:1493";

    // Options pair with the next argument, as in "-port 1500"; "null" maps to an empty string. A
    // trailing option without a value triggers the usage message and exit status 1.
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
      System.err.println("\nUsage: java examples.jdbc.informix4.text [options] \n\nwhere options include:\n    -user <user>            User name to be passed to database.\n    -password <password>    User password to be passed to database.\n    -server <server>        DNS name of database server.\n    -port <port>            Port number of database server.\n    -db <db>                Name of database instance.\n    -url <url>              URL of database.\n");
      System.exit(1);
    }

    Connection con = null;
    ResultSet rs = null;
    Statement st = null;
    PreparedStatement ps = null;

    try
    {
      String driver = "weblogic.jdbc.informix4.Driver";

      Properties props = new Properties();
      props.put("user", userString);
      props.put("password", passwordString);
      props.put("server", serverString);
      props.put("port", portString);
      props.put("db", databaseString);

      Class c = Class.forName(driver);
      Driver dr = (Driver) c.newInstance();
      con = dr.connect(urlString, props);
      // A null connection means the driver declined the URL; throwing here sends control to the
      // catch below.
      if (con == null) throw new SQLException("The driver does not accept the URL " + urlString);

      st = con.createStatement();
      // The drop fails when texttest does not exist yet, and ignoring that lets the create below
      // run on a fresh database.
      try
      {
        st.execute("drop table texttest");
      } catch (SQLException e) {} // ok to ignore
      st.execute("create table texttest (foo text)");

      ps = con.prepareStatement("insert into texttest(foo) values (?)");

      String aString = new String("abcdefghijklmnopqrstuvwxyz");
      // The length argument is the character count, 26, which equals the byte count of these ASCII
      // letters in a one-byte-per-letter encoding.
      ps.setAsciiStream(1, new ByteArrayInputStream(aString.getBytes()), aString.length());
      ps.executeUpdate();
      System.out.println("Inserted text into a row");

      rs = st.executeQuery("select foo from texttest");
      // The table was just recreated and holds only the inserted row, so the first row is the
      // alphabet written above.
      rs.next();
      System.out.println("Retrieved text from a row");
      System.out.println(rs.getString(1));
    }
    catch (Exception e)
    {
      System.out.println("Caught Exception: " + e.getMessage());
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
        if (st != null)
          st.close();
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
