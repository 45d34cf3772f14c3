// Stand-in for the application server's HTML page builder: a line break.
package weblogic.html;

public class BreakElement extends HtmlElement {
  public String toString() { return "<br>\n"; }
}
