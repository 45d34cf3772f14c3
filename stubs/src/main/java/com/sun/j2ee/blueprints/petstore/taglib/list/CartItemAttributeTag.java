// Stand-in for the pet store sample's cart item attribute tag: prints a field of the current cart line.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.math.BigDecimal;
import java.util.Map;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class CartItemAttributeTag extends TagSupport {
  private String attribute, ifTrue, ifFalse;

  public void setAttribute(String attribute) {
    this.attribute = attribute;
  }

  public void setTrue(String ifTrue) {
    this.ifTrue = ifTrue;
  }

  public void setFalse(String ifFalse) {
    this.ifFalse = ifFalse;
  }

  public int doStartTag() throws JspException {
    Map.Entry<?, ?> line = (Map.Entry<?, ?>) ((ItemsTag) getParent()).current();
    Catalog.Item item = Catalog.item((String) line.getKey());
    int quantity = (Integer) line.getValue();
    Object value;
    switch (String.valueOf(attribute)) {
      case "itemid": value = item.id; break;
      case "name": value = item.product.name; break;
      case "instock": value = item.inventory >= quantity ? ifTrue : ifFalse; break;
      case "unitcost": value = item.unitCost; break;
      case "quantity": value = quantity; break;
      case "itemTotal": value = item.unitCost.multiply(BigDecimal.valueOf(quantity)); break;
      default: throw new JspTagException("unknown cart item attribute " + attribute);
    }
    ListTag.print(pageContext, value);
    return SKIP_BODY;
  }
}
