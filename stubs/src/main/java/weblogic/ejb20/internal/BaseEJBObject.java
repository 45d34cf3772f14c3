// Stand-in for the EJB container's base of every generated EJB object (XBean_hash_EOImpl): it
// knows its home, and its subclasses give each call a bean instance (preInvoke) and take it back
// (postInvoke), by the kind of bean.
package weblogic.ejb20.internal;

import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import weblogic.ejb20.interfaces.InvocationWrapper;

public abstract class BaseEJBObject implements EJBObject {
  BaseEJBHome home;

  /** The home itself (in the server), whose descriptors the generated calls read. */
  public EJBHome getEJBHome() { return home; }

  public Object getPrimaryKey() throws RemoteException {
    throw new RemoteException("A session bean has no primary key");
  }

  public Handle getHandle() { return new ObjectHandle(this); }

  public boolean isIdentical(EJBObject obj) throws RemoteException {
    return obj == this || obj.equals(RemoteObject.toStub(this));
  }

  protected abstract InvocationWrapper preInvoke(MethodDescriptor md) throws RemoteException;

  /** Ends a call: what the bean threw reaches the generated code as itself. */
  protected void postInvoke(InvocationWrapper inv, Throwable t) throws Exception {
    if (t instanceof Error) throw (Error) t;
    if (t != null) throw (Exception) t;
  }

  protected abstract void remove(MethodDescriptor md) throws RemoveException, RemoteException;

  static class ObjectHandle implements Handle {
    private final EJBObject obj;

    ObjectHandle(EJBObject obj) { this.obj = obj; }

    public EJBObject getEJBObject() { return obj; }
  }
}
