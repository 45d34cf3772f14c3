// Stand-in for the application server's certificate base class.
package weblogic.security;

import java.io.Serializable;

public abstract class Certificate implements Serializable {
  /** Who the certificate was issued to. */
  public abstract Entity getHolder();
}
