// Stand-in for the application server's stack trace helper.
package weblogic.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraceUtils {
  /** What printStackTrace prints for t. */
  public static String throwable2StackTrace(Throwable t) {
    StringWriter s = new StringWriter();
    t.printStackTrace(new PrintWriter(s, true));
    return s.toString();
  }
}
