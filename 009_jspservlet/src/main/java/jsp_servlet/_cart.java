/*
 * Renders a session's shopping-cart page. It first makes sure a cart object is stored in the
 * session. It then writes fixed HTML mixed with custom list tags: a sidebar list set to three
 * items, and a cart table set to four items, each with previous and next paging forms. _jspService
 * drives every tag handler through the same fixed sequence: setPageContext, setParent, attribute
 * setters, doStartTag, an optional body loop via doAfterBody, doEndTag, then release. The local
 * parentTag always names the innermost active handler, so an exception can release the whole chain
 * through _releaseTags. _isStale and _staticIsStale report, through a StaleChecker, whether
 * cart.jsp or mylist.jsp is stale.
 */
package jsp_servlet;

import com.sun.j2ee.blueprints.petstore.control.web.ShoppingCartWebImpl;
import com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.CartListTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.MyListTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag;
import com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import weblogic.servlet.jsp.JspBase;
import weblogic.servlet.jsp.StaleChecker;
import weblogic.servlet.jsp.StaleIndicator;
import weblogic.utils.StringUtils;

public final class _cart extends JspBase implements StaleIndicator {
  /**
   * Releases the given handler and then each ancestor reached through getParent, stopping at a
   * null parent. An exception from one release is swallowed so the rest of the chain is still
   * released. A null argument does nothing. For example, productIdTag under itemsTag under
   * myListTag gives three release calls in that order, innermost first.
   */
  private static void _releaseTags(final Tag tag) {
    Tag t = tag;

    while (t != null) {
      final Tag t1 = t;
      // The parent is read before release is called, so the upward walk does not depend on what
      // release leaves behind in the handler.
      t = t.getParent();
      try {
        t1.release();
      } catch (final Exception e) {
        // ignore
      }
    }
  }

