// Stand-in for the application server's log service: a line written to the server's log.
package weblogic.common;

public interface LogServicesDef {
  void info(String msg) throws T3Exception;
}
