// Stand-in for the EJB container's home of a bean-managed entity bean: create, the finders and
// remove by key run on a fresh bean instance; each key found becomes an EJB object of the entity.
package weblogic.ejb20.internal;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class EntityEJBHome extends BaseEJBHome {

  protected EntityEJBHome(Class eoImplClass, Class pkClass) {
    super(eoImplClass);
  }

  /** ejbCreate stores the entity and gives its key, then ejbPostCreate runs. */
  protected Object create(MethodDescriptor md, Method ejbCreate, Method ejbPostCreate, Object[] args) throws Exception {
    EntityEJBObject eo = newObject();
    EntityBean bean = (EntityBean) newBean();
    bean.setEntityContext((EntityContext) context(EntityContext.class, eo));
    eo.pk = invoke(ejbCreate, bean, args);
    invoke(ejbPostCreate, bean, args);
    return export(eo);
  }

  protected Object findByPrimaryKey(MethodDescriptor md, Object pk) throws Exception {
    return finder(md, new Object[] {pk}, 0);
  }

  /** The bean's finder; the key it gives, or each of an Enumeration of keys, as an EJB object. */
  protected Object finder(MethodDescriptor md, Object[] args, int kind) throws Exception {
    EntityBean bean = (EntityBean) newBean();
    bean.setEntityContext((EntityContext) context(EntityContext.class, null));
    Object keys = invoke(md.getMethod(), bean, args);
    if (!(keys instanceof Enumeration)) return object(keys);
    Found found = new Found();
    for (Enumeration<?> e = (Enumeration<?>) keys; e.hasMoreElements(); ) found.add(object(e.nextElement()));
    return found;
  }

  private EntityEJBObject object(Object pk) throws RemoteException {
    EntityEJBObject eo = newObject();
    eo.pk = pk;
    return export(eo);
  }

  /** A bean instance with the entity's state: its context, ejbActivate, ejbLoad. */
  EntityBean load(EntityEJBObject eo) throws Exception {
    EntityBean bean = (EntityBean) newBean();
    bean.setEntityContext((EntityContext) context(EntityContext.class, eo));
    bean.ejbActivate();
    bean.ejbLoad();
    return bean;
  }

  protected void remove(MethodDescriptor md, Object pk) throws RemoteException, RemoveException {
    EntityEJBObject eo = newObject();
    eo.pk = pk;
    eo.remove(md);
  }

  /** The EJB objects a finder found, as an Enumeration that can go to another JVM. */
  static class Found extends ArrayList<Object> implements Enumeration<Object> {
    private int next;

    public boolean hasMoreElements() { return next < size(); }

    public Object nextElement() { return get(next++); }
  }
}
