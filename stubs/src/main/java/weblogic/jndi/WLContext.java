// Part of the application server stand-in: the JNDI context its factory returns, on the server's
// naming tree (in the server) or on its remote face. A java.rmi.Remote that is bound and not yet
// exported is exported first, so that other JVMs get a working stub when they look it up; when the
// bind is refused, that export is withdrawn.
package weblogic.jndi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.naming.*;

import weblogic.Server;
import weblogic.server.NamingService;
import weblogic.server.NamingTree;

class WLContext implements Context {
  private final NamingService naming;
  private final String prefix;
  private final Hashtable<Object, Object> env;

  WLContext(NamingService naming, String prefix, Hashtable<Object, Object> env) {
    this.naming = naming;
    this.prefix = prefix;
    this.env = env;
  }

  static CommunicationException communication(String what, Exception e) {
    CommunicationException ce = new CommunicationException(what);
    ce.setRootCause(e);
    return ce;
  }

  public Object lookup(String name) throws NamingException {
    if (name.isEmpty()) return new WLContext(naming, prefix, env);
    try {
      Object obj = naming.lookup(prefix + name);
      if (obj instanceof NamingTree.Subcontext)
        return new WLContext(naming, ((NamingTree.Subcontext) obj).name + ".", env);
      return obj;
    } catch (RemoteException e) {
      throw communication(name, e);
    }
  }

  public void bind(String name, Object obj) throws NamingException {
    bind(name, obj, false);
  }

  public void rebind(String name, Object obj) throws NamingException {
    bind(name, obj, true);
  }

  private void bind(String name, Object obj, boolean rebind) throws NamingException {
    try {
      boolean fresh = obj instanceof Remote && exported((Remote) obj);
      try {
        naming.bind(prefix + name, obj, rebind);
      } catch (Exception refused) {
        if (fresh) Server.unexport((Remote) obj);
        throw refused;
      }
    } catch (RemoteException e) {
      throw communication(name, e);
    }
  }

  /** True when this call exported obj (it was not exported yet). */
  private static boolean exported(Remote obj) throws RemoteException {
    try {
      RemoteObject.toStub(obj);
      return false;
    } catch (NoSuchObjectException notYet) {
      Server server = Server.current();
      if (server != null) server.export(obj);
      else UnicastRemoteObject.exportObject(obj, 0);
      return true;
    }
  }

  public Context createSubcontext(String name) throws NamingException {
    try {
      naming.createSubcontext(prefix + name);
      return new WLContext(naming, prefix + name + ".", env);
    } catch (RemoteException e) {
      throw communication(name, e);
    }
  }

  public void close() {}

  public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }

  public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }

  public void rebind(Name name, Object obj) throws NamingException { rebind(name.toString(), obj); }

  public Context createSubcontext(Name name) throws NamingException {
    return createSubcontext(name.toString());
  }

  public Hashtable<?, ?> getEnvironment() { return new Hashtable<>(env); }

  public Object addToEnvironment(String propName, Object propVal) { return env.put(propName, propVal); }

  public Object removeFromEnvironment(String propName) { return env.remove(propName); }

  public String getNameInNamespace() { return prefix.isEmpty() ? "" : prefix.substring(0, prefix.length() - 1); }

  public String composeName(String name, String prefix) {
    return prefix.isEmpty() ? name : prefix + "." + name;
  }

  public Name composeName(Name name, Name prefix) throws NamingException {
    return ((Name) prefix.clone()).addAll(name);
  }

  private static OperationNotSupportedException unsupported() {
    return new OperationNotSupportedException("not supported by this naming service");
  }

  /**
   * Unbind, rename, list, listBindings, destroySubcontext and getNameParser all throw
   * OperationNotSupportedException in this stub, whereas the application server's JNDI tree
   * supports these operations.
   */
  public void unbind(String name) throws NamingException { throw unsupported(); }

  public void unbind(Name name) throws NamingException { throw unsupported(); }

  public void rename(String oldName, String newName) throws NamingException { throw unsupported(); }

  public void rename(Name oldName, Name newName) throws NamingException { throw unsupported(); }

  public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw unsupported(); }

  public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw unsupported(); }

  public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw unsupported(); }

  public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw unsupported(); }

  public void destroySubcontext(String name) throws NamingException { throw unsupported(); }

  public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }

  public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }

  public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }

  public Object lookupLink(String name) throws NamingException { return lookup(name); }

  public Object lookupLink(Name name) throws NamingException { return lookup(name); }
}
