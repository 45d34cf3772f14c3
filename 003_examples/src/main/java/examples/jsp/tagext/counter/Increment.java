/*
 * Passes count.tmp in the container's temporary directory to Count.incCount when the tag starts,
 * then skips the body.
 */
package examples.jsp.tagext.counter;

import java.io.File;

import javax.servlet.jsp.tagext.TagSupport;

public class Increment extends TagSupport {

  public int doStartTag() {
    File dir = (File) pageContext.getServletContext().getAttribute(
      "javax.servlet.context.tempdir");
    File file = new File(dir, "count.tmp");
    Count.incCount(file);
    return SKIP_BODY;
  }

}
