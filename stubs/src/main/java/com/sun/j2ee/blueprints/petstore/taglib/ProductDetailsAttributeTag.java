// Stand-in for the pet store sample's product details attribute tag: prints a field of the details tag's item.
package com.sun.j2ee.blueprints.petstore.taglib;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ProductDetailsAttributeTag extends TagSupport {
  private String attribute;

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public int doStartTag() throws JspException {
    Catalog.Item item = ((ProductDetailsTag) getParent()).item;
    Object value;
    switch (String.valueOf(attribute)) {
      case "ItemAttribute": value = item.attribute; break;
      case "ProdName": value = item.product.name; break;
      case "Currency": value = NumberFormat.getCurrencyInstance(Locale.US).format(item.unitCost); break;
      case "Inventory": value = item.inventory; break;
      case "ItemId": value = item.id; break;
      case "ProdDesc": value = item.product.description; break;
      default: throw new JspTagException("unknown item attribute " + attribute);
    }
    try {
      pageContext.getOut().print(value);
    } catch (IOException e) {
      throw new JspTagException(e.getMessage(), e);
    }
    return SKIP_BODY;
  }
}
