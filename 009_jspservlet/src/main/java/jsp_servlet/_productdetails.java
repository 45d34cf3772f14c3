/*
 * Renders a product-details page as an HTML table whose values come from custom tags. The request
 * gets a page context with a session and an 8192-byte auto-flushing writer. An outer
 * ProductDetailsTag runs as a body tag whose output is captured in pushed body content. In each
 * body pass, one ProductDetailsAttributeTag is run six times under it with different attribute
 * names, between fixed HTML including an add-to-cart link. lastTag follows the innermost started
 * tag, so a failure can unwind the writers and release that tag chain before handlePageException.
 * _isStale and _staticIsStale ask a StaleChecker whether the page resource has changed since a
 * recorded timestamp.
 */
package jsp_servlet;

import com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag;
import com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsTag;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import weblogic.servlet.jsp.JspBase;
import weblogic.servlet.jsp.StaleChecker;
import weblogic.servlet.jsp.StaleIndicator;
import weblogic.utils.StringUtils;

public final class _productdetails extends JspBase
  implements StaleIndicator
{
  /**
   * Climbs from the given tag to the top of its parent chain, releasing each tag on the way. An
   * exception from one release is swallowed so the ancestors are still released. A null tag does
   * nothing.
   */
  private static void _releaseTags(Tag tag)
  {
    while (tag != null) {
      // release() may clear the parent, so fetch it first
      Tag current = tag;
      tag = tag.getParent();
      try {
        current.release();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Casts the servlet context to StaleChecker, so it needs a container whose context implements
   * that interface, or the cast throws ClassCastException. Returns true when the resource is newer
   * than the recorded timestamp.
   */
  public boolean _isStale()
  {
    StaleChecker checker = null;
    javax.servlet.ServletContext application = null;
    long depends = 0L;
    checker = (StaleChecker)getServletConfig().getServletContext();
    if (checker.isResourceStale("/productdetails.jsp", 994658417909L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 "))
    {
      return true;
    }return false;
  }

  /**
   * Does the same check as _isStale but takes the checker as an argument, so it can run without an
   * instance or servlet config.
   */
  public static boolean _staticIsStale(StaleChecker checker) {
    javax.servlet.ServletContext application = null;
    long depends = 0L;
    if (checker.isResourceStale("/productdetails.jsp", 994658417909L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 "))
    {
      return true;
    }return false;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    getServletConfig().getServletContext();

    // Holds the innermost tag that has started and not yet been released, so the exception handler
    // knows where to begin releasing; null means nothing needs releasing.
    Tag lastTag = null;
    int __begCol = 0;
    int __begLine = 0;
    ProductDetailsTag tag0 = null;
    ProductDetailsAttributeTag tag1 = null;

    // Arguments are: this servlet, request, response, no error page URL, a session is needed, an
    // 8192-byte buffer and auto-flush on.
    PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this, request, response, null, true, 8192, true);

    JspWriter out = pageContext.getOut();
    // Keeps the base writer so the catch block can pop pushed body writers until out is back to
    // it.
    JspWriter _jspx_out = out;
    request.getSession(true);
    try {
      out.print("\n\n\n\n");
      // tag0 is a local, so it is always null here and every request gets a fresh tag.
      if (tag0 == null) {
        tag0 = new ProductDetailsTag();
      }
      ((TagSupport)tag0).setPageContext(pageContext);
      ((TagSupport)tag0).setParent(null);
      lastTag = tag0;
      // The result decides the path: SKIP_BODY jumps straight to doEndTag, and EVAL_BODY_INCLUDE
      // is rejected because the tag is treated as a BodyTag.
      int startResult = tag0.doStartTag();
      if (startResult == Tag.EVAL_BODY_INCLUDE) {
        throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsTag implements BodyTag, it cannot return Tag.EVAL_BODY_INCLUDE");
      }

      // For a buffered body, out is switched to new body content, so the whole body goes to the
      // tag and not straight to the page.
      if (startResult != Tag.SKIP_BODY) {
        if (startResult != Tag.EVAL_BODY_INCLUDE)
          out = pageContext.pushBody();
        try
        {
          ((BodyTagSupport)tag0).setBodyContent((BodyContent)out);
          ((BodyTagSupport)tag0).doInitBody();
          // Each pass writes one full table into the body content; the loop repeats while
          // doAfterBody returns EVAL_BODY_AGAIN.
          do {
            out.print("\n        <table bgcolor=white width=\"600\">\n                <tr>\n                        <td>\n                                <font size=\"5\" color=\"green\">\n                                        ");

            // One tag1 instance serves all six uses: after each release its page context and
            // parent are set again, with tag0 as the parent.
            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            // The attribute name chooses which product value this use of the tag writes; here it
            // fills the first cell in large green text.
            tag1.setAttribute(StringUtils.valueOf("ItemAttribute"));
            int __eval = tag1.doStartTag();
            // The attribute tag is not a BodyTag, so a start result that asks for a buffered body
            // is refused.
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            // SKIP_PAGE ends the page at once: tag1 and its ancestor tag0 are released, and the
            // finally block still pops the body writer on the return.
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            // Once tag1 has finished, lastTag goes back to tag0, so a later failure releases only
            // the outer tag.
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            out.print("\n                                        ");

            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            // Writes the product name next to the item attribute, inside the same font element.
            tag1.setAttribute(StringUtils.valueOf("ProdName"));
            __eval = tag1.doStartTag();
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            out.print("\n                                </font>\n                        </td>\n                        <td>\n                                ");

            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            // Currency and Inventory each fill their own table cell.
            tag1.setAttribute(StringUtils.valueOf("Currency"));
            __eval = tag1.doStartTag();
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            out.print("\n                        </td>\n                        <td>\n                                ");

            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            tag1.setAttribute(StringUtils.valueOf("Inventory"));
            __eval = tag1.doStartTag();
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            // The literal ends inside the href query string, so the ItemId value written next
            // becomes the itemId parameter of the purchase link.
            out.print("\n                        </td>\n                        <td>\n                                <a href =\"cart?action=purchaseItem&itemId=");

            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            tag1.setAttribute(StringUtils.valueOf("ItemId"));
            __eval = tag1.doStartTag();
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            out.print("\"><img src=\"../images/button_cart-add.gif\" border=\"0\" alt=\"Add Item to Your Shopping Cart\"></a>\n                        </td>\n                </tr>\n                <tr>\n                        <td colspan=\"3\">\n                                ");

            if (tag1 == null) {
              tag1 = new ProductDetailsAttributeTag();
            }
            ((TagSupport)tag1).setPageContext(pageContext);
            ((TagSupport)tag1).setParent(tag0);
            lastTag = tag1;
            // The description fills a second row spanning three columns.
            tag1.setAttribute(StringUtils.valueOf("ProdDesc"));
            __eval = tag1.doStartTag();
            if (__eval == BodyTag.EVAL_BODY_TAG) {
              throw new JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.ProductDetailsAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");
            }
            if (tag1.doEndTag() == Tag.SKIP_PAGE) {
              lastTag = null;
              _releaseTags(tag1); return;
            }
            lastTag = ((TagSupport)tag1).getParent();
            ((TagSupport)tag1).release();
            out.print("\n                        </td>\n                </tr>\n        </table>\n");
          }
          while (((BodyTagSupport)tag0).doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
        }
        finally
        {
          // restore the enclosing writer on every exit from the body
          if (startResult != Tag.EVAL_BODY_INCLUDE)
            out = pageContext.popBody();
        }
      }
      // Runs once the body is finished and its writer popped; SKIP_PAGE releases the outer tag and
      // stops the page.
      if (tag0.doEndTag() == Tag.SKIP_PAGE) {
        lastTag = null;
        _releaseTags(tag0); return;
      }
      // The outer tag has no parent, so lastTag becomes null after it ends normally.
      lastTag = ((TagSupport)tag0).getParent();
      ((BodyTagSupport)tag0).release();
      out.print("\n\n");
    } catch (Exception ex) {
      // Pops every body writer pushed since the start, so the error output goes to the page's base
      // writer.
      while (out != null && out != _jspx_out) {
        out = pageContext.popBody();
      }
      // Releases the innermost started tag and its parents; with null, as after a normal end,
      // nothing is released.
      _releaseTags(lastTag);
      pageContext.handlePageException(ex);
    }
  }
}
