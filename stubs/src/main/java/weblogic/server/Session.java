// Part of the application server stand-in: the naming service as one logged-in user (or, on the
// t3s port, an anonymous one) sees it, on one port of the server. A
// remote object of the server that the user looks up comes wrapped, so that while a method called
// through it runs, that user is the current user (weblogic.security.acl.Security.getCurrentUser).
package weblogic.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import weblogic.Server;
import weblogic.security.acl.User;

class Session implements NamingService {
  private final NamingTree tree;
  private final Server server;
  private final User user;
  private final Listener listener;
  private final Map<Object, Remote> wrapped = new IdentityHashMap<>();

  Session(NamingTree tree, Server server, User user, Listener listener) {
    this.tree = tree;
    this.server = server;
    this.user = user;
    this.listener = listener;
  }

  public Object lookup(String name) throws NamingException, RemoteException {
    Object obj = tree.lookup(name);
    return obj instanceof Remote && isLocal((Remote) obj) ? wrap((Remote) obj) : obj;
  }

  private static boolean isLocal(Remote obj) {
    try {
      return RemoteObject.toStub(obj) != obj;
    } catch (NoSuchObjectException e) {
      return false;
    }
  }

  private synchronized Remote wrap(Remote target) throws RemoteException {
    Remote proxy = wrapped.get(target);
    if (proxy == null) {
      Set<Class<?>> remotes = new LinkedHashSet<>();
      for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
        for (Class<?> i : c.getInterfaces()) if (Remote.class.isAssignableFrom(i)) remotes.add(i);
      proxy = (Remote) Proxy.newProxyInstance(target.getClass().getClassLoader(),
          remotes.toArray(new Class<?>[0]), (p, method, args) -> {
            try {
              return SecurityRealm.runAs(user, () -> method.invoke(target, args));
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          });
      server.export(proxy, listener);
      wrapped.put(target, proxy);
    }
    return proxy;
  }

  public void bind(String name, Object obj, boolean rebind) throws NamingException {
    tree.bind(name, obj, rebind);
  }

  public void createSubcontext(String name) throws NamingException {
    tree.createSubcontext(name);
  }

  public NamingService login(String principal, Object credentials) throws NamingException, RemoteException {
    return tree.login(principal, credentials, listener);
  }

  public User getUser() { return user; }
}
