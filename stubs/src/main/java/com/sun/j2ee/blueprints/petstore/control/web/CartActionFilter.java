// Stands in for the pet store sample's front controller, as far as the cart page's links and forms need it:
// applies ?action=purchaseItem|removeItem (itemId) or updateCart (itemQuantity_<id>) to the session cart.
package com.sun.j2ee.blueprints.petstore.control.web;

import com.sun.j2ee.blueprints.petstore.Catalog;
import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CartActionFilter implements Filter {
  public void init(FilterConfig config) {}

  public void destroy() {}

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {
    String action = req.getParameter("action");
    if (action != null) {
      HttpSession session = ((HttpServletRequest) req).getSession(true);
      ShoppingCartWebImpl cart;
      synchronized (session) {
        cart = (ShoppingCartWebImpl) session.getAttribute("cart");
        if (cart == null) session.setAttribute("cart", cart = new ShoppingCartWebImpl());
      }
      String itemId = req.getParameter("itemId");
      if (action.equals("purchaseItem") && Catalog.item(itemId) != null) cart.addItem(itemId);
      else if (action.equals("removeItem")) cart.deleteItem(itemId);
      else if (action.equals("updateCart")) {
        for (String id : cart.getLines().keySet()) {
          String q = req.getParameter("itemQuantity_" + id);
          try {
            if (q != null) cart.updateItemQuantity(id, Integer.parseInt(q.trim()));
          } catch (NumberFormatException e) {
            // not a number: the line stays as it was
          }
        }
      }
    }
    chain.doFilter(req, res);
  }
}
