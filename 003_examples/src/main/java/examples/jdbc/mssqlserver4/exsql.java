/*
 * Shows how the driver handles JDBC escape syntax: one query mixing a function escape with date,
 * time and timestamp literals is printed as written, printed again after nativeSQL translation,
 * then executed, and its row's five columns are printed as strings. Options on the command line
 * replace the default credentials, server and URL. Braces inside a quoted string literal or a
 * comment are left as they are.
 */
package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Demonstrates Extended SQL.
 * You can pass arguments to override the default user, password, server and URL values;
 * use the parameters shown in the usage message for this class.
 */
public class exsql{

    public static void main(java.lang.String[] args){

        String user = "sa";  
        String password = "secret"; 
        String server = "myHost:1433"; 
        String url  = "jdbc:weblogic:mssqlserver4";
        
        // Check for user-specified arguments.
        try {
            // Same option parsing as the other examples: each flag takes the following argument,
            // null becomes an empty string, and a missing value triggers the usage message.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-user"))
                    user = args[++i].equals("null")? "" : args[i];
                else if (args[i].equals("-password"))
                    password = args[++i].equals("null")? "" : args[i];
                else if (args[i].equals("-server"))
                    server = args[++i].equals("null")? "" : args[i];
                else if (args[i].equals("-url"))
                    url = args[++i].equals("null")? "" : args[i];
            }
        }
        // Display instructions if an error occurred.
        catch (ArrayIndexOutOfBoundsException e) {
            System.err.println(
                "\nUsage: java examples.jdbc.mssqlserver4.exsql "
                + "[options] \n\n"
                + "where options include:\n"
                + "    -user <user>            "
                + "User name to be passed to database.\n"
                + "    -password <password>    "
                + "User password to be passed to database.\n"
                + "    -server <server>        DNS name of database server.\n"
                + "    -url <url>              URL of database.\n");
            System.exit(1);
        }
        Connection       con             = null;
        Statement        stmt            = null;
        ResultSet        rs              = null;
        String           extendedSQL     = null;
    
        Properties p = new Properties();
        p.put("user", user);
        p.put("password", password);
        p.put("server", server);

        try {
            Class c = Class.forName("weblogic.jdbc.mssqlserver4.Driver");
            Driver d = (Driver)c.newInstance();
            con = d.connect(url, p);
            // connect returns null for a URL the driver does not accept; the exception sends
            // control to the catch below.
            if (con == null) throw new SQLException("The driver does not accept the URL " + url);
            stmt = con.createStatement();
            
            // The query below contains no parameters,
            // but if it did, they would be marked as ? placeholders.

            String s          =
                "select {fn dayname {fn now()}},   -- Today    \n"
                + "           {d '1997-05-24'},  -- a date                    \n"
                + "           {t '10:30:29' },  -- a time                     \n"
                + "           {ts '1997-05-24 10:30:29.123'}, -- a timestamp  \n"
                + "          '{string data with { or } will not be altered'   \n"
                + "--  Also note that you can safely include } and { in comments";
  
            System.out.println(" The Extended SQL:\n" + s + "\n\n becomes:\n");
            // nativeSQL only returns the translated text without running it, so this print shows
            // the translated form of the escapes.
            System.out.println( con.nativeSQL (s));
            // Escape processing is on by default for a Statement, so the original escaped text can
            // be executed directly.
            rs = stmt.executeQuery(s);
            while (rs.next()) {
                // Columns are fetched by position as strings, so their text form depends on the
                // driver's conversion of each type.
                System.out.println("Got:\n " + rs.getString(1) + "\n " +
                                   rs.getString(2) + "\n " + rs.getString(3)
                                   + "\n " + rs.getString(4) + "\n " +rs.getString(5));
            } // while
        } // try
        catch (Exception e) {
            // Unlike the other examples, failures here print the full stack trace.
            e.printStackTrace();
        }
        finally {
            // Closed in reverse order of opening; a throw from one close skips the rest.
            try{
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                System.out.println("SQLException was thrown: " + e.getMessage());
            }
        } // finally
    } // main
} // exsql
