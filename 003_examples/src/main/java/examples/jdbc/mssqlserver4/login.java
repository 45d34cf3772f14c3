package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/** 
 *  The login passes the specified user name and password to the database
 *  to verify a connection.<br>
 *  You can pass arguments to override the default user, password, server and URL values; see the usage
 *  message for the argument names.
 */
public class login {

    public static void main(java.lang.String[] args){


        String user = "sa";  
        String password = "secret";  
        String server = "myHost:1433"; 
        String url = "jdbc:weblogic:mssqlserver4";

        // Check for user-specified arguments.
        try {
            // Each flag consumes the next argument and the word null becomes an empty string. A
            // flag given last with no value triggers the usage message.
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
                "\nUsage: java examples.jdbc.mssqlserver4.login "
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

        Connection con = null;

        Properties p = new Properties();
        p.put("user", user);
        p.put("password", password);
        // Specify the database to use (use pubs).
        p.put("db", "pubs");
        p.put("server", server);
        // These two keys are fixed here and are not taken from the command line.
        p.put("appname", "MyApplication");
        p.put("hostname", "myhostName");


        try {
            Class c = Class.forName("weblogic.jdbc.mssqlserver4.Driver");
            Driver d = (Driver)c.newInstance();
            con = d.connect(url, p);
            if (con == null) throw new SQLException("The driver does not accept the URL " + url);
            // This line is reached only if loading and connecting raised no exception and gave a
            // connection. The connection is closed straight away in finally.
            System.out.println("Logged in successfully");
        } // try
        catch (Exception e) {
            System.out.println("Exception was thrown: " + e.getMessage());
        }
        finally {
            try{
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                System.out.println("SQLException was thrown: " + e.getMessage());
            }
        }  // finally
    } // main
} // login
