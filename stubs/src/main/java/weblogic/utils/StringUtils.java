// Stand-in for the application server's string helper, as the compiled JSP pages call it.
package weblogic.utils;

public class StringUtils {
  /** The value as text ("null" for null), as the pages print it or hand it to a tag's setter. */
  public static String valueOf(Object o) {
    return String.valueOf(o);
  }
}
