/*
 * Runs the JDK's default SAX parser with a RequestHandler over XML held in memory and compares the
 * text the handler prints. A malformed document must end the parse with an exception.
 */
package examples.xml.sax;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

/** The handler prints the structure of a RequestList document. */
class RequestHandlerTest {
  static String parse(String xml) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      SAXParserFactory.newInstance().newSAXParser()
          .parse(new ByteArrayInputStream(xml.getBytes()), new RequestHandler());
    } finally {
      System.setOut(out);
    }
    // Normalises line separators and collapses doubled newlines, so blank lines the handler prints
    // do not affect the comparison.
    return buf.toString().replace(System.lineSeparator(), "\n").replaceAll("\n\n", "\n");
  }

  @Test
  void printsElementsAttributesAndTextIndented() throws Exception {
    String out = parse("<RequestList><Request id=\"1\">BEAS</Request></RequestList>");
    assertTrue(out.startsWith("\nSTART DOCUMENT\n<?xml version='1.0' encoding='UTF-8'?>\n"), out);
    assertTrue(out.contains("\n    ELEMENT: RequestList\n        ELEMENT: Request\n"
        + "           ATTR: id = 1\n        CHARS:   BEAS\n        END_ELM: Request\n"
        + "    END_ELM: RequestList\nEND DOCUMENT\n"), out);
  }

  @Test
  void malformedDocumentStopsTheParse() {
    // The unclosed Request element makes the parser throw SAXParseException out of parse().
    assertThrows(SAXParseException.class, () -> parse("<RequestList><Request></RequestList>"));
  }
}
