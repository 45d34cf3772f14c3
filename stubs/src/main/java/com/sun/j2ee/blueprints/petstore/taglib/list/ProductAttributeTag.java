// Stand-in for the pet store sample's product attribute tag: prints id, name or description of the current product.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import com.sun.j2ee.blueprints.petstore.Catalog;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProductAttributeTag extends TagSupport {
  private String attribute;

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public int doStartTag() throws JspException {
    Catalog.Product p = (Catalog.Product) ((ItemsTag) getParent()).current();
    if ("id".equals(attribute)) ListTag.print(pageContext, p.id);
    else if ("name".equals(attribute)) ListTag.print(pageContext, p.name);
    else if ("description".equals(attribute)) ListTag.print(pageContext, p.description);
    else throw new JspTagException("unknown product attribute " + attribute);
    return SKIP_BODY;
  }
}
