// Stand-in for the application server's T3 services (bound at weblogic.common.T3Services):
// the server's log and its file service.
package weblogic.common;

import weblogic.io.common.IOServicesDef;

public interface T3ServicesDef {
  LogServicesDef log();

  IOServicesDef io();
}
