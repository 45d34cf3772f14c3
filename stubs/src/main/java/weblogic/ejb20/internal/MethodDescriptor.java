// Stand-in for the EJB container's descriptor of one home or remote method: its name and the bean
// class's method of that name (which a finder calls). The container fills the md_* fields of a
// home when it deploys the bean.
package weblogic.ejb20.internal;

import java.lang.reflect.Method;

public final class MethodDescriptor {
  private final String name;
  private final Method method;

  public MethodDescriptor(String name, Method method) {
    this.name = name;
    this.method = method;
  }

  public String getName() { return name; }

  public Method getMethod() { return method; }

  public String toString() { return name; }
}
