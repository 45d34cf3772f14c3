// Stand-in for the pet store sample's web-tier shopping cart (the session's "cart"): item ids and quantities.
package com.sun.j2ee.blueprints.petstore.control.web;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShoppingCartWebImpl implements Serializable {
  private final Map<String, Integer> lines = new LinkedHashMap<>();

  /** One more of the item. */
  public synchronized void addItem(String itemId) {
    lines.merge(itemId, 1, Integer::sum);
  }

  public synchronized void deleteItem(String itemId) {
    lines.remove(itemId);
  }

  /** Sets the quantity of an item in the cart; 0 or less removes it. */
  public synchronized void updateItemQuantity(String itemId, int quantity) {
    if (quantity <= 0) lines.remove(itemId);
    else if (lines.containsKey(itemId)) lines.put(itemId, quantity);
  }

  /** Item id to quantity, in the order the items were added. */
  public synchronized Map<String, Integer> getLines() {
    return new LinkedHashMap<>(lines);
  }

  /** The sum of unit cost times quantity over the lines. */
  public synchronized BigDecimal getCartTotal() {
    BigDecimal total = BigDecimal.ZERO.setScale(2);
    for (Map.Entry<String, Integer> l : lines.entrySet())
      total = total.add(Catalog.item(l.getKey()).unitCost.multiply(BigDecimal.valueOf(l.getValue())));
    return total;
  }
}
