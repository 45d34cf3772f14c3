// Stand-in for the application server's HTML page builder: a heading of level 1 to 6.
package weblogic.html;

public class HeadingElement extends HtmlElement {
  private final String text;
  private final int level;

  public HeadingElement(String text, int level) {
    this.text = text;
    this.level = level;
  }

  public String toString() { return "<h" + level + ">" + text + "</h" + level + ">\n"; }
}
