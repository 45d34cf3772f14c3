// Helper of the pet store tag stand-ins: a list tag shows numItems of its list from the request's start
// parameter on; its ItemsTag runs the body once per entry, its PrevFormTag/NextFormTag page through it.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import java.io.IOException;
import java.util.List;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class ListTag extends TagSupport {
  int numItems;
  int start;
  List<?> list;

  public void setNumItems(String numItems) {
    this.numItems = Integer.parseInt(numItems);
  }

  /** The whole list, computed for this request. */
  abstract List<?> list();

  /** The request parameter that holds the index of the first entry shown. */
  abstract String startParameter();

  /** Printed instead of the body when the list is empty (null: nothing). */
  abstract String emptyMessage();

  public int doStartTag() throws JspException {
    list = list();
    try {
      start = Integer.parseInt(pageContext.getRequest().getParameter(startParameter()));
    } catch (NumberFormatException e) {
      start = 0;
    }
    if (start < 0 || start >= list.size()) start = 0;
    if (!list.isEmpty()) return EVAL_BODY_INCLUDE;
    if (emptyMessage() != null) print(pageContext, emptyMessage());
    return SKIP_BODY;
  }

  /** The entries shown. */
  List<?> window() {
    return list.subList(start, Math.min(list.size(), start + numItems));
  }

  static void print(PageContext pageContext, Object value) throws JspException {
    try {
      pageContext.getOut().print(value);
    } catch (IOException e) {
      throw new JspTagException(e.getMessage(), e);
    }
  }
}
