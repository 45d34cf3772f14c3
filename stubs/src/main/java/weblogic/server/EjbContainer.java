// Part of the application server stand-in: the EJB container. It starts the beans' database
// (embedded H2 with the schema that ships with the examples, bound as a DataSource), then deploys
// each bean the settings name, weblogic.ejb.deploy.<JNDI name>=<generated home class>: the home,
// given the generated bean class beside it (XBean_hash_Impl) and its method descriptors, is bound
// under the JNDI name.
package weblogic.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.TreeSet;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

import weblogic.Server;
import weblogic.ejb20.internal.BaseEJBHome;

public class EjbContainer implements AutoCloseable {
  private static final String DEPLOY = "weblogic.ejb.deploy.";

  /** Keeps the in-memory database while the server runs. */
  private final Connection keeper;

  public EjbContainer(Server server) throws Exception {
    JdbcDataSource ds = new JdbcDataSource();
    ds.setURL(server.setting("weblogic.ejb.dataSource.url", "jdbc:h2:mem:examples"));
    keeper = ds.getConnection();
    try (Reader schema = new InputStreamReader(
        Server.open(server.setting("weblogic.ejb.dataSource.schema", "examples/schema.sql")), StandardCharsets.UTF_8)) {
      RunScript.execute(keeper, schema);
    }
    server.naming().bind(server.setting("weblogic.ejb.dataSource", "examples.DataSource"), ds, false);
    for (String key : new TreeSet<>(server.settings().stringPropertyNames())) {
      if (!key.startsWith(DEPLOY)) continue;
      String homeClass = server.setting(key, "").trim();
      BaseEJBHome home = (BaseEJBHome) Class.forName(homeClass).getDeclaredConstructor().newInstance();
      home.deploy(Class.forName(homeClass.replaceFirst("_HomeImpl$", "_Impl")));
      server.export(home);
      server.naming().bind(key.substring(DEPLOY.length()), home, false);
    }
  }

  public void close() throws SQLException {
    keeper.close();
  }
}
