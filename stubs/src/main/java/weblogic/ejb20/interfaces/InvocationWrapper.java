// Stand-in for the EJB container's handle on one call: the bean instance that serves it.
package weblogic.ejb20.interfaces;

public interface InvocationWrapper {
  Object getBean();
}
