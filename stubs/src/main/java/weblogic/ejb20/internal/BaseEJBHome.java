// Stand-in for the EJB container's base of every generated home (XBean_hash_HomeImpl). deploy()
// gives a home its bean class and fills its md_* descriptor fields; the home makes the bean
// instances, the contexts they get and the EJB objects (exported on the server's port).
package weblogic.ejb20.internal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.Server;

public abstract class BaseEJBHome implements EJBHome {
  private final Class<?> eoImplClass;
  private final Server server = Server.current();
  Class<?> beanClass;

  protected BaseEJBHome(Class eoImplClass) {
    this.eoImplClass = eoImplClass;
  }

  /** The bean class (the generated XBean_hash_Impl); each md_* field gets its descriptor. */
  public void deploy(Class beanClass) throws IllegalAccessException {
    this.beanClass = beanClass;
    for (Field f : getClass().getFields()) {
      if (f.getType() != MethodDescriptor.class) continue;
      // md_eo_buy_SSi names buy(String, String, int), md_ejbFindBigAccounts_d ejbFindBigAccounts
      String name = f.getName().replaceFirst("^md_(eo_)?", "").split("_")[0];
      Method method = null;
      for (Method m : beanClass.getMethods()) if (m.getName().equals(name)) method = m;
      f.set(this, new MethodDescriptor(name, method));
    }
  }

  Object newBean() {
    try {
      return beanClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new EJBException(e);
    }
  }

  @SuppressWarnings("unchecked")
  <T extends BaseEJBObject> T newObject() {
    try {
      T eo = (T) eoImplClass.getDeclaredConstructor().newInstance();
      eo.home = this;
      return eo;
    } catch (ReflectiveOperationException e) {
      throw new EJBException(e);
    }
  }

  /** The object, exported so that other JVMs get a stub for it. */
  <T extends BaseEJBObject> T export(T eo) throws RemoteException {
    server.export(eo);
    return eo;
  }

  /** Calls a bean method; what it throws comes out as itself. */
  static Object invoke(Method method, Object bean, Object... args) throws Exception {
    try {
      return method.invoke(bean, args);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  /** A bean's SessionContext or EntityContext: its home, EJB object and primary key (if it has one). */
  Object context(Class<?> type, BaseEJBObject eo) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
      switch (m.getName()) {
        case "getEJBHome": return this;
        case "getEJBObject": if (eo != null) return eo; break;
        case "getPrimaryKey": if (eo != null) return eo.getPrimaryKey(); break;
        case "hashCode": return System.identityHashCode(proxy);
        case "equals": return proxy == args[0];
        case "toString": return type.getSimpleName() + " of " + beanClass.getName();
      }
      throw new IllegalStateException(m.getName() + " is not available to this bean here");
    });
  }

  protected void remove(MethodDescriptor md, Handle handle) throws RemoteException, RemoveException {
    handle.getEJBObject().remove();
  }

  protected void remove(MethodDescriptor md, Object pk) throws RemoteException, RemoveException {
    throw new RemoveException("A session bean has no primary key");
  }

  public EJBMetaData getEJBMetaData() throws RemoteException {
    throw new RemoteException("Not supported by this container");
  }

  public HomeHandle getHomeHandle() throws RemoteException {
    throw new RemoteException("Not supported by this container");
  }
}
