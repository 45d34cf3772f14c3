// Stand-in for the application server's HTML page builder: a page with a title and a body of
// elements, written out as one HTML document.
package weblogic.html;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HtmlPage {
  private final String title;
  private final ElementContainer body = new ElementContainer();

  public HtmlPage(String title) {
    this.title = title;
  }

  public ElementContainer getBody() { return body; }

  public void output(OutputStream out) throws IOException {
    out.write(("<html>\n<head><title>" + title + "</title></head>\n<body>\n" + body + "</body>\n</html>\n")
        .getBytes(StandardCharsets.UTF_8));
  }
}
