// Stand-in for the pet store sample's product details tag: the catalog item named by the request's item_id.
package com.sun.j2ee.blueprints.petstore.taglib;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.io.IOException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ProductDetailsTag extends BodyTagSupport {
  Catalog.Item item;

  /** Skips the body for an unknown item. */
  public int doStartTag() {
    item = Catalog.item(pageContext.getRequest().getParameter("item_id"));
    return item == null ? SKIP_BODY : EVAL_BODY_BUFFERED;
  }

  public int doAfterBody() throws JspException {
    try {
      getBodyContent().writeOut(getPreviousOut());
    } catch (IOException e) {
      throw new JspTagException(e.getMessage(), e);
    }
    return SKIP_BODY;
  }
}
