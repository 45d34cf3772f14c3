/*
 * Creates a session temporary table, fills it with ten rows through one prepared insert, adjusts
 * each row through a prepared update, and prints the table. The table name starts with #, so it
 * exists only for this connection and is gone once the connection closes. Options replace the
 * default credentials, server and URL, and resources are closed in finally.
 */
package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The example below creates a temporary table and then inserts 10 records into the table and updates them.<br>
 * You can pass arguments to override the default user, password, server and URL values;
 * see the usage message for the argument names.
 */
public class records {

    public static void main(java.lang.String[] args){

        String user = "sa";  
        String password = "secret"; 
        String server  = "myHost:1433"; 
        String url  = "jdbc:weblogic:mssqlserver4";

    
        // Check for user-specified arguments.
        try {
            // Each flag consumes the following argument; null becomes an empty string and a flag
            // with no value left jumps to the usage message.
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
                "\nUsage: java examples.jdbc.mssqlserver4.records "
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
        Statement stmt = null;
        PreparedStatement prms = null;
        ResultSet rs = null;
        String SQL_Create = "create table #empdemo(empid int, name char(30), dept int)";

        try {
            Properties p = new Properties();
            p.put("user", user);
            p.put("password", password);
            p.put("server", server);

            Class c = Class.forName("weblogic.jdbc.mssqlserver4.Driver");
            Driver d = (Driver)c.newInstance();
            con = d.connect(url, p);
            // A null connection means the URL was not accepted; throwing here reaches the catch
            // below instead of failing later on con.createStatement.
            if (con == null) throw new SQLException("The driver does not accept the URL " + url);
            stmt = con.createStatement();
            stmt.execute(SQL_Create);
       
            System.out.println("Inserting 10 records...");
            prms = con.prepareStatement("insert into #empdemo(empid, name, dept)" +
                                    " values (?, ?, ?)");
            // Inserts rows with empid and dept both equal to i, for i from 0 to 9, and a name such
            // as Person 3.
            for (int i = 0; i < 10; i++) {
                prms.setInt(1, i);
                prms.setString(2, "Person " + i);
                prms.setInt(3, i);
                prms.execute();
            }
            // Closed before prms is reassigned, since the finally block only sees whichever
            // statement prms holds last.
            prms.close();

            System.out.println("Updating 10 records...");
                
            prms = con.prepareStatement("update #empdemo set dept = dept + ?"
                                     + " where empid = ?");
            // Runs 100 times but only empid 0 to 9 exist, so iterations 10 to 99 change nothing;
            // each matching row gets dept plus its own id, e.g. empid 3 goes from dept 3 to 6.
            for (int i = 0; i < 100; i++) {
                       
                prms.setInt(1, i);
                prms.setInt(2, i);
                prms.execute();                   

            }

            // Reuses the first Statement, which is still open after the create.
            rs = stmt.executeQuery("select * from #empdemo");

            while (rs.next()) {
                 System.out.println(rs.getInt(1) + ", "
                             + rs.getString(2) + ", "
                             + rs.getInt(3));
            }
        } // try
        catch (Exception e) {
            System.out.println("Exception was thrown: " + e.getMessage());
        }
        finally {
            // If one close throws, the later ones in this block are skipped.
            try{
                if (stmt != null)
                    stmt.close();
                if (prms != null)
                    prms.close();
                if (con != null)
                    con.close();
            }
            catch (SQLException e) {
                System.out.println("SQLException was thrown: " + e.getMessage());
            }
        } // finally
    } // main
} // records
