// Stand-in for the application server's HTML page builder: the page a servlet sends back.
package weblogic.html;

public class ServletPage extends HtmlPage {
  public ServletPage(String title) {
    super(title);
  }
}
