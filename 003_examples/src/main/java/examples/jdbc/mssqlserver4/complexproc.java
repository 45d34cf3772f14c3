/*
 * Drops and recreates a stored procedure that walks the server's database list with a cursor, then
 * calls it through JDBC escape syntax with a return status and one output parameter. Command-line
 * options replace the default credentials, server and URL before the driver is loaded by name and
 * connected. Every result set and update count the call produces is drained first, and only then
 * are the return status and output value read and printed. The statements and the connection are
 * closed in finally whether or not a step failed.
 */
package examples.jdbc.mssqlserver4;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

/**
 * Creates a stored procedure with an output parameter, calls it and prints
 * its result sets, return status and output value.<br>
 * You can pass arguments to override the default user, password, server and URL
 * values; see the usage message for argument names.
 */
public class complexproc {

    public static void main(java.lang.String[] args){

        String user     = "sa";  
        String password = "secret";  
        String server    = "myHost:1433"; 
        String url      = "jdbc:weblogic:mssqlserver4";

        // Check for user-specified arguments.
        try {
            // Each recognised option consumes the next argument through ++i, and the literal word
            // null becomes an empty string; an option given last with no value runs past the array
            // and lands in the usage handler below. Unrecognised arguments are skipped.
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
                "\nUsage: java examples.jdbc.mssqlserver4.complexproc "
                + "[options] \n\n"
                + "where options include:\n"
                + "    -user <user>            "
                + "User name to be passed to database.\n"
                + "    -password <password>    "
                + "User password to be passed to database.\n"
                + "    -server <server>        DNS name of database server.\n"
                + "    -url <url>              URL of database.\n");
            // Exits with status 1 so nothing below runs with half-parsed options.
            System.exit(1);
        }
        
        // Declared outside the try so finally can close whatever was opened before a failure.
        Connection      con            = null;
        Statement       stmt           = null;
        CallableStatement cstmt        = null;
        ResultSet       rs             = null;

