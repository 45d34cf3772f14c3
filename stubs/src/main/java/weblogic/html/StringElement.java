// Stand-in for the application server's HTML page builder: text that goes into the page as given
// (markup in it stays markup).
package weblogic.html;

public class StringElement extends HtmlElement {
  private final String text;

  public StringElement(String text) {
    this.text = text;
  }

  public String toString() { return text; }
}
