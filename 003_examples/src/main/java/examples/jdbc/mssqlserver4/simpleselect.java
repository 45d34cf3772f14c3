package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
* The following class uses a Statement object to query the Server and return a ResultSet object.
* It displays the result set contents and the metadata of each column.<br>
* You can pass arguments to override the default user, password, server and URL
* values; see the usage message for argument names.
*/

public class simpleselect {

    /**
     * The main method queries the server using the arguments passed in as parameters.
     * <p>If you do not provide parameters to this method, it uses default values.
     * After executing the query, it displays the rows of the result set
     * followed by the column metadata. */
    public static void main(java.lang.String[] args){

        String user = "sa";  
        String password = "secret";  
        String server = "myHost:1433";  
        String url      = "jdbc:weblogic:mssqlserver4";

        // Check for user-specified arguments.
        try {
            // Each flag consumes the next argument and the word null becomes an empty string. A
            // flag given last with no value triggers the usage message.
            for(int i = 0; i < args.length; i++) {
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
                "\nUsage: java examples.jdbc.mssqlserver4.simpleselect "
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
        
        ResultSet rs = null;
        
        try {

            // Properties for connect.
            Properties p = new Properties();
            p.put("user", user);
            p.put("password", password);
            p.put("server", server);
            
            // Get driver, open connection, execute a query.
            Class c = Class.forName("weblogic.jdbc.mssqlserver4.Driver");
            Driver d = (Driver)c.newInstance();
            con = d.connect(url, p);
            if (con == null) throw new SQLException("The driver does not accept the URL " + url);
            stmt = con.createStatement();
            rs = stmt.executeQuery("select * from sysdatabases");

            // Display results.
            while (rs.next()) {
                // getString is used for every column, so dbid and crdate are printed in the
                // driver's string form.
                System.out.println(rs.getString("name") + " - " +
                                   rs.getString("dbid") + " - " +
                                   rs.getString("crdate"));

            }
            
            // Metadata is taken after the rows are read. rs is still open, so this works even when
            // no rows came back.
            ResultSetMetaData rsmd = rs.getMetaData();
            System.out.println("Number of Columns: "+ rsmd.getColumnCount());
            
            // Columns are numbered from 1 to getColumnCount inclusive.
            for(int i=1; i<= rsmd.getColumnCount(); i++) {
                System.out.println("Column Name: "+rsmd.getColumnName(i) );
                // isNullable gives a JDBC int code (columnNoNulls, columnNullable or
                // columnNullableUnknown), not a boolean.
                System.out.println("Nullable: "+ rsmd.isNullable(i) );
                System.out.println("Precision: "+rsmd.getPrecision(i) );
                System.out.println("Scale: "+ rsmd.getScale(i) );
                System.out.println("Size: "+ rsmd.getColumnDisplaySize(i) );
                // getColumnType prints the java.sql.Types int code, and the next line gives the
                // server's own type name.
                System.out.println("Column Type: "+ rsmd.getColumnType(i) );
                System.out.println("Column Type Name: "+ rsmd.getColumnTypeName(i) );
                System.out.println("");
            } // for
        } // try
        catch (Exception e) {
            System.out.println("Exception was thrown: " + e.getMessage());
        }
        finally {
            try {
                // Resources are closed in the reverse order of opening.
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
} // simpleselect
