// Stand-in for the EJB container's EJB object of a stateful session bean: it holds its own bean
// instance, which serves one call at a time, until remove.
package weblogic.ejb20.internal;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.RemoveException;
import javax.ejb.SessionBean;

import weblogic.Server;
import weblogic.ejb20.interfaces.InvocationWrapper;
import weblogic.ejb20.interfaces.WLEnterpriseBean;

public abstract class StatefulEJBObject extends BaseEJBObject {
  WLEnterpriseBean bean;

  protected synchronized InvocationWrapper preInvoke(MethodDescriptor md) throws RemoteException {
    WLEnterpriseBean b = bean;
    if (b == null) throw new NoSuchObjectException("The session bean has been removed");
    if (b.__WL_isBusy()) throw new RemoteException("The session bean is serving another call");
    b.__WL_setBusy(true);
    return () -> b;
  }

  protected void postInvoke(InvocationWrapper inv, Throwable t) throws Exception {
    ((WLEnterpriseBean) inv.getBean()).__WL_setBusy(false);
    super.postInvoke(inv, t);
  }

  protected void remove(MethodDescriptor md) throws RemoveException, RemoteException {
    SessionBean b = (SessionBean) preInvoke(md).getBean();
    try {
      b.ejbRemove();
    } finally {
      bean = null;
      Server.unexport(this);
    }
  }
}
