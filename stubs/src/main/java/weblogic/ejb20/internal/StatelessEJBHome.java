// Stand-in for the EJB container's home of a stateless session bean: one EJB object serves every
// caller, each call on a pooled bean instance (made, given its context and created on demand).
package weblogic.ejb20.internal;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public abstract class StatelessEJBHome extends BaseEJBHome {
  private final Deque<Object> pool = new ArrayDeque<>();
  private StatelessEJBObject eo;

  protected StatelessEJBHome(Class eoImplClass) {
    super(eoImplClass);
  }

  protected synchronized Object create(MethodDescriptor md) throws Exception {
    if (eo == null) eo = export(newObject());
    return eo;
  }

  synchronized Object take() throws Exception {
    if (!pool.isEmpty()) return pool.pop();
    SessionBean bean = (SessionBean) newBean();
    bean.setSessionContext((SessionContext) context(SessionContext.class, eo));
    invoke(beanClass.getMethod("ejbCreate"), bean);
    return bean;
  }

  synchronized void release(Object bean) {
    pool.push(bean);
  }
}
