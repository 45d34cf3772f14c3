package examples.xml.sax;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 This is a simplified DocumentHandler for the RequestList
 structure.
*/
public class RequestHandler extends HandlerBase
{
  private String indentString = "    ";
  private int indentLevel = 0;

  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    nl();
    String s = new String(ch, start, length);
    // Whitespace-only text is not printed, but nl() above has already emitted an indented blank
    // line for it.
    if (!s.trim().equals("")) {
      System.out.println("CHARS:   " + s);
    }
  }

  public void endDocument() throws SAXException {
    nl();
    System.out.println("END DOCUMENT");
    try {
      nl();
    } catch (Exception e) {
      throw new SAXException("I/O error", e);
    }
  }

  public void endElement(String name) throws SAXException {
    nl();
    System.out.println("END_ELM: " + name);
    // Lowered only after printing, which mirrors startElement.
    indentLevel--;
  }

  /** Rethrows recoverable parse errors so that parsing stops. */
  public void error(SAXParseException e)
    throws SAXException
  {
    throw e;
  }

  /** Prints a new line followed by the current indent level. */
  private void nl() throws SAXException {
    String lineEnd =  System.getProperty("line.separator");
    try {
      System.out.print(lineEnd);
      // At indentLevel 2 this prints eight spaces after the line separator.
      for (int i=0; i < indentLevel; i++) {
	System.out.print(indentString);
      }
    } catch (Exception e) {
      throw new SAXException("I/O error", e);
    }
  }

  /** Receive notification of the beginning of a document. **/
  public void startDocument() throws SAXException
  {
    nl();
    nl();
    System.out.println("START DOCUMENT");
    nl();
    System.out.println("<?xml version='1.0' encoding='UTF-8'?>");
  }

  /** Prints the element name and its attributes. */
  public void startElement(String name, AttributeList atts)
    throws SAXException
  {
    // Raise the depth before printing so an element and its matching END_ELM line share one
    // indent, with children one level deeper.
    indentLevel++;
    nl();
    System.out.println("ELEMENT: " + name);

    if (atts != null) {
      for (int i=0; i < atts.getLength(); i++) {
	nl();
	System.out.println("   ATTR: " +
			   atts.getName(i) + " = " +
			   atts.getValue(i));
      }
    }
  }
}
