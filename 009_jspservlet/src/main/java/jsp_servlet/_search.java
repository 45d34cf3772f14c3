/*
 * Renders a product search results page: it passes the search_text request parameter to a
 * search-list tag handler, then nests three kinds of handler inside it. An items handler repeats a
 * table row, and within that row a product-attribute handler is asked for the id, the name and the
 * description. Previous and next form handlers carry the escaped query to the following request.
 * _jspService takes each handler through setPageContext, setParent, doStartTag, doAfterBody,
 * doEndTag and release, in that order. It keeps the innermost open handler in pageTags so that
 * SKIP_PAGE or an exception can release the open chain through _releaseTags.
 */
package jsp_servlet;

public final class _search extends weblogic.servlet.jsp.JspBase implements weblogic.servlet.jsp.StaleIndicator  {

    /**
     * Releases the given handler and then each ancestor, innermost first; a null argument does
     * nothing.
     */
    private static void _releaseTags(javax.servlet.jsp.tagext.Tag t){
        while(t != null){
            // The parent is read before release() so the walk does not depend on what release
            // leaves in the handler.
            javax.servlet.jsp.tagext.Tag next = t.getParent();
            try{
                // Exceptions from one release are swallowed so the remaining ancestors are still
                // released.
                t.release();
            }catch(java.lang.Exception ex){
            }
            t = next;
        }
    }

    // Escapes a value so it can be placed inside an HTML attribute.
    private static String escapeHtml(String value) {
        // Null passes through unchanged rather than becoming an empty string.
        if (value == null) {
            return null;
        }
        // The input length is only a starting capacity: each entity makes the output longer, so
        // "a&b" (3 chars) becomes "a&amp;b" (7 chars).
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }


