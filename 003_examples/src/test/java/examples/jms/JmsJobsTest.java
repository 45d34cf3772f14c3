package examples.jms;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.*;
import java.util.regex.*;
import javax.jms.*;
import javax.naming.*;
import org.junit.jupiter.api.*;
import weblogic.Server;

/** EX6, EX7: the startup receivers the settings name, fed by a client in the manner of another JVM (t3 lookups). */
class JmsJobsTest {
  Server server;
  Context ctx;
  PrintStream old = System.out;
  ByteArrayOutputStream out = new ByteArrayOutputStream();

  @BeforeEach
  void start() throws Exception {
    System.setOut(new PrintStream(out, true));
    server = Server.start(free());
    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.PROVIDER_URL, "t3://localhost:" + server.port());
    ctx = new InitialContext(env);
  }

  static Properties free() {
    Properties p = new Properties();
    p.setProperty("weblogic.system.listenPort", "0");
    return p;
  }

  @AfterEach
  void stop() {
    if (server != null) server.stop();
    System.setOut(old);
  }

  void publish(String... texts) throws Exception {
    TopicConnectionFactory f = (TopicConnectionFactory) ctx.lookup("weblogic.examples.jms.TopicConnectionFactory");
    try (TopicConnection con = f.createTopicConnection()) {
      TopicSession s = con.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
      TopicPublisher p = s.createPublisher((Topic) ctx.lookup("weblogic.examples.jms.exampleTopic"));
      for (String text : texts) p.publish(s.createTextMessage(text));
    }
  }

  /** What the server printed once the pattern matched n times (5 s at most). */
  String await(String regex, int n) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      Matcher m = Pattern.compile(regex).matcher(out.toString());
      int found = 0;
      while (m.find()) found++;
      if (found >= n) break;
      Thread.sleep(50);
    }
    return out.toString();
  }

  @Test
  void ex6ServerReceiveLogsAndPrintsEachMessage() throws Exception {
    assertTrue(out.toString().contains("<Info> Startup class serverReceive: Ready To Receive Messages"), out.toString());
    publish("Hello <World> & you");
    String printed = await("\nJMS Message Received: Hello <World> & you", 1);
    assertTrue(printed.contains("<Info> JMS Message Received: Hello <World> & you\n"), printed);
    assertTrue(printed.contains("\nJMS Message Received: Hello <World> & you\n"), printed);
  }

  @Test
  void ex7PoolOfFiveListenersHandlesMessagesAtOnce() throws Exception {
    assertTrue(out.toString().contains("<Info> Startup class poolReceive: Ready To Receive Messages"), out.toString());
    long t0 = System.nanoTime();
    publish("m0", "m1", "m2", "m3", "m4", "m5", "m6");
    String printed = await("MsgListener\\[\\d+\\] : JMS Message=m\\d", 5);
    assertTrue(System.nanoTime() - t0 < 1_800_000_000L, "5 messages handled at once: " + printed);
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
  void startupClassWithoutItsArgumentsStopsTheServerStart() throws Exception {
    server.stop();
    server = null;
    Properties p = free();
    p.setProperty("weblogic.system.startupArgs.serverReceive", "topic=weblogic.examples.jms.exampleTopic");
    Exception e = assertThrows(IllegalArgumentException.class, () -> Server.start(p));
    assertEquals("connectionFactory=null, topicName=weblogic.examples.jms.exampleTopic", e.getMessage());
    assertNull(Server.current());
  }
}
