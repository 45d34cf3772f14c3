// Stand-in for the application server's JNDI factory: with no provider URL inside the server it
// gives the server's own naming tree; otherwise it reaches the naming service at the URL
// (scheme://host:port, default t3://localhost:7001; t3s and https over SSL) over RMI.
package weblogic.jndi;

import java.io.InputStream;
import java.rmi.registry.LocateRegistry;
import java.security.AccessController;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;

import weblogic.Server;
import weblogic.server.NamingService;
import weblogic.server.SSLClientSockets;

public class WLInitialContextFactory implements InitialContextFactory {

  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    Hashtable<Object, Object> env = new Hashtable<>();
    if (environment != null) env.putAll(environment);
    return new WLContext(naming(env), "", env);
  }

  /**
   * The naming service an environment reaches: with no URL inside the server its own tree, else
   * the one at the URL; as the user its principal and credentials (or t3s client certificate) log
   * in as; with none, as the user a JAAS login gave the Subject of Subject.doAs.
   */
  public static NamingService naming(Hashtable<?, ?> env) throws NamingException {
    String url = (String) env.get(Context.PROVIDER_URL);
    Server server = Server.current();
    try {
      NamingService naming;
      InputStream[] certs = null;
      if (url == null && server != null) {
        naming = server.naming();
      } else {
        if (url == null) url = "t3://localhost:7001";
        int at = url.indexOf("://");
        if (at < 0) throw new ConfigurationException("Bad provider URL: " + url);
        String hostPort = url.substring(at + 3);
        int colon = hostPort.lastIndexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        int port = colon < 0 ? 7001 : Integer.parseInt(hostPort.substring(colon + 1));
        SSLClientSockets ssl = null;
        if (url.startsWith("t3s:") || url.startsWith("https:")) {
          certs = (InputStream[]) env.get(Environment.SSL_CLIENT_CERTIFICATE);
          SSLClientSockets.use(certs, (String) env.get(Environment.SSL_CLIENT_KEY_PASSWORD),
              (String) env.get(Environment.SSL_SERVER_NAME));
          ssl = SSLClientSockets.current();
        }
        naming = (NamingService) LocateRegistry.getRegistry(host, port, ssl).lookup(NamingService.NAME);
      }
      Object principal = env.get(Context.SECURITY_PRINCIPAL);
      Object credentials = env.get(Context.SECURITY_CREDENTIALS);
      if (principal != null || credentials != null || certs != null)
        return naming.login((String) principal, credentials);
      Subject subject = Subject.getSubject(AccessController.getContext());
      if (subject != null)
        for (NamingService session : subject.getPublicCredentials(NamingService.class)) return session;
      return naming;
    } catch (NumberFormatException e) {
      throw new ConfigurationException("Bad provider URL: " + url);
    } catch (NamingException e) {
      throw e;
    } catch (Exception e) {
      throw WLContext.communication(url, e);
    }
  }
}
