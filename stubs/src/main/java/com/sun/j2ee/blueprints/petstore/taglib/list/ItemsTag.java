// Stand-in for the pet store sample's items tag: runs its body once for each entry its list tag shows.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import java.io.IOException;
import java.util.Iterator;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ItemsTag extends BodyTagSupport {
  private Iterator<?> entries;
  private Object current;

  public int doStartTag() {
    entries = ((ListTag) getParent()).window().iterator();
    return next() ? EVAL_BODY_TAG : SKIP_BODY;
  }

  /** Writes the entry's body to the page, then goes on to the next entry. */
  public int doAfterBody() throws JspException {
    try {
      getBodyContent().writeOut(getPreviousOut());
      getBodyContent().clearBody();
    } catch (IOException e) {
      throw new JspTagException(e.getMessage(), e);
    }
    return next() ? EVAL_BODY_TAG : SKIP_BODY;
  }

  private boolean next() {
    current = entries.hasNext() ? entries.next() : null;
    return current != null;
  }

  /** The entry whose body runs now. */
  Object current() {
    return current;
  }
}
