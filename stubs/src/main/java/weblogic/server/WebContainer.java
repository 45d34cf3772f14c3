// Part of the application server stand-in: the web container. Serves servlets and JSP pages over
// HTTP with embedded Jetty 9.4 and its JSP engine, as one web application at the context path /.
package weblogic.server;

import java.io.File;
import java.net.URL;
import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;

import weblogic.Server;

/**
 * Settings: weblogic.httpd.port (0, or weblogic.system.listenPort=0: a free port, written back to
 * the settings once bound), weblogic.httpd.documentRoot (a folder, else a class path resource:
 * JSP pages, WEB-INF/*.tld, an optional WEB-INF/web.xml), weblogic.httpd.tempDir (the
 * application's javax.servlet.context.tempdir), and weblogic.httpd.register.PATH=CLASS, which
 * serves the servlet CLASS at /PATH (weblogic.httpd.filter.PATH=CLASS: the filter CLASS before it).
 */
public class WebContainer implements AutoCloseable {
  public static final String REGISTER = "weblogic.httpd.register.";
  public static final String FILTER = "weblogic.httpd.filter.";

  private final org.eclipse.jetty.server.Server jetty = new org.eclipse.jetty.server.Server();

  public WebContainer(Server server) throws Exception {
    ServerConnector http = new ServerConnector(jetty) {
      // every connection goes through the server's connection filter; a refused one is closed
      protected void configure(java.net.Socket socket) {
        if (server.admit(socket, "http")) super.configure(socket);
      }
    };
    http.setPort(server.port("weblogic.httpd.port", "7080"));
    jetty.addConnector(http);

    WebAppContext web = new WebAppContext();
    web.setContextPath("/");
    String root = server.setting("weblogic.httpd.documentRoot", "examples/webapp");
    URL url = new File(root).isDirectory() ? new File(root).toURI().toURL() : Server.class.getClassLoader().getResource(root);
    web.setBaseResource(Resource.newResource(url));
    String temp = server.setting("weblogic.httpd.tempDir", "");
    if (!temp.isEmpty()) {
      new File(temp).mkdirs();
      web.setTempDirectory(new File(temp));
      web.setPersistTempDirectory(true);
    }
    // classes come from the server's class path; the JSP engine starts as the container's initializer
    web.setParentLoaderPriority(true);
    web.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    web.addBean(new ServletContextHandler.Initializer(web, new JettyJasperInitializer()), true);
    for (Map.Entry<Object, Object> e : server.settings().entrySet()) {
      String key = (String) e.getKey();
      if (key.startsWith(REGISTER))
        web.addServlet(((String) e.getValue()).trim(), "/" + key.substring(REGISTER.length()));
      if (key.startsWith(FILTER))
        web.addFilter(((String) e.getValue()).trim(), "/" + key.substring(FILTER.length()), EnumSet.of(DispatcherType.REQUEST));
    }
    jetty.setHandler(web);
    jetty.start();
    server.settings().setProperty("weblogic.httpd.port", Integer.toString(http.getLocalPort()));
  }

  public void close() throws Exception {
    jetty.stop();
  }
}
