// Part of the application server stand-in: its JMS server, an embedded message broker (no
// persistence) named by weblogic.jms.serverName. It binds in the naming tree the connection factory
// (weblogic.jms.connectionFactoryName), each topic and queue (weblogic.jms.topic.<name>=<JNDI name>,
// weblogic.jms.queue.<name>=<JNDI name>) and the session pool factory at
// weblogic.jms.ServerSessionPoolFactory:<serverName>. The factory connects over TCP to the port
// weblogic.jms.listenPort (0: a free one), so copies of it that other JVMs look up work there too.
package weblogic.server;

import java.net.InetAddress;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

import weblogic.Server;

public class JMSServer implements AutoCloseable {
  private final BrokerService broker = new BrokerService();

  public JMSServer(Server server) throws Exception {
    String name = server.setting("weblogic.jms.serverName", "examplesJMSServer");
    broker.setBrokerName(name);
    broker.setPersistent(false);
    broker.setUseJmx(false);
    broker.setUseShutdownHook(false);
    TransportConnector tcp = broker.addConnector("tcp://0.0.0.0:" + server.port("weblogic.jms.listenPort", "0"));
    broker.start();
    broker.waitUntilStarted();
    String host = System.getProperty("java.rmi.server.hostname", InetAddress.getLocalHost().getHostAddress());
    String url = "tcp://" + host + ":" + tcp.getServer().getSocketAddress().getPort();
    NamingTree naming = server.naming();
    naming.bind(server.setting("weblogic.jms.connectionFactoryName", "weblogic.jms.ConnectionFactory"),
        new ActiveMQConnectionFactory(url), false);
    for (String key : server.settings().stringPropertyNames()) {
      if (key.startsWith("weblogic.jms.topic."))
        naming.bind(server.setting(key, ""), new ActiveMQTopic(key.substring(19)), false);
      else if (key.startsWith("weblogic.jms.queue."))
        naming.bind(server.setting(key, ""), new ActiveMQQueue(key.substring(19)), false);
    }
    naming.bind("weblogic.jms.ServerSessionPoolFactory:" + name, new SessionPoolFactory(), false);
    System.out.println("<Notice> JMS server " + name + " started: " + url);
  }

  public void close() throws Exception {
    broker.stop();
    broker.waitUntilStopped();
  }
}
