// Stand-in for the application server's base class of compiled JSP pages.
package weblogic.servlet.jsp;

import java.io.IOException;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspEngineInfo;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * A page is a servlet whose service runs _jspService. The pages never release their PageContext,
 * which is what writes the page's buffer to the response, so service does it when the page ends:
 * the JSP factory is wrapped once to remember the PageContext each request gets.
 */
public abstract class JspBase extends HttpServlet {
  private static final ThreadLocal<PageContext> current = new ThreadLocal<>();

  public abstract void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException;

  public void init() throws ServletException {
    synchronized (JspBase.class) {
      JspFactory f = JspFactory.getDefaultFactory();
      if (f != null && !(f instanceof Recording)) JspFactory.setDefaultFactory(new Recording(f));
    }
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    current.remove();
    boolean done = false;
    try {
      _jspService(request, response);
      done = true;
    } finally {
      PageContext pc = current.get();
      current.remove();
      if (pc != null) {
        if (!done) pc.getOut().clearBuffer(); // leave the response to the container's error page
        JspFactory.getDefaultFactory().releasePageContext(pc);
      }
    }
  }

  /** Hands on to the container's factory and remembers the page context of this thread. */
  private static final class Recording extends JspFactory {
    private final JspFactory f;

    Recording(JspFactory f) { this.f = f; }

    public PageContext getPageContext(Servlet servlet, ServletRequest request, ServletResponse response,
        String errorPageURL, boolean needsSession, int buffer, boolean autoflush) {
      PageContext pc = f.getPageContext(servlet, request, response, errorPageURL, needsSession, buffer, autoflush);
      if (servlet instanceof JspBase) current.set(pc);
      return pc;
    }

    public void releasePageContext(PageContext pc) { f.releasePageContext(pc); }

    public JspEngineInfo getEngineInfo() { return f.getEngineInfo(); }

    public JspApplicationContext getJspApplicationContext(ServletContext context) {
      return f.getJspApplicationContext(context);
    }
  }
}
