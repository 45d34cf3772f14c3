// Stand-in for the application server's JSP staleness interface (a compiled page says whether its source changed).
package weblogic.servlet.jsp;

public interface StaleIndicator {
  boolean _isStale();
}