        try {
    
            Properties p = new Properties();
            p.put ("user", user);
            p.put ("password", password);
            p.put("server", server);
   
            // Get driver, create a connection.
            Class c = Class.forName("weblogic.jdbc.mssqlserver4.Driver");
            Driver d = (Driver)c.newInstance();
            con = d.connect(url, p);
            // Driver.connect returns null rather than throwing when it does not accept the URL, so
            // this turns that case into an exception handled by the outer catch.
            if (con == null) throw new SQLException("The driver does not accept the URL " + url);
   
            // This proc walks master.dbo.sysdatabases with a cursor, returns the
            // last database name as an output string and the error code as status.
            String setup_proc =
                " if exists (select * from sysobjects "
                + "where id =  object_id('dbo.sp_myname') "
                + "and sysstat & 0xf = 4) "
                + " drop procedure dbo.sp_myname";

            // The procedure sets @aname to 'no name', then fetches rows in a loop; a fetch status
            // of -1 inside the loop sets the return code to 88 and one of -2 sets 77, both jumping
            // to WAY_OUT, which closes the cursor, selects @aname as a one-row result set and
            // returns the code.
            String create_proc  =
                " create procedure sp_myname @aname varchar(30) output as "
                + " begin                                                      "
                + "   declare @string varchar(30)                              "
                + "   select @aname = 'no name'                                "
                + "   declare @tmp_return_code INT                             "
                + "   declare str_cursor cursor for                            "
                + "      select name from master.dbo.sysdatabases              "
                + "      for read only                                         "
                + "   IF @@ERROR != 0                                          "
                + "   begin                                                    "
                + "      RETURN @@ERROR                                        "
                + "   end                                                      "
                + "   open str_cursor                                          "
                + "   IF @@ERROR != 0                                          "
                + "   begin                                                    "
                + "      RETURN @@ERROR                                        "
                + "   end                                                      "
                + "                                                            "
                + "   fetch str_cursor into @string                            "
                + "                                                            "
                + "   SELECT @tmp_return_code = @@ERROR                        "
                + "   IF @tmp_return_code != 0                                 "
                + "   begin                                                    "
                + "      GOTO WAY_OUT                                          "
                + "   end                                                      "
                + "                                                            "
                + "   WHILE (@@fetch_status = 0)                               "
                + "     BEGIN                                                  "
                + "      FETCH str_cursor INTO @string                         "
                + "                                                            "
                + "      IF @@fetch_status = -1                                "
                + "      begin                                                 "
                + "        select @tmp_return_code = 88                        "
                + "        GOTO WAY_OUT                                        "
                + "      end                                                   "
                + "                                                            "
                + "      IF @@fetch_status = -2                                "
                + "      begin                                                 "
                + "        select @tmp_return_code = 77                        "
                + "        GOTO WAY_OUT                                        "
                + "      end                                                   "
                + "                                                            "
                + "          select @aname = @string                           "
                + "          SELECT @tmp_return_code = @@ERROR                 "
                + "          IF @tmp_return_code != 0                          "
                + "          begin                                             "
                + "              RETURN @tmp_return_code                       "
                + "          end                                               "
                + "                                                            "
                + "   END                                                      "
                + "                                                            "
                + " WAY_OUT:                                                   "
                + "      CLOSE str_cursor                                      "
                + "      DEALLOCATE  str_cursor                                "
                + "      select @aname                                         "
                + "      return @tmp_return_code                               "
                + "                                                            "
                + " end                                                        "
                ;


            stmt = con.createStatement();
            // Runs the conditional drop first so the create on the next step does not fail when
            // the procedure is left over from an earlier run.
            stmt.executeUpdate(setup_proc);
            System.out.println("setup_proc executed\n");

            stmt.executeUpdate(create_proc);
            // In the call escape the first marker receives the procedure's return status and the
            // second is bound to @aname, which is why both are registered as out parameters before
            // execute.
            cstmt= con.prepareCall("{ ? = call sp_myname(?)}");
            cstmt.registerOutParameter(1, Types.INTEGER);
            cstmt.registerOutParameter(2, Types.VARCHAR);
            cstmt.execute();
            int updateCount = 0;
            // Walks every result the call produced; by the JDBC contract the end is reported as no
            // result set together with an update count of -1.
            while (true) {
                rs = cstmt.getResultSet();
                updateCount = cstmt.getUpdateCount();
                if (rs==null && updateCount==-1) {
                    break;
                }

                if (rs != null) {
                    while (rs.next() ) {
                        // Prints the first column of each row; with the procedure above this
                        // includes the value selected at WAY_OUT.
                        System.out.println("Get first col by id:" + rs.getString(1));
                    }
                rs.close();
                }
                else {
                System.out.println("Update count = " + cstmt.getUpdateCount());  
                }
                // Advances to the next result and closes any current ResultSet, so the top of the
                // loop sees fresh values; without it the loop would keep seeing the same result
                // and never end.
                cstmt.getMoreResults();
            }

            // Read only after the loop, once every result of the call has been consumed.
            System.out.println("Output status: "+cstmt.getInt(1));
            String out=cstmt.getString(2);
            System.out.println("Output param:  "+out);

        } // try
        catch (Exception e) {
            // Any failure from loading the driver through reading the outputs ends up here, and
            // only its message is printed.
            System.out.println("Exception was trown: " + e.getMessage());
        }
        finally {
            // Closes in reverse order of creation; rs is normally null here because the loop ends
            // when getResultSet returns null. If one close throws, the later ones in this block
            // are skipped.
            try{
                if (rs != null) rs.close(); 
                if (cstmt != null) cstmt.close(); 
                if (stmt != null) stmt.close(); 
                if (con != null) con.close();
            }
            catch (SQLException e) {
                System.out.println("SQLException during close(): " + e.getMessage());
            }
        } // finally
    } // main
}
