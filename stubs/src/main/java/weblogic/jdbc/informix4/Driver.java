// Stand-in for the Informix JDBC driver `weblogic.jdbc.informix4.Driver` that the examples in
// examples.jdbc.informix4 load by name. Like the MS SQL Server stand-in it hands on to an embedded
// in-memory H2 database (H2's own mode), one per server, port and database named in the
// properties, made at the first connect in this JVM from the seed.sql beside this class (the
// server's logins, the table of stored procedures that Procedure runs).
package weblogic.jdbc.informix4;

public class Driver extends weblogic.jdbc.mssqlserver4.Driver {

  public Driver() {
    super("jdbc:weblogic:informix4", "", "server", "port", "db");
  }
}
