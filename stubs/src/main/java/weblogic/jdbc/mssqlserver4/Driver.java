// Stand-in for the MS SQL Server JDBC driver `weblogic.jdbc.mssqlserver4.Driver` that the
// examples in examples.jdbc.mssqlserver4 load by name. It hands on to an embedded in-memory H2
// database in MS SQL Server mode: one per server and database named in the properties, made at
// the first connect in this JVM by running the seed.sql that ships beside this class (the
// server's logins, its system catalog rows, the pubs publishers table). Logins are checked by H2,
// so a wrong password is refused. The driver does the JDBC escape processing ({fn ..}, {d ..},
// {t ..}, {ts ..}); stored procedures, their batches and call escapes are run by Procedure.
package weblogic.jdbc.mssqlserver4;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {

  /** The owner connection of each database made, held open so the database lives as long as the JVM. */
  private static final Map<String, Connection> databases = new HashMap<>();
  private static final List<String> SQL_METHODS = List.of("nativeSQL", "prepareStatement",
      "prepareCall", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

  private final String prefix;
  private final String settings;
  private final String[] where;

  public Driver() {
    this("jdbc:weblogic:mssqlserver4", ";MODE=MSSQLServer", "server", "db");
  }

  /** prefix: the URLs taken; settings: H2's URL settings; where: the properties naming the database. */
  protected Driver(String prefix, String settings, String... where) {
    this.prefix = prefix;
    this.settings = settings;
    this.where = where;
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(prefix);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    StringBuilder name = new StringBuilder(prefix.substring("jdbc:weblogic:".length()));
    for (String key : where)
      name.append('/').append(info.getProperty(key, ""));
    String h2 = "jdbc:h2:mem:" + name.toString().replace(';', '_') + settings;
    synchronized (databases) {
      if (!databases.containsKey(h2)) {
        Connection owner = DriverManager.getConnection(h2, "OWNER", UUID.randomUUID().toString());
        try (Statement s = owner.createStatement()) {
          s.execute("RUNSCRIPT FROM 'classpath:/" + getClass().getPackageName().replace('.', '/')
              + "/seed.sql'");
        }
        databases.put(h2, owner);
      }
    }
    Properties login = new Properties();
    login.put("user", info.getProperty("user", ""));
    login.put("password", info.getProperty("password", ""));
    return (Connection) escaping(DriverManager.getConnection(h2, login), Connection.class);
  }

  /** The target seen through its interface type, with the SQL of each call escape-processed first. */
  static Object escaping(Object target, Class<?> type) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
      if (args != null && args.length > 0 && args[0] instanceof String
          && SQL_METHODS.contains(m.getName())) {
        args[0] = escape((String) args[0]);
        Object own = Procedure.handle(target, m.getName(), (String) args[0]);
        if (own != null)
          return own;
      }
      try {
        Object result = m.invoke(target, args);
        return m.getName().equals("createStatement") ? escaping(result, Statement.class) : result;
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    });
  }

  /** The SQL with its escape clauses outside quotes and comments turned into H2's own syntax. */
  static String escape(String sql) {
    StringBuilder out = new StringBuilder();
    for (int i = translate(sql, 0, out); i < sql.length(); i = translate(sql, i + 1, out))
      out.append('}');
    return out.toString();
  }

  /** Copies sql from i to out up to an unmatched '}' or the end, and returns where it stopped. */
  private static int translate(String sql, int i, StringBuilder out) {
    while (i < sql.length()) {
      char c = sql.charAt(i);
      int end = i + 1;
      if (c == '\'' || c == '"')
        end = past(sql, String.valueOf(c), i + 1);
      else if (sql.startsWith("--", i))
        end = past(sql, "\n", i);
      else if (sql.startsWith("/*", i))
        end = past(sql, "*/", i + 2);
      else if (c == '}')
        return i;
      else if (c == '{') {
        StringBuilder clause = new StringBuilder();
        end = translate(sql, i + 1, clause);
        out.append(clause(clause.toString(), end < sql.length()));
        i = end + 1;
        continue;
      }
      out.append(sql, i, end);
      i = end;
    }
    return i;
  }

  /** The index just past the first mark in sql from i on, or the end of sql. */
  private static int past(String sql, String mark, int i) {
    int at = sql.indexOf(mark, i);
    return at < 0 ? sql.length() : at + mark.length();
  }

  /** One escape clause, its body already translated; closed tells whether its '}' was found. */
  private static String clause(String body, boolean closed) {
    String[] words = body.trim().split("\\s+", 2);
    String rest = words.length > 1 ? words[1].trim() : "";
    switch (words[0].toLowerCase()) {
      case "fn":
        // {fn name(args)} is name(args); {fn name arg} is name(arg)
        String[] fn = rest.split("[\\s(]", 2);
        return rest.matches("(?s)\\w+\\s*\\(.*") ? rest : fn[0] + "(" + (fn.length > 1 ? fn[1].trim() : "") + ")";
      case "d":
        return "DATE " + rest;
      case "t":
        return "TIME " + rest;
      case "ts":
        return "TIMESTAMP " + rest;
      default:
        return "{" + body + (closed ? "}" : "");
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
