// Stand-in for the application server's HTML page builder: an element of a page, whose toString()
// is its markup.
package weblogic.html;

public abstract class HtmlElement {
}
