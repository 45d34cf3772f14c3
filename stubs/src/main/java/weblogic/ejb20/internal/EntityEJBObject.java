// Stand-in for the EJB container's EJB object of an entity bean: it holds the entity's primary
// key; each call loads a bean instance with the entity's state and, if it succeeds, stores it.
package weblogic.ejb20.internal;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EntityBean;
import javax.ejb.NoSuchEntityException;
import javax.ejb.RemoveException;

import weblogic.Server;
import weblogic.ejb20.interfaces.InvocationWrapper;

public abstract class EntityEJBObject extends BaseEJBObject {
  Object pk;

  public Object getPrimaryKey() { return pk; }

  protected InvocationWrapper preInvoke(MethodDescriptor md) throws RemoteException {
    try {
      EntityBean bean = ((EntityEJBHome) home).load(this);
      return () -> bean;
    } catch (NoSuchEntityException e) {
      throw new NoSuchObjectException(e.getMessage());
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new RemoteException("Could not load entity " + pk, e);
    }
  }

  protected void postInvoke(InvocationWrapper inv, Throwable t) throws Exception {
    if (t == null) ((EntityBean) inv.getBean()).ejbStore();
    super.postInvoke(inv, t);
  }

  protected void remove(MethodDescriptor md) throws RemoveException, RemoteException {
    ((EntityBean) preInvoke(md).getBean()).ejbRemove();
    Server.unexport(this);
  }
}
