/*
 * Starts an embedded server per test, optionally on a document root the test writes, and fetches
 * JSP pages over HTTP to check the counter and code-colouring tags. The counter's number is kept
 * in count.tmp under the server's HTTP temp directory, and count() reads that file directly.
 */
package examples.jsp;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.*;
import java.nio.file.*;
import java.util.Properties;
import java.util.concurrent.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import weblogic.Server;

/** The tags in JSP pages the server's web container serves over HTTP. */
class TagPagesTest {
  @TempDir Path dir;
  Server server;
  final HttpClient http = HttpClient.newHttpClient();

  void start(String documentRoot) throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    // Each test gets its own temp directory, so count.tmp starts absent and the first hit counts
    // as 1.
    p.setProperty("weblogic.httpd.tempDir", dir.resolve("temp").toString());
    if (documentRoot != null) p.setProperty("weblogic.httpd.documentRoot", documentRoot);
    server = Server.start(p);
  }

  @AfterEach
  void stop() {
    if (server != null) server.stop();
  }

  HttpResponse<String> get(String page) throws Exception {
    URI uri = URI.create("http://localhost:" + server.setting("weblogic.httpd.port", null) + "/" + page);
    return http.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
  }

  String count() throws Exception {
    return Files.readString(dir.resolve("temp/count.tmp"));
  }

  @Test
  void eachCounterRequestRaisesTheCount() throws Exception {
    start(null);
    assertTrue(get("counter.jsp").body().contains("hit 1 times"));
    assertTrue(get("counter.jsp").body().contains("hit 2 times"));
    // The file holds the bare number, with no line break.
    assertEquals("2", count());
  }

  @Test
  void concurrentCounterRequestsLoseNoCount() throws Exception {
    start(null);
    get("counter.jsp"); // compiles the page
    ExecutorService pool = Executors.newFixedThreadPool(8);
    try {
      Callable<HttpResponse<String>> hit = () -> get("counter.jsp");
      for (Future<HttpResponse<String>> f : pool.invokeAll(java.util.Collections.nCopies(40, hit)))
        assertEquals(200, f.get().statusCode());
    } finally {
      pool.shutdown();
    }
    // 41 means no hit was lost: incCount is synchronized, so no two requests interleave their
    // read, add and write of the file.
    assertEquals("41", count());
  }

  @Test
  void codeComesOutColoured() throws Exception {
    start(null);
    String page = get("code.jsp").body();
    assertTrue(page.contains("<pre><font face=\"Courier New\" color=navy >"), page);
    // Comments come out blue with < and > escaped, and string and character literals come out
    // green.
    assertTrue(page.contains("<font color=\"blue\">// Says hello &lt;to&gt; the world</font>"), page);
    assertTrue(page.contains("<font color=\"blue\">/* one greeting,\n     \"quoted\" in a comment */</font>"), page);
    assertTrue(page.contains("<font color=\"green\">\"Hello \\\"World\\\"\"</font>;"), page);
    assertTrue(page.contains("<font color=\"green\">'!'</font>;"), page);
  }

  @Test
  void codeTagBodiesAtTheEdges() throws Exception {
    // A fresh document root holds only the tag library and three pages: an empty body, a body
    // ending in a lone slash, and an unclosed block comment.
    Path root = dir.resolve("root");
    Files.createDirectories(root.resolve("WEB-INF"));
    try (var tld = getClass().getResourceAsStream("/examples/webapp/WEB-INF/quote.tld")) {
      Files.copy(tld, root.resolve("WEB-INF/quote.tld"));
    }
    String taglib = "<%@ taglib uri=\"/WEB-INF/quote.tld\" prefix=\"quote\" %>";
    Files.writeString(root.resolve("empty.jsp"), taglib + "[<quote:code></quote:code>]");
    Files.writeString(root.resolve("slash.jsp"), taglib + "<quote:code>a = b /</quote:code>");
    Files.writeString(root.resolve("star.jsp"), taglib + "<quote:code>x /* open *</quote:code>");
    start(root.toString());
    HttpResponse<String> empty = get("empty.jsp");
    assertEquals(200, empty.statusCode());
    assertEquals("[]", empty.body().trim()); // no body: the tag writes nothing
    HttpResponse<String> slash = get("slash.jsp");
    assertEquals(200, slash.statusCode(), slash.body());
    // A trailing slash that starts no comment is written as plain text.
    assertTrue(slash.body().contains(">a = b /</font></pre>"), slash.body());
    HttpResponse<String> star = get("star.jsp");
    assertEquals(200, star.statusCode(), star.body());
    assertTrue(star.body().contains("x <font color=\"red\">/* open *</font></pre>"), star.body());
  }
}
