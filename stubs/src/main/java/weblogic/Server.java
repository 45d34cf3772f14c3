// Stand-in for the application server's main class: reads the one settings file of the examples,
// starts the naming service at t3://host:<weblogic.system.listenPort> and the T3 services, then
// each part of the server in turn, and runs until it is stopped (Ctrl-C, or stop() in tests).
package weblogic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import weblogic.security.net.ConnectionEvent;
import weblogic.security.net.ConnectionFilter;
import weblogic.security.net.FilterException;
import weblogic.server.JMSServer;
import weblogic.server.EjbContainer;
import weblogic.server.Listener;
import weblogic.server.NamingTree;
import weblogic.server.SecurityRealm;
import weblogic.server.StartupClasses;
import weblogic.server.T3ServicesImpl;
import weblogic.server.WebContainer;

public class Server {
  /** The settings file: a resource of 003_examples; weblogic.* system properties override it. */
  public static final String SETTINGS = "server.properties";

  private static volatile Server current;

  private final Properties settings;
  private final int port;
  private final Listener t3;
  private Listener t3s;
  private ConnectionFilter filter;
  private final List<AutoCloseable> stops = new ArrayList<>();
  private final List<WeakReference<Remote>> exported = new ArrayList<>();
  private SecurityRealm realm;
  private NamingTree naming;
  private boolean stopped;

  public static void main(String[] args) throws Exception {
    Server server = start(new Properties());
    Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    System.out.println("<Notice> Server started: t3://localhost:" + server.port()
        + (server.t3s == null ? "" : ", t3s://localhost:" + server.t3s.port));
    server.await();
  }

  /** Starts a server; the overrides win over the settings file and the system properties. */
  public static synchronized Server start(Properties overrides) throws Exception {
    Properties p = loadSettings();
    p.putAll(overrides);
    Server server = new Server(p);
    current = server;
    try {
      server.startParts();
      server.runMains();
      StartupClasses.run(server);
    } catch (Exception e) {
      server.stop();
      throw e;
    }
    return server;
  }

  /** The settings file, with the weblogic.* system properties over it. */
  public static Properties loadSettings() throws IOException {
    Properties p = new Properties();
    try (InputStream in = Server.class.getClassLoader().getResourceAsStream(SETTINGS)) {
      if (in != null) p.load(in);
    }
    for (String key : System.getProperties().stringPropertyNames())
      if (key.startsWith("weblogic.")) p.setProperty(key, System.getProperty(key));
    return p;
  }

  private Server(Properties settings) throws Exception {
    this.settings = settings;
    port = port("weblogic.system.listenPort", "7001");
    t3 = new Listener(this, port, "t3", null);
  }

  /** The port a setting names; 0 picks a free one, as does every port when listenPort is 0 (tests). */
  public int port(String key, String dflt) throws IOException {
    int p = setting("weblogic.system.listenPort", "").equals("0") ? 0 : Integer.parseInt(setting(key, dflt));
    if (p == 0) try (ServerSocket free = new ServerSocket(0)) { p = free.getLocalPort(); }
    return p;
  }

  /** Each part of the server starts here, in order, with one line; stop() closes them in reverse. */
  private void startParts() throws Exception {
    String filterClass = setting("weblogic.security.net.connectionFilter", "").trim();
    if (!filterClass.isEmpty()) filter = (ConnectionFilter) Class.forName(filterClass).getDeclaredConstructor().newInstance();
    realm = onStop(new SecurityRealm(this));
    t3s = Listener.ssl(this);
    naming = onStop(new NamingTree(this));
    naming.bind("weblogic.common.T3Services", new T3ServicesImpl(this), false);
    onStop(new WebContainer(this));
    onStop(new JMSServer(this));
    onStop(new EjbContainer(this));
  }

  /** Runs, in the server, the main of each class the setting weblogic.system.mainClasses names. */
  private void runMains() throws Exception {
    for (String name : setting("weblogic.system.mainClasses", "").trim().split("[\\s,]+"))
      if (!name.isEmpty()) Class.forName(name).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
  }

  /** The server running in this JVM, or null. */
  public static Server current() { return current; }

  public Properties settings() { return settings; }

  public String setting(String key, String dflt) { return settings.getProperty(key, dflt); }

  /** A file the settings name: a path, else a resource on the class path. */
  public static InputStream open(String path) throws IOException {
    if (new File(path).exists()) return new FileInputStream(path);
    InputStream in = Server.class.getClassLoader().getResourceAsStream(path);
    if (in == null) throw new FileNotFoundException(path);
    return in;
  }

  /** The port of the naming service and of every remote object the server exports. */
  public int port() { return port; }

  /** The naming tree; code in the server may also use new InitialContext(). */
  public NamingTree naming() { return naming; }

  public SecurityRealm realm() { return realm; }

  /**
   * Whether the connection filter (the class of the setting weblogic.security.net.connectionFilter)
   * lets a connection to the server in; a refused connection is closed and the server says why.
   */
  public boolean admit(Socket s, String protocol) {
    if (filter == null) return true;
    try {
      filter.accept(new ConnectionEvent(s.getInetAddress(), s.getPort(), s.getLocalPort(), protocol));
      return true;
    } catch (FilterException e) {
      System.out.println("<Security> Connection from " + s.getInetAddress().getHostAddress() + " (" + protocol
          + ") refused by the connection filter: " + e.getMessage());
      try {
        s.close();
      } catch (IOException closed) {
        // gone already
      }
      return false;
    }
  }

  /** The t3 port; the t3s port (null when the settings give none). */
  public Listener listener() { return t3; }

  public Listener sslListener() { return t3s; }

  /** Exports a remote object of this JVM on the server's t3 port; it is unexported at stop. */
  public Remote export(Remote obj) throws RemoteException {
    return export(obj, t3);
  }

  public Remote export(Remote obj, Listener listener) throws RemoteException {
    Remote stub = UnicastRemoteObject.exportObject(obj, listener.port, listener.clients, listener);
    synchronized (exported) {
      exported.removeIf(ref -> ref.get() == null);
      exported.add(new WeakReference<>(obj));
    }
    return stub;
  }

  public static void unexport(Remote obj) {
    try {
      UnicastRemoteObject.unexportObject(obj, true);
    } catch (NoSuchObjectException e) {
      // already gone
    }
  }

  /** Registers something to close when the server stops; returns it. */
  public synchronized <T extends AutoCloseable> T onStop(T part) {
    stops.add(part);
    return part;
  }

  public void stop() {
    List<AutoCloseable> parts;
    synchronized (this) {
      if (stopped) return;
      stopped = true;
      parts = new ArrayList<>(stops);
      notifyAll();
    }
    synchronized (exported) {
      List<WeakReference<Remote>> objs = new ArrayList<>(exported);
      parts.add(() -> objs.forEach(ref -> { if (ref.get() != null) unexport(ref.get()); }));
    }
    for (int i = parts.size() - 1; i >= 0; i--) {
      try {
        parts.get(i).close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    synchronized (Server.class) {
      if (current == this) current = null;
    }
  }

  private synchronized void await() throws InterruptedException {
    while (!stopped) wait();
  }
}
