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

public class NamingTree implements NamingService, AutoCloseable {

  /** What a subcontext's entry holds: its full name. */
  public static class Subcontext implements Serializable {
    public final String name;

    Subcontext(String name) { this.name = name; }
  }

  private final Map<String, Object> tree = new ConcurrentHashMap<>();
  private final Registry registry;
  private final Server server;

  public NamingTree(Server server) throws Exception {
    this.server = server;
    registry = LocateRegistry.createRegistry(server.port());
    registry.bind(NAME, server.export(this));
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
    Session session = new Session(this, server, server.realm().authenticate(principal, credentials));
    server.export(session);
    return session;
  }

  public void close() {
    for (Object obj : tree.values())
      if (obj instanceof Remote) Server.unexport((Remote) obj);
    tree.clear();
    Server.unexport(registry);
  }
}