  /**
   * Returns true as soon as the servlet context, viewed as a StaleChecker, reports either resource
   * stale against its recorded stamp. cart.jsp is checked before mylist.jsp. The cast fails with a
   * ClassCastException if the context does not implement StaleChecker.
   */
  public boolean _isStale() {
    final StaleChecker sc = (StaleChecker) this.getServletConfig().getServletContext();
    Object c = null;
    long loadTime = 0;
    if (sc.isResourceStale("/cart.jsp", 994639546720L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")) {
      return true;
    }
    if (sc.isResourceStale("/mylist.jsp", 994639547923L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")) {
      return true;
    }
    return false;
  }

  /**
   * Makes the same two checks in the same order, but takes the checker as an argument, so the
   * question can be asked without an instance of this servlet.
   */
  public static  boolean _staticIsStale(final StaleChecker sc) {
    Object c = null;
    long loadTime = 0;
    if (sc.isResourceStale("/cart.jsp", 994639546720L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")) {
      return true;
    }

    if (sc.isResourceStale("/mylist.jsp", 994639547923L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")) {
      return true;
    }
    return false;
  }

  /**
   * Writes the whole page. Any handler whose doEndTag returns SKIP_PAGE ends rendering with an
   * early return after releasing its chain. Any exception is routed to the catch block at the end,
   * which unwinds pushed bodies and releases the active handlers.
   */
  public  void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
    ServletContext application = this.getServletConfig().getServletContext();
    Tag parentTag = null;
    int __tag1 = 0;
    int __tag2 = 0;
    int __tag3 = 0;
    // tag handlers, reused across the page
    CartItemAttributeTag cartItemTag = null;
    CartItemAttributeTag inStockTag = null;
    ProductAttributeTag productIdTag = null;
    ProductAttributeTag productNameTag = null;
    PrevFormTag prevFormTag = null;
    NextFormTag nextFormTag = null;
    CartListTag cartListTag = null;
    MyListTag myListTag = null;
    ItemsTag itemsTag = null;
    JspBase __page = this;
    // Asks for a page context with the session enabled, no error page URL, an 8192-character
    // buffer and autoflush on. The writer it returns is where all non-buffered output goes.
    final PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this,request,response,null,true,8192,true);
    JspWriter out = pageContext.getOut();
    // Kept so that the catch block can pop pushed body buffers until out is back at the page's own
    // writer.
    JspWriter __originalOut = out;
    // Passing true creates a session when the request has none, so the cart lookup below always
    // has a session to read.
    HttpSession session = request.getSession(true);
    try {
      out.print("\r\n\r\n\r\n\r\n");

      Object c = null;
        // The first read takes no lock, so the common case of an existing cart pays no
        // synchronization cost.
        ShoppingCartWebImpl cart = (ShoppingCartWebImpl) session.getAttribute("cart");

            if (cart == null) {
                // The attribute is read again under the session lock. If two requests in one
                // session both saw null above, only the first creates and stores a cart; the
                // second finds it on this re-read instead of overwriting it.
                synchronized (session) {
                    cart = (ShoppingCartWebImpl) session.getAttribute("cart");

                    if (cart == null) {
                        cart = new ShoppingCartWebImpl();
                        session.setAttribute("cart", cart);
                    }
                }
            }

      out.print("\r\n\r\n\r\n\r\n<p>\r\n<table border=\"0\">\r\n <tr>\r\n  <td width=\"15%\">\r\n   ");

      out.print("\n\n\n\n");

      // Each handler variable is created at most once per request and then reused for every
      // occurrence of its tag. That is why each use re-sets the page context, the parent and the
      // attributes before starting the tag.
      if (myListTag == null) {
        myListTag = new MyListTag();
      }
      myListTag.setPageContext(pageContext);
      myListTag.setParent(null);
      // parentTag is updated before doStartTag, so if the start call throws, the catch block
      // releases this handler and its ancestors.
      parentTag = myListTag;

      // The item count is passed as the string "3"; converting it to a number is left to
      // MyListTag.
      myListTag.setNumItems(StringUtils.valueOf("3"));

      int __eval_tag0 = myListTag.doStartTag();
      // MyListTag is not a BodyTag, so a result of EVAL_BODY_TAG is rejected with a
      // JspTagException. Any other result except SKIP_BODY writes its body straight to out.
      if (__eval_tag0 == BodyTag.EVAL_BODY_TAG)
        throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.MyListTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
      if (__eval_tag0 != Tag.SKIP_BODY) { // has body
        // The body is written once and then repeated for as long as doAfterBody returns
        // EVAL_BODY_TAG.
        do {
        out.print("\n  <table border=\"0\" bgcolor=\"#336666\" width=\"100%\">\n    <tr background=\"../images/bkg-topbar.gif\">\n      <td>\n        <center>\n          <font color=\"white\" size=\"+2\">Pet Favorites</font>\n          <br><font color=\"white\" size=\"1\">Shop for more of your favorite pets here.</font>\n        </center>\n      </td>\n    </tr>\n    <tr colspan=\"2\" bgcolor=\"#eeebcc\">\n      <td>\n        ");

        if (itemsTag == null) {
          itemsTag = new ItemsTag();
        }
        itemsTag.setPageContext(pageContext);
        // The same ItemsTag handler is used here under myListTag and again later under
        // cartListTag; setParent records which list it belongs to on each use.
        itemsTag.setParent(myListTag);
        parentTag = itemsTag;

        final int __eval_tag1 = itemsTag.doStartTag();
        // ItemsTag is a BodyTag, so EVAL_BODY_INCLUDE is rejected. Any non-SKIP_BODY result sends
        // its body into a pushed buffer instead.
        if (__eval_tag1 == Tag.EVAL_BODY_INCLUDE)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag implements BodyTag, it cannot return Tag.EVAL_BODY_INCLUDE");
        if (__eval_tag1 != Tag.SKIP_BODY) { // has body
          // From here on, out is a BodyContent buffer owned by itemsTag. Everything the body
          // prints, including the nested attribute tags, collects there rather than going to the
          // page, and the tag decides what to do with it.
          out = pageContext.pushBody();
          try { // for cleanup
            itemsTag.setBodyContent((BodyContent) out);
            // doInitBody runs once before the first body evaluation, after setBodyContent has
            // given the handler its buffer.
            itemsTag.doInitBody();
            do {
            out.print("\n          <p>\n          <a href=\"product?product_id=");

            if (productIdTag == null) {
              productIdTag = new ProductAttributeTag();
            }
            productIdTag.setPageContext(pageContext);
            productIdTag.setParent(itemsTag);
            parentTag = productIdTag;

            // Selects the product id for the link's product_id query parameter.
            productIdTag.setAttribute(StringUtils.valueOf("id"));

            if (productIdTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            // On SKIP_PAGE the handler and its ancestors are released and rendering stops. The
            // return still passes through the finally block below, so the pushed body is popped.
            if (productIdTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(productIdTag);
              return;
            }
            // After a normal end, parentTag steps back to the enclosing handler, so a later
            // exception releases from the right level and not from a handler already finished.
            parentTag = productIdTag.getParent();
            // The handler is released after each use. Its next occurrence sets its page context,
            // parent and attribute again before starting.
            productIdTag.release();

            out.print("\"\n            >");

            // The product name goes between the anchor tags, so it becomes the link text for the
            // product page.
            if (productNameTag == null) {
              productNameTag = new ProductAttributeTag();
            }
            productNameTag.setPageContext(pageContext);
            productNameTag.setParent(itemsTag);
            parentTag = productNameTag;

            productNameTag.setAttribute(StringUtils.valueOf("name"));

            if (productNameTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (productNameTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(productNameTag);
              return;
            }
            parentTag = productNameTag.getParent();
            productNameTag.release();

            out.print("\n          </a> (");

            // The id is written a second time, in parentheses after the link. productIdTag is
            // already set by this point, so the existing handler is reused.
            if (productIdTag == null) {
              productIdTag = new ProductAttributeTag();
            }
            productIdTag.setPageContext(pageContext);
            productIdTag.setParent(itemsTag);
            parentTag = productIdTag;

            productIdTag.setAttribute(StringUtils.valueOf("id"));

            if (productIdTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (productIdTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(productIdTag);
              return;
            }
            parentTag = productIdTag.getParent();
            productIdTag.release();

            out.print(")\n          </p>\n        ");

            }
            while (itemsTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
          } finally { // for cleanup
            // Runs in finally, so out returns to the enclosing writer after normal completion, an
            // early SKIP_PAGE return or an exception.
            out = pageContext.popBody();
          }
        }

          // doEndTag is called whether or not the body was evaluated, so an ItemsTag that skipped
          // its body still gets its end call and release.
          if (itemsTag.doEndTag() == Tag.SKIP_PAGE) {
            parentTag = null;
            _releaseTags(itemsTag);
            return;
          }
          parentTag = itemsTag.getParent();
          itemsTag.release();

          out.print("\n      </td>\n    </tr>\n\n    <tr>\n        ");

        if (prevFormTag == null) {
          prevFormTag = new PrevFormTag();
        }
        prevFormTag.setPageContext(pageContext);
        prevFormTag.setParent(myListTag);
        parentTag = prevFormTag;

        // The paging form is given "cart" as its action, so following the previous link reloads
        // this page.
        prevFormTag.setAction(StringUtils.valueOf("cart"));

        int __eval_tag4 = prevFormTag.doStartTag();
        if (__eval_tag4 == BodyTag.EVAL_BODY_TAG)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
        if (__eval_tag4 != Tag.SKIP_BODY) { // has body
          do {
          out.print("\n          <td align=\"left\">\n           <input type=\"image\" border=\"0\" src=\"../images/button_prev.gif\" value=\"Prev\">\n          </td>\n        ");
          }
          while (prevFormTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
        }

        // Same SKIP_PAGE handling as the other tags: release from this handler upward and stop.
        if (prevFormTag.doEndTag() == Tag.SKIP_PAGE) {
          parentTag = null;
          _releaseTags(prevFormTag);
          return;
        }
        parentTag = prevFormTag.getParent();
        prevFormTag.release();

        out.print("\n        ");

        if (nextFormTag == null) {
          nextFormTag = new NextFormTag();
        }
        nextFormTag.setPageContext(pageContext);
        nextFormTag.setParent(myListTag);
        parentTag = nextFormTag;

        // The next form has the same "cart" action as the previous form, so both paging controls
        // lead back to this page.
        nextFormTag.setAction(StringUtils.valueOf("cart"));

        int __eval_tag5 = nextFormTag.doStartTag();
        if (__eval_tag5 == BodyTag.EVAL_BODY_TAG)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
        if (__eval_tag5 != Tag.SKIP_BODY) { // has body
          do {
          out.print("\n          <td align=\"right\">\n           <input type=\"image\" border=\"0\" src=\"../images/button_more.gif\" value=\"Next\">\n         </td>\n        ");
          }
          while (nextFormTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
        }

        if (nextFormTag.doEndTag() == Tag.SKIP_PAGE) {
          parentTag = null;
          _releaseTags(nextFormTag);
          return;
        }
        parentTag = nextFormTag.getParent();
        nextFormTag.release();

        out.print("\n    </tr>\n  </table>\n");

        }
        while (myListTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
      }

      // The top-level list ends here. Its parent was set to null, so releasing its chain releases
      // only this handler.
      if (myListTag.doEndTag() == Tag.SKIP_PAGE) {
        parentTag = null;
        _releaseTags(myListTag);
        return;
      }
      parentTag = myListTag.getParent();
      myListTag.release();

      out.print("\n");

      out.print("\r\n  </td>\r\n  <td align=\"left\">\r\n   \r\n   ");

      // CartListTag is a second top-level tag with no parent. It wraps the whole cart table, the
      // total, the paging forms and the checkout link.
      if (cartListTag == null) {
        cartListTag = new CartListTag();
      }
      cartListTag.setPageContext(pageContext);
      cartListTag.setParent(null);
      parentTag = cartListTag;

      // Both the empty-cart message and the item count of "4" are passed as strings.
      cartListTag.setCartEmptyMessage(StringUtils.valueOf("Your Shopping Cart is Empty"));

      cartListTag.setNumItems(StringUtils.valueOf("4"));

      int __eval_tag6 = cartListTag.doStartTag();
      if (__eval_tag6 == BodyTag.EVAL_BODY_TAG)
        throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartListTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
      // If CartListTag returns SKIP_BODY, none of the table, item rows, total, paging forms or
      // checkout link is written.
      if (__eval_tag6 != Tag.SKIP_BODY) { // has body
        do {
        out.print("\r\n    <font size=\"5\" color=\"black\">Shopping Cart:</font>\r\n    <p>\r\n    <form action=\"cart\">\r\n     <input type=\"hidden\" name=\"action\" value=\"updateCart\">\r\n     <table bgcolor=\"white\">\r\n      <tr>\r\n       <td>\r\n        <table bgcolor=\"#336666\">\r\n         <tr background=\"../images/bkg-topbar.gif\" border=\"0\">\r\n          <th><!-- for the remove column --></th>\r\n          <th><font size=\"3\" color=\"white\">Item ID</font></th>\r\n          <th><font size=\"3\" color=\"white\">Product Name</font></th>\r\n          <th><font size=\"3\" color=\"white\">In Stock</font></th>\r\n          <th><font size=\"3\" color=\"white\">Unit Price</font></th>\r\n          <th><font size=\"3\" color=\"white\">Quantity</font></th>\r\n          <th><font size=\"3\" color=\"white\">Total Cost</font></th>\r\n         </tr>\r\n         ");

        if (itemsTag == null) {
          itemsTag = new ItemsTag();
        }
        itemsTag.setPageContext(pageContext);
        // The shared ItemsTag handler now takes cartListTag as its parent, so its rows come from
        // the cart list rather than the sidebar list.
        itemsTag.setParent(cartListTag);
        parentTag = itemsTag;

        final int __eval_tag7 = itemsTag.doStartTag();
        if (__eval_tag7 == Tag.EVAL_BODY_INCLUDE)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag implements BodyTag, it cannot return Tag.EVAL_BODY_INCLUDE");
        if (__eval_tag7 != Tag.SKIP_BODY) { // has body
          out = pageContext.pushBody();
          try { // for cleanup
            itemsTag.setBodyContent((BodyContent) out);
            itemsTag.doInitBody();
            do {
            // Each row starts with a remove link that points back to the cart with
            // action=removeItem. The item id is emitted by the attribute tag that follows.
            out.print("\r\n          <tr bgcolor=\"#eeebcc\">\r\n           <td>\r\n            <a href=\"cart?action=removeItem&itemId=");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // The item id is written four times per row: in the remove link, in the ID column, in
            // the details link and as the suffix of the quantity field name.
            cartItemTag.setAttribute(StringUtils.valueOf("itemid"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("\"><img src=\"../images/button_remove.gif\" border=\"0\" alt=\"Remove Item From Shopping Cart\"></a>\r\n           </td>\r\n           <td> ");

            // The same cartItemTag handler serves every column except in-stock. Only the attribute
            // string changes between uses.
            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            cartItemTag.setAttribute(StringUtils.valueOf("itemid"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print(" </td>\r\n           <td>\r\n            <a href=\"productdetails?item_id=");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // Here the id feeds the item_id parameter of the product-details link.
            cartItemTag.setAttribute(StringUtils.valueOf("itemid"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("\"> ");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // The item name is the visible text of the details link.
            cartItemTag.setAttribute(StringUtils.valueOf("name"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("</a>\r\n           </td>\r\n           <td>");

            // The in-stock column has its own handler variable, so the extra true and false
            // strings set here are never applied to the cartItemTag handler used for the other
            // columns.
            if (inStockTag == null) {
              inStockTag = new CartItemAttributeTag();
            }
            inStockTag.setPageContext(pageContext);
            inStockTag.setParent(itemsTag);
            parentTag = inStockTag;

            inStockTag.setAttribute(StringUtils.valueOf("instock"));

            // The strings "no" and "yes" are passed through setFalse and setTrue; they are set on
            // this handler only.
            inStockTag.setFalse(StringUtils.valueOf("no"));

            inStockTag.setTrue(StringUtils.valueOf("yes"));

            if (inStockTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (inStockTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(inStockTag);
              return;
            }
            parentTag = inStockTag.getParent();
            inStockTag.release();

            out.print("</td>\r\n           <td>");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // Fills the unit price column.
            cartItemTag.setAttribute(StringUtils.valueOf("unitcost"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            // The quantity input is named itemQuantity_ followed by the item id, so each row
            // submits its own field. The enclosing form sends these fields to cart with
            // action=updateCart.
            out.print("</td>\r\n           <td>\r\n            <input name=\"itemQuantity_");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            cartItemTag.setAttribute(StringUtils.valueOf("itemid"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("\"\r\n                 type=\"text\"\r\n                 size=\"4\"\r\n                 value=\"");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // Pre-fills the input with the item's current quantity, so resubmitting the form
            // without edits sends the same amounts back.
            cartItemTag.setAttribute(StringUtils.valueOf("quantity"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("\">\r\n           </td>\r\n           <td>");

            if (cartItemTag == null) {
              cartItemTag = new CartItemAttributeTag();
            }
            cartItemTag.setPageContext(pageContext);
            cartItemTag.setParent(itemsTag);
            parentTag = cartItemTag;

            // Fills the per-row total cost column.
            cartItemTag.setAttribute(StringUtils.valueOf("itemTotal"));

            if (cartItemTag.doStartTag() == BodyTag.EVAL_BODY_TAG)
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.CartItemAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

            if (cartItemTag.doEndTag() == Tag.SKIP_PAGE) {
              parentTag = null;
              _releaseTags(cartItemTag);
              return;
            }
            parentTag = cartItemTag.getParent();
            cartItemTag.release();

            out.print("</td>\r\n          </tr>\r\n         ");

            }
            while (itemsTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
          } finally { // for cleanup
            // Pops the cart rows' buffer, so the total row below is written to the writer that
            // encloses the cart list body.
            out = pageContext.popBody();
          }
        }

          // Ends the shared ItemsTag after the cart rows and releases it, mirroring the sidebar
          // use.
          if (itemsTag.doEndTag() == Tag.SKIP_PAGE) {
            parentTag = null;
            _releaseTags(itemsTag);
            return;
          }
          parentTag = itemsTag.getParent();
          itemsTag.release();

          out.print("\r\n         <tr background=\"../images/bkg-topbar.gif\">\r\n           <td></td>\r\n           <td><font size=\"3\" color=\"white\">Total:</font></td>\r\n           <td></td>\r\n           <td></td>\r\n           <td></td>\r\n           <td></td>\r\n           <td><font size=\"3\" color=\"white\">");

          // The grand total is read directly from the session cart, not through a tag. The cart
          // cannot be null here, because it was created and stored at the start of this method if
          // it was missing.
          out.print(StringUtils.valueOf(cart.getCartTotal()));

          out.print("</font></td>\r\n         </tr>\r\n        </table>\r\n       </td>\r\n       <td>\r\n         <input type=\"image\" border=\"0\" src=\"../images/cart-update.gif\" name=\"update\">\r\n       </td>\r\n      </form>\r\n      </tr>\r\n      <tr>\r\n       ");

        if (prevFormTag == null) {
          prevFormTag = new PrevFormTag();
        }
        prevFormTag.setPageContext(pageContext);
        // The paging forms are re-parented to cartListTag for this second use.
        prevFormTag.setParent(cartListTag);
        parentTag = prevFormTag;

        prevFormTag.setAction(StringUtils.valueOf("cart"));

        int __eval_tag11 = prevFormTag.doStartTag();
        if (__eval_tag11 == BodyTag.EVAL_BODY_TAG)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
        if (__eval_tag11 != Tag.SKIP_BODY) { // has body
          do {
          out.print("\r\n        <td align=\"left\" colspan=\"1\">\r\n         <input type=\"image\" border=\"0\" src=\"../images/button_prev.gif\" value=\"Prev\">\r\n        </td>\r\n       ");
          }
          while (prevFormTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
        }

        if (prevFormTag.doEndTag() == Tag.SKIP_PAGE) {
          parentTag = null;
          _releaseTags(prevFormTag);
          return;
        }
        parentTag = prevFormTag.getParent();
        prevFormTag.release();

        out.print("\r\n       ");

        if (nextFormTag == null) {
          nextFormTag = new NextFormTag();
        }
        nextFormTag.setPageContext(pageContext);
        nextFormTag.setParent(cartListTag);
        parentTag = nextFormTag;

        // Uses the same "cart" action as in the sidebar, so paging stays on this page.
        nextFormTag.setAction(StringUtils.valueOf("cart"));

        int __eval_tag12 = nextFormTag.doStartTag();
        if (__eval_tag12 == BodyTag.EVAL_BODY_TAG)
          throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
        if (__eval_tag12 != Tag.SKIP_BODY) { // has body
          do {
          out.print("\r\n        <td align=\"right\" colspan=\"1\">\r\n         <input type=\"image\" border=\"0\" src=\"../images/button_more.gif\" value=\"Next\">\r\n        </td>\r\n       ");
          }
          while (nextFormTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
        }

        if (nextFormTag.doEndTag() == Tag.SKIP_PAGE) {
          parentTag = null;
          _releaseTags(nextFormTag);
          return;
        }
        parentTag = nextFormTag.getParent();
        nextFormTag.release();

        out.print("\r\n      </tr>\r\n      <tr>\r\n       <td colspan=\"6\">\r\n        <br>\r\n        <a href=\"checkout\"><img src=\"");

          // The checkout button image is prefixed with the request's context path, unlike the
          // other images, which use relative ../images paths.
          out.print(StringUtils.valueOf(request.getContextPath()));

          out.print("/images/button_checkout.gif\" alt=\"Proceed To Checkout\" border=\"0\"></a>\r\n       </td>\r\n      </tr>\r\n     </table>\r\n     </td>\r\n\r\n   ");

        }
        while (cartListTag.doAfterBody() == BodyTag.EVAL_BODY_TAG);
      }

      // Ends the cart list and releases it. Its parent is null, so the release chain stops there.
      if (cartListTag.doEndTag() == Tag.SKIP_PAGE) {
        parentTag = null;
        _releaseTags(cartListTag);
        return;
      }
      parentTag = cartListTag.getParent();
      cartListTag.release();

      // Closes the outer layout table. This is written only if neither list tag returned
      // SKIP_PAGE.
      out.print("\r\n   \r\n  </td>\r\n </tr>\r\n</table>\r\n\r\n\r\n");

    }
    catch (final Exception __ee) {
      while (out != null && out != __originalOut) out = pageContext.popBody();
      // By this point every pushed body has been popped by the loop above. Releasing from
      // parentTag frees the innermost handler that was active and each enclosing handler up to the
      // top-level list.
      _releaseTags( parentTag);
      // No error page URL was given to getPageContext, so what happens to the exception is left to
      // the container's default handling.
      pageContext.handlePageException(__ee);
    }
  }

}
