// Stand-in for the application server's checked exception of its T3 services.
package weblogic.common;

public class T3Exception extends Exception {
  public T3Exception(String msg) { super(msg); }

  public T3Exception(String msg, Throwable cause) { super(msg, cause); }
}
