package examples.jdbc.mssqlserver4;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/* Sample code for WebLogic JDBC for MSSQL Server 4 driver */

class ReadingThread
  extends Thread
{
  // constructor for the class
  ReadingThread(Connection conn, String sQuery)
  {
    // A null or empty query keeps the default select on publishers.
    connection = conn;

    // SQL statement
    if (sQuery != null && sQuery.length() != 0)
      query = sQuery;
  }

  // data members
  String query = "select * from publishers";
  Connection connection = null;
  /**
   * Cleared from another thread to stop this one (volatile, so this thread sees it). It is checked
   * after each row and again after each full query.
   */
  volatile boolean running = true;

  // main thread method
  public void run()
  {
    int iteration = 0;
    int totalRowsRead = 0;
    // The loop condition is refreshed only after a pass finishes, so the current statement is
    // always closed before exit.
    boolean run = running;
    while (run)
    {
      Statement stmt = null;

      try
      {
        stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery(query);

        // read the rows
        int rows = 0;
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next() && running)
        {
          for (int i = 1; i <= columns; i++)
          {
            rs.getString(i);

            // give a little time to other threads
            try
            {
              // Sleeps 25 ms after every column, so a 5-column row takes at least 125 ms.
              sleep(25);
            }
            catch (InterruptedException e)
            { /* continue no matter what */ }
          }
          rows++;
        }

        // how much did we read
        System.out.println(" read " + rows + " rows [" + this + "]...");
        ThreadsTests.updateStatistics(1, rows);
        totalRowsRead += rows;
      }
      catch (SQLException e)
      {
        System.out.println(e);
      }

      // The statement is closed whether or not the query failed. Closing it also closes its result
      // set.
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException e)
        {
          System.out.println(e);
        }
      }

      run = running;
      iteration++;
    }

    // get rid of the connection
    connection = null;

    System.out.println(toString() + " - ran the test " + iteration +
                       " times (total of " + totalRowsRead + " rows read).");
  }
}
