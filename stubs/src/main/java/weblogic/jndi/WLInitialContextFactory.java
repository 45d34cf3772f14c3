// Stand-in for the application server's JNDI factory: with no provider URL inside the server it
// gives the server's own naming tree; otherwise it reaches the naming service at the URL
// (scheme://host:port, default t3://localhost:7001) over RMI.
package weblogic.jndi;

import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import weblogic.Server;
import weblogic.server.NamingService;

public class WLInitialContextFactory implements InitialContextFactory {

  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    Hashtable<Object, Object> env = new Hashtable<>();
    if (environment != null) env.putAll(environment);
    String url = (String) env.get(Context.PROVIDER_URL);
    Server server = Server.current();
    try {
      if (url == null && server != null) return login(server.naming(), env);
      if (url == null) url = "t3://localhost:7001";
      int at = url.indexOf("://");
      if (at < 0) throw new ConfigurationException("Bad provider URL: " + url);
      String hostPort = url.substring(at + 3);
      int colon = hostPort.lastIndexOf(':');
      String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
      int port = colon < 0 ? 7001 : Integer.parseInt(hostPort.substring(colon + 1));
      NamingService naming =
          (NamingService) LocateRegistry.getRegistry(host, port).lookup(NamingService.NAME);
      return login(naming, env);
    } catch (NumberFormatException e) {
      throw new ConfigurationException("Bad provider URL: " + url);
    } catch (NamingException e) {
      throw e;
    } catch (Exception e) {
      throw WLContext.communication(url, e);
    }
  }

  /** A context with a principal or credentials is a logged-in user's; the server checks them. */
  private static Context login(NamingService naming, Hashtable<Object, Object> env) throws Exception {
    Object principal = env.get(Context.SECURITY_PRINCIPAL);
    Object credentials = env.get(Context.SECURITY_CREDENTIALS);
    if (principal != null || credentials != null) naming = naming.login((String) principal, credentials);
    return new WLContext(naming, "", env);
  }
}
