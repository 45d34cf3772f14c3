/*
 * Starts an embedded server per test with System.out captured from before the start until after
 * the stop. Each test drives the /jmssender servlet over HTTP and checks either a queue receiver
 * looked up through t3, or the lines that the startup receivers print into the captured output.
 * await polls that output until a pattern has matched often enough, so asynchronous deliveries are
 * waited for only as long as needed.
 */
package examples.jms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.URI;
import java.net.http.*;
import java.util.*;
import javax.jms.Queue;
import java.util.regex.*;
import javax.jms.*;
import javax.naming.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import weblogic.Server;

/**
 * The sender servlet over HTTP, and the startup receivers the settings name; the queue is
 * read by a client in the manner of another JVM (t3 lookups).
 */
class JmsJobsTest {
  /**
   * FORM holds every field except dest, with msgtext last, so a test appends the message text
   * straight after it.
   */
  static final String FORM = "persistent=persistent&priority=4&timetolive=0&correlate=&replyto=none&msgtext=";
  @TempDir File tmp;
  Server server;
  /**
   * The console stream is kept at construction, redirected in redirect and put back in stop, after
   * the server has stopped.
   */
  PrintStream old = System.out;
  ByteArrayOutputStream out = new ByteArrayOutputStream();

  @BeforeEach
  void redirect() {
    System.setOut(new PrintStream(out, true));
  }

  void start(String... overrides) throws Exception {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    p.setProperty("weblogic.httpd.tempDir", tmp.getPath());
    // Overrides alternate key and value and are set after the defaults, so they can replace them.
    for (int i = 0; i < overrides.length; i += 2) p.setProperty(overrides[i], overrides[i + 1]);
    server = Server.start(p);
  }

  @AfterEach
  void stop() {
    if (server != null) server.stop();
    System.setOut(old);
  }

