// Stand-in for the application server's HTML page builder: elements one after another (a page's body).
package weblogic.html;

import java.util.ArrayList;
import java.util.List;

public class ElementContainer extends HtmlElement {
  private final List<HtmlElement> elements = new ArrayList<>();

  /** Adds the element after the others; returns this container, so that adds chain. */
  public ElementContainer addElement(HtmlElement element) {
    elements.add(element);
    return this;
  }

  public String toString() {
    StringBuilder s = new StringBuilder();
    for (HtmlElement e : elements) s.append(e);
    return s.toString();
  }
}
