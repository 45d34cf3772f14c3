// Helper of the pet store tag stand-ins: a form to another page of the enclosing list, when there is one.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class FormTag extends TagSupport {
  private String action;
  private boolean open;

  public void setAction(String action) {
    this.action = action;
  }

  /** The first entry of the page this form goes to, or -1 for none. */
  abstract int target(ListTag list);

  public int doStartTag() throws JspException {
    ListTag list = (ListTag) getParent();
    int target = target(list);
    open = target >= 0;
    if (open)
      ListTag.print(pageContext, "<form method=\"get\" action=\"" + action + "\"><input type=\"hidden\" name=\""
          + list.startParameter() + "\" value=\"" + target + "\">");
    return open ? EVAL_BODY_INCLUDE : SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    if (open) ListTag.print(pageContext, "</form>");
    return EVAL_PAGE;
  }
}
