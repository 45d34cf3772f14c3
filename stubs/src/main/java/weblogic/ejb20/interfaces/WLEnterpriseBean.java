// Stand-in for what the EJB container asks of a generated bean class (XBean_hash_Impl): its
// method state (set by the generated wrappers) and busy flag (a stateful bean serves one call at
// a time).
package weblogic.ejb20.interfaces;

public interface WLEnterpriseBean {
  int __WL_getMethodState();

  void __WL_setMethodState(int state);

  boolean __WL_isBusy();

  void __WL_setBusy(boolean busy);
}
