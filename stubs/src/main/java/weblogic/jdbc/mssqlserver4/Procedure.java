// Stand-in for the stored procedures of the MS SQL Server and Informix servers, which the two
// driver stand-ins run themselves because H2, which they hand on to, has no procedure language.
// A small interpreter for exactly the forms that the examples' procedures and the batches around
// them use. T-SQL: `create procedure name [(]@p type [output], ...[)] as <body>`, with `declare @v
// type`, `declare c cursor for <select> for read only`, `open`, `fetch c into @v`, `close`,
// `deallocate`, `@@fetch_status`, `@@ERROR`, `select @v = expr [from ..]`, a bare `select` (a
// result set for the caller), `if` and `while` (with `begin ... end` or one statement), `goto
// label`, `label:` and `return n` (the status); Informix SPL: `create procedure name(p TYPE, ...)
// RETURNING type; DEFINE v type; <sql>; LET v = expr; RETURN v; END PROCEDURE;`, whose RETURN
// gives a one-row result set; and the batches `drop procedure name` and `if <condition>
// <statement>`. H2 runs every piece of SQL and every expression on the caller's connection, the
// variables bound as parameters. The procedures are kept in each database's table sysprocedures
// (see seed.sql); `{[? =] call name(..)}` gets the CallableStatement made here.
package weblogic.jdbc.mssqlserver4;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Procedure {

  /** Quoted strings, words (variables, numbers and dotted names among them), two-character operators, any other character. */
  private static final Pattern TOKEN =
      Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|@{0,2}[\\w#$]+(?:\\.[\\w#$]+)*|[!<>]=|<>|\\S");
  /** The words that start a statement, so end the clause before them. */
  private static final Set<String> STARTS = Set.of(";", "select", "declare", "define", "let",
      "if", "while", "begin", "end", "open", "fetch", "close", "deallocate", "return", "goto", "drop");
  private static final Pattern CALL =
      Pattern.compile("(?s)\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([\\w.]+)\\s*(?:\\((.*)\\))?\\s*}\\s*");
  private static final Pattern BATCH =
      Pattern.compile("(?is)\\s*(create\\s+procedure|drop\\s+procedure|if)\\b.*");

  /** One step of a compiled procedure; jump is where if, while and goto go on. */
  private static final class Op {
    final String kind, name;
    final List<String> sql;
    int jump = -1;

    Op(String kind, String name, List<String> sql) {
      this.kind = kind;
      this.name = name;
      this.sql = sql;
    }
  }

  private final String text;
  private final List<String> tokens = new ArrayList<>();
  private int at;
  /** The declared type of each variable and parameter, by its name in lower case. */
  private final Map<String, String> types = new HashMap<>(Map.of("@@error", "INT", "@@fetch_status", "INT"));
  private final List<String> params = new ArrayList<>();
  private final Set<String> outputs = new HashSet<>();
  private final List<Op> program = new ArrayList<>();
  private final Map<String, Integer> labels = new HashMap<>();
  /** The procedure's name, or null for a batch. */
  private String name;
  /** The type of an SPL procedure's RETURNING clause, or null. */
  private String returning;

  /** Compiles a create procedure statement or a batch. */
  private Procedure(String sql) throws SQLException {
    text = sql;
    tokens.addAll(tokenize(sql));
    if (accept("create")) {
      expect("procedure");
      name = unqualified(next());
      boolean parenthesised = accept("(");
      while (!peek(")") && !peek("as")) {
        String param = next().toLowerCase();
        types.put(param, type());
        params.add(param);
        if (accept("output"))
          outputs.add(param);
        accept(",");
      }
      if (parenthesised)
        expect(")");
      if (accept("returning")) {
        returning = type();
        accept(";");
      }
      accept("as");
    }
    // the body; an SPL body ends at END PROCEDURE
    while (at < tokens.size() && !peek("end"))
      statement();
    for (Op op : program)
      if (op.kind.equals("goto") && op.name != null)
        op.jump = labels.get(op.name);
  }

  /** The tokens of sql, with hexadecimal numbers, owner names and the & operator made H2's. */
  private static List<String> tokenize(String sql) {
    List<String> tokens = new ArrayList<>();
    Matcher m = TOKEN.matcher(sql);
    while (m.find()) {
      String t = m.group();
      if (t.matches("(?i)0x\\p{XDigit}+"))
        t = String.valueOf(Long.parseLong(t.substring(2), 16));
      t = t.replaceFirst("(?i)^(\\w+\\.)?dbo\\.", "");
      int last = tokens.size() - 1;
      if (last > 0 && tokens.get(last).equals("&")) {
        // a & b is BITAND(a, b)
        tokens.set(last, tokens.get(last - 1));
        tokens.set(last - 1, "BITAND");
        tokens.add(last, "(");
        tokens.addAll(List.of(",", t, ")"));
      } else
        tokens.add(t);
    }
    return tokens;
  }

  private void statement() throws SQLException {
    String t = next(), word = t.toLowerCase();
    switch (word) {
      case ";":
        return;
      case "begin":
        while (!accept("end"))
          statement();
        return;
      case "declare":
      case "define":
        String variable = next().toLowerCase();
        if (accept("cursor")) {
          expect("for");
          List<String> query = clause(next());
          int readOnly = indexOf(query, "for");
          emit("cursor", variable, readOnly < 0 ? query : query.subList(0, readOnly));
        } else
          types.put(variable, type());
        return;
      case "select":
      case "let":
        if (word.equals("let") || types.containsKey(lower(at)) && "=".equals(token(at + 1))) {
          String target = next().toLowerCase();
          expect("=");
          List<String> value = clause(), from = List.of();
          int f = indexOf(value, "from");
          if (f >= 0) {
            from = value.subList(f, value.size());
            value = value.subList(0, f);
          }
          List<String> select = cast(value, types.get(target));
          select.addAll(from);
          emit("set", target, select);
        } else
          emit("query", null, clause(t));
        return;
      case "if":
      case "while":
        int start = program.size();
        List<String> condition = new ArrayList<>(List.of("select", "("));
        condition.addAll(clause());
        condition.add(")");
        Op test = emit(word, null, condition);
        statement();
        if (word.equals("while"))
          emit("goto", null, null).jump = start;
        test.jump = program.size();
        return;
      case "open":
      case "close":
      case "deallocate":
        emit(word, next().toLowerCase(), null);
        return;
      case "fetch":
        String cursor = next().toLowerCase();
        expect("into");
        List<String> into = new ArrayList<>(clause());
        into.removeIf(","::equals);
        emit("fetch", cursor, into);
        return;
      case "return":
        List<String> value = clause();
        if (returning != null) {
          emit("query", null, cast(value, returning));
          value = List.of();
        }
        emit("return", null, value);
        return;
      case "goto":
        emit("goto", next().toLowerCase(), null);
        return;
      case "drop":
        if (accept("procedure")) {
          emit("drop", unqualified(next()), null);
          return;
        }
    }
    if (accept(":"))
      labels.put(word, program.size());
    else
      emit("exec", null, clause(t));
  }

  /** The tokens up to the start of the next statement, after first if given. */
  private List<String> clause(String... first) {
    List<String> clause = new ArrayList<>(List.of(first));
    for (int depth = 0; at < tokens.size(); at++) {
      String t = tokens.get(at);
      if (depth == 0 && (STARTS.contains(t.toLowerCase()) || ":".equals(token(at + 1))))
        break;
      depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
      clause.add(t);
    }
    return clause;
  }

  /** A type such as INT or varchar(30). */
  private String type() throws SQLException {
    StringBuilder type = new StringBuilder(next());
    if (peek("("))
      while (!type.toString().endsWith(")"))
        type.append(next());
    return type.toString();
  }

  private static List<String> cast(List<String> value, String type) {
    List<String> select = new ArrayList<>(List.of("select", "CAST(("));
    select.addAll(value);
    select.add(") AS " + type + ")");
    return select;
  }

  private Op emit(String kind, String name, List<String> sql) {
    Op op = new Op(kind, name, sql);
    program.add(op);
    return op;
  }

  private String token(int i) {
    return i < tokens.size() ? tokens.get(i) : null;
  }

  private String lower(int i) {
    return i < tokens.size() ? tokens.get(i).toLowerCase() : null;
  }

  private boolean peek(String word) {
    return word.equals(lower(at));
  }

  private boolean accept(String word) {
    if (!peek(word))
      return false;
    at++;
    return true;
  }

  private void expect(String word) throws SQLException {
    if (!accept(word))
      throw new SQLException("Syntax error: " + word + " expected at " + token(at) + " in: " + text, "42000");
  }

  private String next() throws SQLException {
    if (at >= tokens.size())
      throw new SQLException("Syntax error: unexpected end of: " + text, "42000");
    return tokens.get(at++);
  }

  private static int indexOf(List<String> clause, String word) {
    for (int i = 0, depth = 0; i < clause.size(); i++) {
      String t = clause.get(i);
      if (depth == 0 && t.equalsIgnoreCase(word))
        return i;
      depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
    }
    return -1;
  }

  private static String unqualified(String name) {
    return name.substring(name.lastIndexOf('.') + 1);
  }

  /** Runs the program with the variables' values; adds its result sets; gives its return status. */
  private int run(Connection c, Map<String, Object> values, List<ResultSet> results) throws SQLException {
    values.putIfAbsent("@@error", 0);
    values.putIfAbsent("@@fetch_status", 0);
    Map<String, List<String>> declared = new HashMap<>();
    Map<String, ResultSet> cursors = new HashMap<>();
    try {
      for (int pc = 0; pc < program.size(); ) {
        Op op = program.get(pc++);
        switch (op.kind) {
          case "set":
            try (PreparedStatement p = prepare(c, op.sql, values); ResultSet r = p.executeQuery()) {
              while (r.next())
                values.put(op.name, r.getObject(1));
            }
            break;
          case "query":
            results.add(query(c, op.sql, values));
            break;
          case "exec":
            try (PreparedStatement p = prepare(c, op.sql, values)) {
              p.execute();
            }
            break;
          case "if":
          case "while":
            if (!Boolean.TRUE.equals(value(c, op.sql, values)))
              pc = op.jump;
            break;
          case "goto":
            pc = op.jump;
            break;
          case "cursor":
            declared.put(op.name, op.sql);
            break;
          case "open":
            cursors.put(op.name, query(c, declared.get(op.name), values));
            break;
          case "fetch":
            ResultSet r = cursors.get(op.name);
            boolean row = r.next();
            values.put("@@fetch_status", row ? 0 : -1);
            for (int i = 0; row && i < op.sql.size(); i++)
              values.put(op.sql.get(i).toLowerCase(), r.getObject(i + 1));
            break;
          case "close":
            cursors.remove(op.name).close();
            break;
          case "deallocate":
            declared.remove(op.name);
            break;
          case "return":
            return op.sql.isEmpty() ? 0 : ((Number) value(c, cast(op.sql, "INT"), values)).intValue();
          case "drop":
            try (PreparedStatement p = c.prepareStatement("delete from sysprocedures where upper(name) = upper(?)")) {
              p.setString(1, op.name);
              if (p.executeUpdate() == 0)
                throw notFound(op.name);
            }
        }
      }
      return 0;
    } finally {
      for (ResultSet r : cursors.values())
        r.close();
    }
  }

  /** The SQL of the tokens with each variable bound as a parameter of its declared type. */
  private PreparedStatement prepare(Connection c, List<String> sql, Map<String, Object> values) throws SQLException {
    StringBuilder text = new StringBuilder();
    List<Object> binds = new ArrayList<>();
    for (String t : sql) {
      String type = types.get(t.toLowerCase());
      text.append(' ').append(type == null ? t : "CAST(? AS " + type + ")");
      if (type != null)
        binds.add(values.get(t.toLowerCase()));
    }
    PreparedStatement p = c.prepareStatement(text.toString());
    for (int i = 0; i < binds.size(); i++)
      p.setObject(i + 1, binds.get(i));
    return p;
  }

  /** The result set of the query, whose statement closes with it. */
  private ResultSet query(Connection c, List<String> sql, Map<String, Object> values) throws SQLException {
    PreparedStatement p = prepare(c, sql, values);
    p.closeOnCompletion();
    return p.executeQuery();
  }

  /** The first column of the first row of the query, or null. */
  private Object value(Connection c, List<String> sql, Map<String, Object> values) throws SQLException {
    try (PreparedStatement p = prepare(c, sql, values); ResultSet r = p.executeQuery()) {
      return r.next() ? r.getObject(1) : null;
    }
  }

  private static SQLException notFound(String name) {
    return new SQLException("Procedure \"" + name + "\" not found", "42000");
  }

  /** The driver's own handling of sql given to method of target, or null where H2 does it. */
  static Object handle(Object target, String method, String sql) throws SQLException {
    if (method.equals("prepareCall") && CALL.matcher(sql).matches())
      return call((Connection) target, sql);
    if (!(method.equals("execute") || method.equals("executeUpdate")) || !BATCH.matcher(sql).matches())
      return null;
    Connection c = ((Statement) target).getConnection();
    Procedure batch = new Procedure(sql);
    if (batch.name != null)
      try (PreparedStatement p = c.prepareStatement("insert into sysprocedures(name, body) values(?, ?)")) {
        p.setString(1, batch.name);
        p.setString(2, sql);
        p.executeUpdate();
      }
    else {
      List<ResultSet> results = new ArrayList<>();
      batch.run(c, new HashMap<>(), results);
      for (ResultSet r : results)
        r.close();
    }
    return method.equals("execute") ? (Object) false : (Object) 0;
  }

  /** object_id(name) of the MS SQL Server catalog: the id of the procedure of that name, or null. */
  public static Integer objectId(Connection c, String name) throws SQLException {
    String id = stored(c, "id", unqualified(name));
    return id == null ? null : Integer.valueOf(id);
  }

  /** The column of the stored procedure of that name, or null when there is none. */
  private static String stored(Connection c, String column, String name) throws SQLException {
    try (PreparedStatement p = c.prepareStatement("select " + column + " from sysprocedures where upper(name) = upper(?)")) {
      p.setString(1, name);
      ResultSet r = p.executeQuery();
      return r.next() ? r.getString(1) : null;
    }
  }

  /** The CallableStatement of a call escape: in, out and in-out parameters, the status, the results. */
  private static CallableStatement call(Connection c, String sql) throws SQLException {
    Matcher m = CALL.matcher(sql);
    m.matches();
    boolean status = m.group(1) != null;
    String name = unqualified(m.group(2));
    // the arguments, each a parameter marker or an expression
    List<List<String>> args = new ArrayList<>();
    List<String> tokens = tokenize(m.group(3) == null ? "" : m.group(3));
    for (int i = 0, depth = 0; i < tokens.size(); i++) {
      String t = tokens.get(i);
      if (args.isEmpty() || depth == 0 && t.equals(","))
        args.add(new ArrayList<>());
      depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
      if (depth > 0 || !t.equals(","))
        args.get(args.size() - 1).add(t);
    }
    Map<Integer, Object> in = new HashMap<>(), out = new HashMap<>();
    List<ResultSet> results = new ArrayList<>();
    int[] current = {0};
    return (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(),
        new Class<?>[] {CallableStatement.class}, (proxy, method, a) -> {
          switch (method.getName()) {
            case "setString":
              in.put((Integer) a[0], a[1]);
              return null;
            case "setAsciiStream":
              in.put((Integer) a[0], new String(((InputStream) a[1]).readNBytes(((Number) a[2]).intValue()),
                  StandardCharsets.US_ASCII));
              return null;
            case "registerOutParameter":
              return null;
            case "execute":
              for (ResultSet r : results)
                r.close();
              results.clear();
              out.clear();
              current[0] = 0;
              String body = stored(c, "body", name);
              if (body == null)
                throw notFound(name);
              Procedure procedure = new Procedure(body);
              Map<String, Object> values = new HashMap<>();
              Map<Integer, String> markers = new HashMap<>();
              int marker = status ? 2 : 1;
              for (int i = 0; i < procedure.params.size() && i < args.size(); i++) {
                String param = procedure.params.get(i);
                if (args.get(i).equals(List.of("?"))) {
                  values.put(param, in.get(marker));
                  markers.put(marker++, param);
                } else {
                  List<String> select = new ArrayList<>(List.of("select"));
                  select.addAll(args.get(i));
                  values.put(param, procedure.value(c, select, Map.of()));
                }
              }
              int rc = procedure.run(c, values, results);
              if (status)
                out.put(1, rc);
              markers.forEach((i, param) -> {
                if (procedure.outputs.contains(param))
                  out.put(i, values.get(param));
              });
              return !results.isEmpty();
            case "getResultSet":
              return current[0] < results.size() ? results.get(current[0]) : null;
            case "getUpdateCount":
              return -1;
            case "getMoreResults":
              if (current[0] < results.size())
                results.get(current[0]++).close();
              return current[0] < results.size();
            case "getInt":
              Object v = out.get(a[0]);
              return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
            case "getString":
              return out.get(a[0]) == null ? null : out.get(a[0]).toString();
            case "close":
              for (ResultSet r : results)
                r.close();
              return null;
            case "toString":
              return "CallableStatement " + sql;
            case "hashCode":
              return System.identityHashCode(proxy);
            case "equals":
              return proxy == a[0];
          }
          throw new SQLFeatureNotSupportedException(method.getName());
        });
  }

}