  HttpResponse<String> http(String form) throws Exception {
    URI uri = URI.create("http://localhost:" + server.setting("weblogic.httpd.port", null) + "/jmssender");
    HttpRequest.Builder req = HttpRequest.newBuilder(uri);
    // A null form sends a GET for the form page; any other form is POSTed URL-encoded.
    if (form != null) req.header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(form));
    return HttpClient.newHttpClient().send(req.build(), HttpResponse.BodyHandlers.ofString());
  }

  /** What the server printed once the pattern matched n times (5 s at most). */
  String await(String regex, int n) throws InterruptedException {
    // 100 tries of 50 ms give the 5 s bound. The output is returned even if fewer than n matches
    // arrived, so the caller's assertion shows what was printed.
    for (int i = 0; i < 100 && count(regex) < n; i++) Thread.sleep(50);
    return out.toString();
  }

  int count(String regex) {
    // Each call rescans the whole captured output, so matches are counted from the start of the
    // test.
    Matcher m = Pattern.compile(regex).matcher(out.toString());
    int found = 0;
    while (m.find()) found++;
    return found;
  }

  @Test
  void formThenQueueAndTopicSendsWithTheChosenHeaders() throws Exception {
    start();
    HttpResponse<String> form = http(null);
    assertEquals("text/html", form.headers().firstValue("Content-Type").orElse(null));
    assertTrue(form.body().contains("<FORM METHOD=\"POST\" ACTION=\"./jmssender\">"), form.body());
    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "t3://localhost:" + server.port());
    Context ctx = new InitialContext(env);
    QueueConnectionFactory f = (QueueConnectionFactory) ctx.lookup("weblogic.examples.jms.TopicConnectionFactory");
    try (QueueConnection con = f.createQueueConnection()) {
      QueueSession s = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      QueueReceiver r = s.createReceiver((Queue) ctx.lookup("weblogic.examples.jms.exampleQueue"));
      con.start();
      // Each form field sets one message header. The text contains quotes, checked HTML-escaped on
      // the page and unchanged in the received message.
      String page = http("dest=queue&persistent=nonpersistent&priority=7&timetolive=60000&correlate=abc"
          + "&replyto=topic&msgtext=a+%22q%22+'s'").body();
      assertTrue(page.contains("Message Submitted: a &quot;q&quot; &#39;s&#39;\n"), page);
      TextMessage m = (TextMessage) r.receive(5000);
      assertEquals("a \"q\" 's'", m.getText());
      assertEquals("abc", m.getJMSCorrelationID());
      assertEquals("exampleTopic", ((Topic) m.getJMSReplyTo()).getTopicName());
      assertEquals(7, m.getJMSPriority());
      assertEquals(DeliveryMode.NON_PERSISTENT, m.getJMSDeliveryMode());
      // timetolive=60000 gives an expiration time about a minute ahead.
      assertTrue(m.getJMSExpiration() > System.currentTimeMillis(), "expires in a minute");
    }
    String page = http("dest=topic&" + FORM + "Hello+%3CWorld%3E+%26+you").body();
    assertTrue(page.contains("Message Submitted: Hello &lt;World&gt; &amp; you\n"), page);
  }

  @Test
  void serverReceiveLogsAndPrintsEachMessage() throws Exception {
    start();
    assertTrue(out.toString().contains("<Info> Startup class serverReceive: Ready To Receive Messages"), out.toString());
    http("dest=topic&" + FORM + "Hello+%3CWorld%3E+%26+you");
    String printed = await("\nJMS Message Received: Hello <World> & you\n", 1);
    assertTrue(printed.contains("<Info> JMS Message Received: Hello <World> & you\n"), printed);
  }

  @Test
  void poolOfFiveListenersHandlesMessagesAtOnce() throws Exception {
    start();
    assertTrue(out.toString().contains("<Info> Startup class poolReceive: Ready To Receive Messages"), out.toString());
    long t0 = System.nanoTime();
    for (int i = 0; i < 7; i++) http("dest=topic&" + FORM + "m" + i);
    // Seven messages go out. The first five must be printed within 3.5 s of the first send, which
    // one listener taking them in turn would not meet. All seven must then arrive across exactly
    // five listener ids.
    String printed = await("MsgListener\\[\\d+\\] : JMS Message=m\\d", 5);
    assertTrue(System.nanoTime() - t0 < 3_500_000_000L, "5 messages at once, not 1 s apart: " + printed);
    printed = await("MsgListener\\[\\d+\\] : JMS Message=m\\d", 7);
    Set<String> ids = new TreeSet<>(), msgs = new TreeSet<>();
    Matcher m = Pattern.compile("MsgListener\\[(\\d+)\\] : JMS Message=(m\\d)").matcher(printed);
    while (m.find()) {
      ids.add(m.group(1));
      msgs.add(m.group(2));
    }
    assertEquals(7, msgs.size(), printed);
    assertEquals(5, ids.size(), "at most 5 sessions: " + printed);
  }

  @Test
  void missingFormFieldSendsNothingAndAnswersAnError() throws Exception {
    start();
    // correlate is left out, so the servlet answers 500 and sends nothing. The later message must
    // then be the only one received.
    HttpResponse<String> res = http("dest=topic&persistent=persistent&priority=4&timetolive=0&replyto=none&msgtext=x");
    assertEquals(500, res.statusCode());
    assertFalse(res.body().contains("Message Submitted"), res.body());
    http("dest=topic&" + FORM + "after");
    String printed = await("\nJMS Message Received: after\n", 1);
    assertEquals(1, count("\nJMS Message Received: "), printed);
  }

  @Test
  void unboundQueueFailsQueueSendsButNotATopicReplyToIt() throws Exception {
    // Binding exampleQueue under another name makes queue sends fail. A topic send whose reply-to
    // is that queue must still go through.
    start("weblogic.jms.queue.exampleQueue", "some.other.name");
    assertEquals(500, http("dest=queue&" + FORM + "lost").statusCode());
    String page = http("dest=topic&persistent=persistent&priority=4&timetolive=0&correlate=&replyto=queue&msgtext=kept").body();
    assertTrue(page.contains("Message Submitted: kept"), page);
    assertTrue(await("\nJMS Message Received: kept\n", 1).contains("\nJMS Message Received: kept\n"), out.toString());
  }

  @Test
  void startupClassWithoutItsArgumentsStopsTheServerStart() {
    // The serverReceive arguments lack connectionFactory, so start throws. server stays null, and
    // Server.current() shows no server was left running.
    Exception e = assertThrows(IllegalArgumentException.class,
        () -> start("weblogic.system.startupArgs.serverReceive", "topic=weblogic.examples.jms.exampleTopic"));
    assertEquals("connectionFactory=null, topicName=weblogic.examples.jms.exampleTopic", e.getMessage());
    assertNull(Server.current());
  }
}
