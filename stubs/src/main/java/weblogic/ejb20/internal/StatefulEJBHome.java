// Stand-in for the EJB container's home of a stateful session bean: each create gives a new bean
// instance (the conversation's state) and its own EJB object.
package weblogic.ejb20.internal;

import java.lang.reflect.Method;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

public abstract class StatefulEJBHome extends BaseEJBHome {
  protected StatefulEJBHome(Class eoImplClass) {
    super(eoImplClass);
  }

  protected Object create(MethodDescriptor md, Method ejbCreate, Object[] args) throws Exception {
    StatefulEJBObject eo = newObject();
    SessionBean bean = (SessionBean) newBean();
    bean.setSessionContext((SessionContext) context(SessionContext.class, eo));
    invoke(ejbCreate, bean, args);
    eo.bean = (WLEnterpriseBean) bean;
    return export(eo);
  }
}
