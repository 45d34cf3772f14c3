// Stand-in for the pet store sample's cart list tag: the lines (item id, quantity) of the session's cart.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import com.sun.j2ee.blueprints.petstore.control.web.ShoppingCartWebImpl;
import java.util.ArrayList;
import java.util.List;

public class CartListTag extends ListTag {
  private String cartEmptyMessage;

  public void setCartEmptyMessage(String cartEmptyMessage) {
    this.cartEmptyMessage = cartEmptyMessage;
  }

  List<?> list() {
    ShoppingCartWebImpl cart = (ShoppingCartWebImpl) pageContext.getSession().getAttribute("cart");
    return cart == null ? List.of() : new ArrayList<>(cart.getLines().entrySet());
  }

  String startParameter() { return "cartStart"; }

  String emptyMessage() { return cartEmptyMessage; }
}
