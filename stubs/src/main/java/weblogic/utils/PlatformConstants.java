// Stand-in for the application server's platform constants (the generated EJB wrappers use EOL).
package weblogic.utils;

public interface PlatformConstants {
  String EOL = System.getProperty("line.separator");
}
