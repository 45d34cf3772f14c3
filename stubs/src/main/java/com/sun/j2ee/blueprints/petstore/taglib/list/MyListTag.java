// Stand-in for the pet store sample's favourites list tag: the products of the items in the session's cart.
package com.sun.j2ee.blueprints.petstore.taglib.list;

import com.sun.j2ee.blueprints.petstore.Catalog;
import com.sun.j2ee.blueprints.petstore.control.web.ShoppingCartWebImpl;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyListTag extends ListTag {
  List<?> list() {
    Set<Catalog.Product> products = new LinkedHashSet<>();
    ShoppingCartWebImpl cart = (ShoppingCartWebImpl) pageContext.getSession().getAttribute("cart");
    if (cart != null) for (String id : cart.getLines().keySet()) products.add(Catalog.item(id).product);
    return new ArrayList<>(products);
  }

  String startParameter() { return "favoritesStart"; }

  String emptyMessage() { return null; }
}
