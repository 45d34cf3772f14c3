// Stand-in for the application server's enumeration helper.
package weblogic.utils.enumerations;

import java.util.Enumeration;

public class EnumerationUtils {
  /** The elements' toString() joined with separator. */
  public static String toString(Enumeration e, String separator) {
    StringBuilder s = new StringBuilder();
    for (String sep = ""; e.hasMoreElements(); sep = separator) s.append(sep).append(e.nextElement());
    return s.toString();
  }
}
