// Part of the application server stand-in: the naming tree. Names are flat strings ("example.one");
// a subcontext is an entry of its own. What is bound stays while the server runs.
package weblogic.server;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import weblogic.Server;
import weblogic.security.acl.User;

public class NamingTree implements NamingService, AutoCloseable {

  /** What a subcontext's entry holds: its full name. */
  public static class Subcontext implements Serializable {
    public final String name;

    Subcontext(String name) { this.name = name; }
  }

  private final Map<String, Object> tree = new ConcurrentHashMap<>();
  private final Registry registry;
  private Registry sslRegistry;
  private Session sslFront;
  private final Server server;

  /** Registries on the server's ports hold the naming service; on t3s, an anonymous user's view. */
  public NamingTree(Server server) throws Exception {
    this.server = server;
    registry = LocateRegistry.createRegistry(server.port(), null, server.listener());
    registry.bind(NAME, server.export(this));
    Listener ssl = server.sslListener();
    if (ssl != null) {
      sslRegistry = LocateRegistry.createRegistry(ssl.port, ssl.clients, ssl);
      sslFront = new Session(this, server, null, ssl);
      sslRegistry.bind(NAME, server.export(sslFront, ssl));
    }
  }

  public Object lookup(String name) throws NameNotFoundException {
    Object obj = tree.get(name);
    if (obj == null) throw new NameNotFoundException(name);
    return obj;
  }

  public void bind(String name, Object obj, boolean rebind) throws NameAlreadyBoundException {
    if (rebind) tree.put(name, obj);
    else if (tree.putIfAbsent(name, obj) != null) throw new NameAlreadyBoundException(name);
  }

  public void createSubcontext(String name) throws NameAlreadyBoundException {
    bind(name, new Subcontext(name), false);
  }

  public NamingService login(String principal, Object credentials) throws NamingException, RemoteException {
    return login(principal, credentials, server.listener());
  }

  NamingService login(String principal, Object credentials, Listener listener) throws NamingException, RemoteException {
    SecurityRealm realm = server.realm();
    Session session = new Session(this, server, credentials == null && listener.isSSL()
        ? realm.sslUser(Listener.peer()) : realm.authenticate(principal, credentials), listener);
    server.export(session, listener);
    return session;
  }

  public User getUser() { return null; }

  public void close() {
    for (Object obj : tree.values())
      if (obj instanceof Remote) Server.unexport((Remote) obj);
    tree.clear();
    Server.unexport(registry);
    if (sslRegistry != null) Server.unexport(sslRegistry);
  }
}