    /**
     * Reports whether /search.jsp has changed by delegating to the servlet context, which must
     * implement StaleChecker or the cast below throws ClassCastException.
     */
    public boolean _isStale()  {

        javax.servlet.ServletContext _application = ((weblogic.servlet.jsp.JspBase) this).getServletConfig().getServletContext();
        javax.servlet.ServletConfig config = null;
        java.lang.Class c = null;
        
        long oldTime, newTime;
        weblogic.servlet.jsp.StaleChecker checker = (weblogic.servlet.jsp.StaleChecker)_application;
     
            // The path is checked against the fixed stamp and build values recorded with this
            // class; any mismatch the checker reports makes the page stale.
            if (checker.isResourceStale("/search.jsp", 994639547970L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")){
             return true;
            }


         
          return false;
    }
    
    /**
     * Same check as _isStale, but the caller supplies the checker, so no servlet instance or
     * config is needed.
     */
    public static boolean _staticIsStale(weblogic.servlet.jsp.StaleChecker checker)  {

        javax.servlet.ServletConfig config = null;
        java.lang.Class c = null;
        
        long oldTime, newTime;
     
            if (checker.isResourceStale("/search.jsp", 994639547970L, "WebLogic Server 6.1  07/23/2001 22:31:20 #129251 ")){
                return true;
            }

          return false;
    }
    
    public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
		  throws java.io.IOException, javax.servlet.ServletException
    {
        javax.servlet.ServletConfig config = ((weblogic.servlet.jsp.JspBase) this)
          .getServletConfig();
        javax.servlet.ServletContext _application = config.getServletContext();
 	    javax.servlet.jsp.tagext.Tag pageTags = null;
        int itemNumber = 0;
        int nextItemNumber = 0;
        int prevItemNumber = 0;
        com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag productAttribute = null;
        com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag prevForm = null;
        com.sun.j2ee.blueprints.petstore.taglib.list.SearchListTag searchTags = null;
        com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag nextForm = null;
        com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag items = null;

jsp_servlet._search page = this;
    // Arguments are this servlet, the request and response, no error page, a session required, an
    // 8192-byte buffer and auto-flush on.
    javax.servlet.jsp.PageContext pageContext = javax.servlet.jsp.JspFactory.getDefaultFactory().getPageContext(this, request, response, null, true, 8192, true);
	javax.servlet.jsp.JspWriter _originalOut = pageContext.getOut();
        javax.servlet.jsp.JspWriter out = _originalOut;
	
    
        // Creates the session up front if none exists, before any output is buffered.
        request.getSession(true);



	

	
	
    

	  try {

	

        out.print("\n\n\n\n\n\n");

// Handler locals start null on each request, so every request builds its own handler instances.
if (searchTags == null)
{
searchTags = new com.sun.j2ee.blueprints.petstore.taglib.list.SearchListTag();
}
searchTags.setPageContext(pageContext);
searchTags.setParent(null);

pageTags = searchTags;

// The list is set up for 4 items per page, with the user's query and a message to use when nothing
// matches.
searchTags.setNumItems(weblogic.utils.StringUtils.valueOf("4"));
searchTags.setSearchText(request.getParameter("search_text"));
searchTags.setEmptyList(weblogic.utils.StringUtils.valueOf("No products found"));

int _result = searchTags.doStartTag();

// SearchListTag is not a BodyTag, so a buffered-body result is a contract breach and is rejected
// before any body is written.
if (_result == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.SearchListTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

// On any result other than SKIP_BODY the enclosed table is written, and it is written again for as
// long as doAfterBody asks for another pass.
if (_result != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
do {

        out.print("\n\n   <table border=\"0\" bgcolor=\"#336666\">\n      <tr background=\"../images/bkg-topbar.gif\">\n        <th><font color=\"white\" size=\"3\">Product ID</font></th>\n        <th><font color=\"white\" size=\"3\">Product Name</font></th>\n        <th><font color=\"white\" size=\"3\">Description</font></th>\n      </tr>\n\n      ");

if (items == null)
{
items = new com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag();
}
items.setPageContext(pageContext);
items.setParent(searchTags);

pageTags = items;


_result = items.doStartTag();

// ItemsTag is a BodyTag, so the reverse rule applies: it may not ask for its body to be included
// unbuffered.
if (_result == javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ItemsTag implements BodyTag, it cannot return Tag.EVAL_BODY_INCLUDE");

if (_result != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
	// Given the check above, every non-skip result reaches pushBody, which redirects out into a
	// BodyContent that the items handler receives.
	if (_result != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
		out = pageContext.pushBody();
	
	try {
		((javax.servlet.jsp.tagext.BodyTag)items).setBodyContent( (javax.servlet.jsp.tagext.BodyContent) out);
		((javax.servlet.jsp.tagext.BodyTag)items).doInitBody();
            do {

        out.print("\n\n      <tr bgcolor=\"#eeebcc\">\n        <td>");

// The first cell creates the handler; the later three cells reuse that instance after release(),
// resetting page context and parent each time.
if (productAttribute == null)
{
productAttribute = new com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag();
}
productAttribute.setPageContext(pageContext);
productAttribute.setParent(items);

pageTags = productAttribute;

productAttribute.setAttribute(weblogic.utils.StringUtils.valueOf("id"));

if (productAttribute.doStartTag() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

// SKIP_PAGE stops the whole page: the chain from this handler upward is released and nothing after
// it is written.
if( productAttribute.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
{
	pageTags = null;
	_releaseTags(productAttribute);
	return;
}
// Moving pageTags back to the parent keeps it pointing at the innermost handler that is still
// open.
pageTags = productAttribute.getParent();
	productAttribute.release();


        out.print("</td>\n        <td>\n          <a href=\"product?product_id=");

// Same attribute as the first cell, placed inside the link's query string.
if (productAttribute == null)
{
productAttribute = new com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag();
}
productAttribute.setPageContext(pageContext);
productAttribute.setParent(items);

pageTags = productAttribute;

productAttribute.setAttribute(weblogic.utils.StringUtils.valueOf("id"));

if (productAttribute.doStartTag() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

if( productAttribute.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
{
	pageTags = null;
	_releaseTags(productAttribute);
	return;
}
pageTags = productAttribute.getParent();
	productAttribute.release();


        out.print("\">\n            ");

if (productAttribute == null)
{
productAttribute = new com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag();
}
productAttribute.setPageContext(pageContext);
productAttribute.setParent(items);

pageTags = productAttribute;

// Only the attribute name changes between the four uses: id, id, name and then description.
productAttribute.setAttribute(weblogic.utils.StringUtils.valueOf("name"));

if (productAttribute.doStartTag() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

if( productAttribute.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
{
	pageTags = null;
	_releaseTags(productAttribute);
	return;
}
pageTags = productAttribute.getParent();
	productAttribute.release();


        out.print("\n          </a>\n        </td>\n        <td>");

if (productAttribute == null)
{
productAttribute = new com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag();
}
productAttribute.setPageContext(pageContext);
productAttribute.setParent(items);

pageTags = productAttribute;

productAttribute.setAttribute(weblogic.utils.StringUtils.valueOf("description"));

if (productAttribute.doStartTag() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.ProductAttributeTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

if( productAttribute.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
{
	pageTags = null;
	_releaseTags(productAttribute);
	return;
}
pageTags = productAttribute.getParent();
	productAttribute.release();


        out.print("</td>\n      </tr>\n\n     ");

		// Another row is written each time doAfterBody returns EVAL_BODY_TAG; any other value ends
		// the rows.
		int evalDoAfterBody = items.doAfterBody();
		if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG)
			break;
		
            } while (true);
		
	}
	catch(Throwable _ex) {
		// Forcing SKIP_BODY guarantees the finally block still pops the pushed body before the
		// throwable leaves.
		_result = javax.servlet.jsp.tagext.Tag.SKIP_BODY;
		// Rethrown after the body content is popped in the finally block.
		throw _ex;
	}
	finally { 
		// Popping restores out to the enclosing writer, so the text that follows goes to the page
		// and not into the items buffer.
		if (_result != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE)
			out = pageContext.popBody();
	}

}
// doEndTag runs after the body is popped, so it sees the finished BodyContent and writes through
// the page writer.
if (items.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
	pageTags = null;
	_releaseTags(items);
	return;
}pageTags = items.getParent();

		((javax.servlet.jsp.tagext.BodyTag)items).release();

        out.print("\n\n   <tr>\n     ");

if (prevForm == null)
{
prevForm = new com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag();
}
prevForm.setPageContext(pageContext);
// The previous-page form is a child of the search list, not of the items handler, so it sits
// outside the repeated rows.
prevForm.setParent(searchTags);

pageTags = prevForm;

prevForm.setAction(weblogic.utils.StringUtils.valueOf("search"));

_result = prevForm.doStartTag();

if (_result == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.PrevFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

if (_result != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
do {

        out.print("\n         <td colspan=\"2\" align=\"left\">\n          <input type=\"hidden\" name=\"search_text\" value=\"");
        // The query is escaped so a quote in it cannot end the value attribute, for example cat"s
        // is written as cat&quot;s.
        out.print( escapeHtml(weblogic.utils.StringUtils.valueOf(request.getParameter("search_text"))));
        out.print("\">\n          <input type=\"image\" border=\"0\" src=\"../images/button_prev.gif\" value=\"Prev\">\n         </td>\n    ");

		int evalDoAfterBody = prevForm.doAfterBody();
		if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG)
			break;
		
    } while (true);

}
if (prevForm.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
	pageTags = null;
	_releaseTags(prevForm);
	return;
}pageTags = prevForm.getParent();

prevForm.release();

        out.print("\n\n    ");

if (nextForm == null)
{
nextForm = new com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag();
}
nextForm.setPageContext(pageContext);
nextForm.setParent(searchTags);

pageTags = nextForm;

// Like the previous form, it posts to search with the current query so the list continues from the
// same search.
nextForm.setAction(weblogic.utils.StringUtils.valueOf("search"));

_result = nextForm.doStartTag();

if (_result == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED)
    throw new javax.servlet.jsp.JspTagException("Since tag class com.sun.j2ee.blueprints.petstore.taglib.list.NextFormTag does not implement BodyTag, it cannot return BodyTag.EVAL_BODY_TAG");

if (_result != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
do {

        out.print("\n      <td colspan=\"4\" align=\"right\">\n          <input type=\"hidden\" name=\"search_text\" value=\"");
        out.print( escapeHtml(weblogic.utils.StringUtils.valueOf(request.getParameter("search_text"))));
        out.print("\">\n          <input type=\"image\" border=\"0\" src=\"../images/button_more.gif\" value=\"Next\">\n       </td>\n        ");

		int evalDoAfterBody = nextForm.doAfterBody();
		if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG)
			break;
		
    } while (true);

}
if (nextForm.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
	pageTags = null;
	_releaseTags(nextForm);
	return;
}pageTags = nextForm.getParent();

nextForm.release();

        out.print("\n\n    </tr>\n\n    </table>\n\n\n");

		// The whole table is written again only if the search-list handler returns EVAL_BODY_TAG.
		int evalDoAfterBody = searchTags.doAfterBody();
		if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_TAG)
			break;
		
    } while (true);

}
// Like the inner handlers, the outermost one can stop the rest of the page with SKIP_PAGE.
if (searchTags.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
	pageTags = null;
	_releaseTags(searchTags);
	return;
}pageTags = searchTags.getParent();

searchTags.release();

        out.print("\n\n");

    }  
    catch(Exception __ee) {
        // Pops every body pushed before the failure until out is back at the page's original
        // writer, so the error output is not written into a tag buffer.
        for (;out != null && out != _originalOut;out = pageContext.popBody());

        // pageTags is the innermost handler still open when the failure happened, so this releases
        // exactly the open chain.
        _releaseTags(pageTags);
        pageContext.handlePageException(__ee);
    }
    return;
  }
}
