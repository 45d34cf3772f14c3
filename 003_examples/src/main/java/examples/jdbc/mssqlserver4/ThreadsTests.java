package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class tests multithreaded access to the
 * Microsoft JDBC driver. In does this by creating multiple
 * connections to the database and then executing a query on each
 * connection from multiple threads at once.
 * <br>
 * <blockquote><pre>
 * Usage:
 *     java examples.jdbc.mssqlserver4.ThreadsTests
 *     [-user <user>] [-password <password>] 
 *     [-server <server>] [-url <url>] 
 *     [-query <escape-syntax-query>]
 *
 * where:
 *
 *     user is the user name to be passed to the database.
 *     Default is "sa".
 *
 *     password is the password for the user.
 *     Default is "secret".
 *
 *     server is the DNS name for the database server.
 *     Default is "myHost:1433".
 *
 *     url is the URL for the database server.
 *     Default is "jdbc:weblogic:mssqlserver4".
 *
 *     query is an SQL or stored procedure query.
 *     Default is "select * from publishers".</pre></blockquote><br>
 * <P>
 * The variables you can change to affect the model are:
 * <P>
 * <blockquote><pre>
 * kTestSeconds
 * kNumberOfConnections
 * kThreadsPerConnection
 * </pre></blockquote>
 */
public class ThreadsTests {

    /**
     * Local constants
     */

    static String driverName = "weblogic.jdbc.mssqlserver4.Driver";

    /**
     * These three values set the load: 2 connections times 3 threads gives 6 readers, which run
     * for 60 seconds.
     */
    static int kNumberOfConnections = 2;
    static int kThreadsPerConnection = 3;
    static int kTestSeconds = 60;


    /**
     * The main method queries the server using the arguments passed in as parameters.<br>
     * You can pass arguments to override the default user, password, server, URL, and query
     * values; see the class description for the argument names.
     * It opens kNumberOfConnections connections, starts kThreadsPerConnection reading
     * threads on each, lets them run for kTestSeconds, then stops them and prints the totals.
     */
    
    public static void main(java.lang.String[] args) {

        String user = "sa";
        String password = "secret";
        String server = "myHost:1433";
        String URL = "jdbc:weblogic:mssqlserver4";
        String sQuery = "select * from publishers";    // use default query

        // Check for user-specified arguments.
        try {
            // Each flag consumes the next argument. The word null becomes an empty string, unknown
            // arguments are skipped, and a repeated flag keeps its last value. A flag given last
            // with no value runs off the array and lands in the catch below.
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("-user"))
                    user = args[++i].equals("null") ? "" : args[i];
                else if (args[i].equals("-password"))
                    password = args[++i].equals("null") ? "" : args[i];
                else if (args[i].equals("-server"))
                    server = args[++i].equals("null") ? "" : args[i];
                else if (args[i].equals("-url"))
                    URL = args[++i].equals("null") ? "" : args[i];
                else if (args[i].equals("-query"))
                    sQuery = args[++i].equals("null") ? "" : args[i];
            }
        }
        // Display instructions if an error occurred.
        catch (ArrayIndexOutOfBoundsException e) {
            System.err.println(
                "\nUsage: java examples.jdbc.mssqlserver4.ThreadsTests "
                + "[options] \n\n"
                + "where options include:\n"
                + "    -user <user>            "
                + "User name to be passed to database.\n"
                + "    -password <password>    "
                + "User password to be passed to database.\n"
                + "    -server <server>        DNS name of database server.\n"
                + "    -url <url>              URL of database.\n"
                + "    -query <query>          SQL query.\n");
            // Exit status 1 ends the run before any connection is attempted.
            System.exit(1);
        }

        // Properties for driver connect.
        Properties pr = new Properties();
        pr.put("user", user);
        pr.put("password", password);
        pr.put("server", server);

        Driver weblogicDriver = null;
        Connection con = null;
        // Every connection opened, so that each is closed at the end.
        Connection cons[] = new Connection[kNumberOfConnections];
        
        try {
            // Get driver and open connection.
            Class clazz = Class.forName(driverName);
            // The driver is loaded by name and called directly rather than through DriverManager.
            // Load or instantiation failures reach the generic catch below.
            weblogicDriver = (Driver) clazz.newInstance();
            
            // There is one slot per thread, kNumberOfConnections * kThreadsPerConnection in all,
            // which is 6 with the defaults.
            ReadingThread readers[] = new ReadingThread[kNumberOfConnections * kThreadsPerConnection];
            
            System.out.println("ThreadsTests - creating " + 
            			(kNumberOfConnections * kThreadsPerConnection) + 
            			" threads using " + kNumberOfConnections + " connections to the server...\n");
            
            for (int i=0;i<kNumberOfConnections;i++)
            {
                // Each connection opened here is shared by kThreadsPerConnection readers.
                con = cons[i] = weblogicDriver.connect(URL, pr);
                if (con == null) throw new SQLException("The driver does not accept the URL " + URL);
                
                for (int j=0;j<kThreadsPerConnection;j++)
                {
                    // Slots are filled row by row: connection i, thread j maps to
                    // i*kThreadsPerConnection + j. With 3 threads per connection, i=1 and j=2
                    // gives slot 5.
                    readers[(i*kThreadsPerConnection)+j] = new ReadingThread(con, sQuery);
                }
            }
            
            // Execute it
            System.out.println("ThreadsTests - " + 
       			(kNumberOfConnections * kThreadsPerConnection) + 
       			" threads were created, starting them...\n");

            // All threads are created before any starts, so every connection exists before reading
            // begins.
            for (int i=0;i<readers.length;i++)
            {
                if (readers[i] != null)
                    readers[i].start();
            }

            System.out.println("ThreadsTests - main thread is going to sleep so readers can torture the server...\n");
        	
            // The sleep takes milliseconds as an int, so 60 seconds gives 60000. Values above
            // 2147483 seconds would overflow.
            Thread.sleep(kTestSeconds * 1000);
            
            System.out.println("ThreadsTests - notifying readers that it's time to quit...\n");
            
            // Every reader is told to stop before any join. They wind down together, so the joins
            // below wait about as long as the slowest one.
            for (int i=0;i<readers.length;i++)
            {
                if (readers[i] != null)
                    readers[i].running = false;
            }
                        
            for (int i=0;i<readers.length;i++)
            {
                if (readers[i] != null && readers[i].isAlive())
                {
                    try {
                        // join orders each finished reader's writes before main reads the totals
                        // below.
                        readers[i].join();
                    }
                    catch (InterruptedException ignored) {}
                }
                
                // An interrupted join is ignored, and the slot is cleared either way.
                readers[i] = null;
            }
            
            System.out.println("\nThreadsTests - all readers stopped, we ran " + totalRuns +
            		" times (read " + totalRows + " rows total).");
            
        }
        // Trap any exceptions generated by the above call.
        catch (Exception e) {
            System.out.println("ThreadsTests - exception " + e);
        } finally {

            try{
                for (int i=0;i<cons.length;i++)
                    if (cons[i] != null)
                        cons[i].close(); 
            }
            catch (SQLException e) {
                System.out.println("SQLException was thrown: " + e.getMessage());
            }
        }
    }

    static int totalRuns = 0;
    static int totalRows = 0;
    
    /**
     * This is synchronized on the class, so concurrent calls cannot lose an addition, and both
     * totals change under the same lock.
     */
    static synchronized void updateStatistics(int numberOfRuns, int numberOfRows)
    {
        totalRuns += numberOfRuns;
        totalRows += numberOfRows;
    }
}
