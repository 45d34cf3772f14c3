// Stand-in for the application server's JSP staleness checker (its servlet context plays it there).
package weblogic.servlet.jsp;

public interface StaleChecker {
  /** True when the resource changed since it was compiled at compiledLastModified by serverVersion. */
  boolean isResourceStale(String resourcePath, long compiledLastModified, String serverVersion);
}
