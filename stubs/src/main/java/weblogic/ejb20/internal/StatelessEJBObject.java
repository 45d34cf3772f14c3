// Stand-in for the EJB container's EJB object of a stateless session bean: each call borrows an
// instance from the home's pool.
package weblogic.ejb20.internal;

import java.rmi.RemoteException;

import weblogic.ejb20.interfaces.InvocationWrapper;

public abstract class StatelessEJBObject extends BaseEJBObject {

  protected InvocationWrapper preInvoke(MethodDescriptor md) throws RemoteException {
    try {
      Object bean = ((StatelessEJBHome) home).take();
      return () -> bean;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new RemoteException("Could not create a bean instance", e);
    }
  }

  protected void postInvoke(InvocationWrapper inv, Throwable t) throws Exception {
    ((StatelessEJBHome) home).release(inv.getBean());
    super.postInvoke(inv, t);
  }

  /** The object of a stateless bean holds no state: there is nothing to end. */
  protected void remove(MethodDescriptor md) {
  }
}
