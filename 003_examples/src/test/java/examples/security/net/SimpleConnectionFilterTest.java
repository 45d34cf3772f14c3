/*
 * Builds filters from rule text held in memory and asks each for a verdict through a
 * ConnectionEvent, turning a refusal into its message. The tests cover how rules match and in what
 * order, the line numbers in parse errors, the rules loaded from the class path, and the
 * interactive tester main, driven by a stream that mimics typing.
 */
package examples.security.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;
import weblogic.security.net.ConnectionEvent;
import weblogic.security.net.FilterException;

/** The connection filter's rule forms and its tester main. */
class SimpleConnectionFilterTest {
  static SimpleConnectionFilter filter(String rules) throws IOException {
    return new SimpleConnectionFilter(new ByteArrayInputStream(rules.getBytes()));
  }

  /** An address carrying its host name, so that no name is looked up. */
  static InetAddress at(String name, String ip) throws IOException {
    // getByAddress attaches the given host name to the address, so name rules can match without
    // DNS. getByName on an IP literal only parses it.
    return InetAddress.getByAddress(name, InetAddress.getByName(ip).getAddress());
  }

  /**
   * Returns "ALLOW" when accept passes, otherwise the FilterException message, which names the
   * rule that refused.
   */
  static String verdict(SimpleConnectionFilter f, InetAddress a, String protocol) {
    try {
      f.accept(new ConnectionEvent(a, 0, 0, protocol));
      return "ALLOW";
    } catch (FilterException x) {
      return x.getMessage();
    }
  }

  @Test
  void firstMatchingRuleDecides() throws Exception {
    SimpleConnectionFilter f = filter("# rules\n"
        + "10.1.2.3 deny\n"
        + "10.0.0.0/8 allow t3 https   # net/bits, protocol list\n"
        + "\n \t\n10.0.0.0/255.0.0.0 deny\n"
        + "*.Example.com deny t3\n"
        + "localhost deny http\n");
    assertEquals("rule 1", verdict(f, at("a", "10.1.2.3"), "t3"));
    assertEquals("ALLOW", verdict(f, at("b", "10.9.9.9"), "T3"));
    assertEquals("ALLOW", verdict(f, at("b", "10.9.9.9"), "https"));
    assertEquals("rule 3", verdict(f, at("b", "10.9.9.9"), "http"));
    // an unknown protocol is covered only by rules that name none
    assertEquals("rule 3", verdict(f, at("b", "10.9.9.9"), "ftp"));
    assertEquals("rule 4", verdict(f, at("pc.example.COM", "172.16.0.1"), "t3"));
    assertEquals("ALLOW", verdict(f, at("pc.example.com", "172.16.0.1"), "http"));
    assertEquals("ALLOW", verdict(f, at("pc.example.org", "172.16.0.1"), "t3"));
    assertEquals("rule 5", verdict(f, at("localhost", "127.0.0.1"), "http"));
    assertEquals("ALLOW", verdict(f, at("localhost", "127.0.0.1"), "t3"));
  }

  @Test
  void badRuleNamesItsLine() {
    String[][] cases = {
      {"10.0.0.0/8 allow\n# comment\nlocalhost maybe\n", "line 3: bad action \"maybe\""},
      {"10.0.0.0/33 deny\n", "line 1: bad netmask: \"33\""},
      {"10.0.0.0/255.0 deny\n", "line 1: bad netmask: \"255.0\""},
      {"*.example.com allow t3 ftp\n", "line 1: unknown protocol \"ftp\""},
    };
    for (String[] c : cases) {
      IOException x = assertThrows(IOException.class, () -> filter(c[0]));
      assertEquals(c[1], x.getMessage());
    }
  }

  @Test
  void shippedRulesLoadFromTheClassPath() throws Exception {
    SimpleConnectionFilter f = new SimpleConnectionFilter();
    assertEquals("ALLOW", verdict(f, at("localhost", "127.0.0.1"), "t3"));
    assertEquals("rule 2", verdict(f, at("a", "10.1.2.3"), "t3s"));
    assertEquals("ALLOW", verdict(f, at("a", "10.1.2.3"), "http"));
  }

  /** The tester reads rules up to an end of input, then host and protocol lines, as on a terminal. */
  @Test
  void testerPrintsAVerdictPerAddress() throws Exception {
    byte[][] phases = {"127.0.0.1 deny t3\n10.0.0.0/8 allow\n".getBytes(),
        "127.0.0.1 t3\n127.0.0.1 http\n10.1.2.3 t3\n".getBytes()};
    // Mimics a terminal. Each phase's bytes are returned, then one -1 as if Ctrl-D was typed, then
    // the next phase; after the last phase every read returns -1. Single-byte read throws, so this
    // stream can only be read in bulk.
    InputStream typed = new InputStream() {
      int phase, pos;
      public int read() {
        throw new UnsupportedOperationException();
      }
      public int read(byte[] b, int off, int len) {
        if (phase >= phases.length) return -1;
        if (pos == phases[phase].length) {
          phase++;
          pos = 0;
          return -1; // Ctrl-D
        }
        int n = Math.min(len, phases[phase].length - pos);
        System.arraycopy(phases[phase], pos, b, off, n);
        pos += n;
        return n;
      }
    };
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setIn(typed);
    System.setOut(new PrintStream(buf, true));
    try {
      SimpleConnectionFilter.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    assertEquals("Enter rules on separate lines:\nEnter addresses on separate lines:\n"
        + "DENY: rule 1\nALLOW\nALLOW\n", buf.toString().replace(System.lineSeparator(), "\n"));
  }
}
