/*
 * Renders a tag's body as syntax-colored HTML. doStartTag asks the container to buffer the body,
 * and doAfterBody takes that text through processCode. processCode scans it one character at a
 * time, using four state flags to wrap comments and quoted strings in font tags and to escape
 * markup characters. The result is written inside pre and font tags to the enclosing writer.
 * Colors and the base font come from fields that the setters can change.
 */
package examples.jsp.tagext.quote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CodeTag extends BodyTagSupport {

  /**
   * These are defaults that the setters replace. defaultFont is inserted raw as the attribute text
   * of the outer font tag.
   */
  String commentColor = "red";
  String quoteColor = "green";
  String defaultFont = "face=\"Courier New\" color=navy";

  /**
   * Returning SKIP_BODY means the buffered body is processed only once.
   */
  public int doAfterBody() throws JspException {

    String str = processCode(getBodyContent().getString());
    try {
      // getPreviousOut is the writer outside this tag, because the tag's own output was captured
      // into the BodyContent.
      getPreviousOut().print("<pre><font " + 
                              defaultFont + 
                              " >"+str+"</font></pre>");
    } catch (IOException e) { }
    return SKIP_BODY;
  
  }

  public int doStartTag() throws JspException {

    // Buffering makes the body text available through getBodyContent in doAfterBody.
    return EVAL_BODY_BUFFERED;

  }

  public String getCommentColor() {
    return commentColor;
  }

  public String getDefaultFont() {
    return defaultFont;
  }

  public String getQuoteColor() {
    return(quoteColor);
  }

  /**
   * Opening a comment or string requires every flag to be false, so at most one flag is ever true.
   */
  private String processCode(String code) {

    ByteArrayOutputStream ostr = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(ostr);

    int n = code.length();
    int j = 0;
    boolean inSlashSlashComment = false;
    boolean inSlashStarComment = false;
    boolean inDoubleQuotedString = false;
    boolean inSingleQuotedString = false;

    for (j = 0; j < n; j++) {
      char ch = code.charAt(j);
      switch (ch) {
        case '/' :
          // Inside a string or comment a slash is copied as is. Otherwise a following slash or
          // star opens a comment, and j++ consumes that second character.
          if (inSingleQuotedString || inDoubleQuotedString || 
          	  inSlashSlashComment || inSlashStarComment)
            out.write(ch);
          else if (j + 1 < n && code.charAt(j + 1) == '/') {
            out.write("<font color=\"" + commentColor + "\">//");
            inSlashSlashComment = true;
            j++;
          } else if (j + 1 < n && code.charAt(j + 1) == '*') {
            out.write("<font color=\"" + commentColor + "\">/*");
            inSlashStarComment = true;
            j++;
          } else
            out.write(ch);
          break;

        case '*' :
          // Star-slash closes only a block comment. j++ skips the slash so it cannot start a new
          // comment.
          if (inSlashSlashComment)
            out.write(ch);
          else if (inSlashStarComment && j + 1 < n && code.charAt(j + 1) == '/') {
            out.write("*/</font>");
            inSlashStarComment = false;
            j++;
          } else
            out.write(ch);
          break;

        case '\'' :
          if (inDoubleQuotedString || inSlashSlashComment || inSlashStarComment)
            out.write(ch);
          else if (inSingleQuotedString) {
            // A quote after one backslash stays inside the string. For 'a\'' the third quote keeps
            // it open. A quote after two backslashes closes it.
            out.write("'");
            // an escaped quote does not close the string
            if ((j != 1)
              && (code.charAt(j - 1) == '\\')
              && ((j > 1) && (code.charAt(j - 2) != '\\'))) {
            } else {
              out.write("</font>");
              inSingleQuotedString = false;
            }
          } else {
            out.write("<font color=\"" + quoteColor + "\">'");
            inSingleQuotedString = true;
          }
          break;

        case '\"' :
          if (inSingleQuotedString || inSlashSlashComment || inSlashStarComment)
            out.write(ch);
          else if (inDoubleQuotedString) {
            // The same escape rule applies as for single quotes: \" leaves the string open, \\"
            // closes it.
            out.write(ch);
            // an escaped quote does not close the string
            if ((j != 1)
              && (code.charAt(j - 1) == '\\')
              && ((j > 1) && (code.charAt(j - 2) != '\\'))) {
            } else {
              out.write("</font>");
              inDoubleQuotedString = false;
            }
          } else {
            out.write("<font color=\"" + quoteColor + "\">\"");
            inDoubleQuotedString = true;
          }
          break;

        // Escaping applies in every state, so for example "a<b" becomes "a&lt;b" whether or not it
        // is inside a string.
        case '<' :
          out.write("&lt;");
          break;

        case '>' :
          out.write("&gt;");
          break;

        case '&' :
          out.write("&amp;");
          break;

        case '\n' :
          // Only line comments end at a newline. Block comments and strings continue across lines.
          if (inSlashSlashComment) {
            out.write("</font>");
            inSlashSlashComment = false;
          }
          out.write('\n');
          break;

        default :
          out.write(code.charAt(j));
          break;
      }
    }
    // The PrintWriter buffers its output, so it must be flushed before ostr holds all of it.
    out.flush();
    out.close();
    return ostr.toString();
  }

  public void setCommentColor(String commentColor) {
    this.commentColor = commentColor;
  }

  public void setDefaultFont(String defaultFont) {
    this.defaultFont = defaultFont;
  }

  public void setQuoteColor(String quoteColor) { 
    this.quoteColor = quoteColor;
  }
}
