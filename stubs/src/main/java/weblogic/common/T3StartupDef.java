// Stand-in for the application server's startup class interface: the server creates the class its
// settings name, hands it the T3 services, then starts it with its name and arguments.
package weblogic.common;

import java.util.Hashtable;

public interface T3StartupDef {
  void setServices(T3ServicesDef services);

  String startup(String name, Hashtable args) throws Exception;
}
