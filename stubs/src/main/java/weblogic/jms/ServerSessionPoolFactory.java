// Stand-in for the application server's JMS session pool factory (bound at
// weblogic.jms.ServerSessionPoolFactory:<JMS server name>): a pool of up to maxSessions sessions of
// a connection, each with a new listener of the class named, for a connection consumer.
package weblogic.jms;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;

public interface ServerSessionPoolFactory {
  ServerSessionPool getServerSessionPool(Connection con, int maxSessions, boolean transacted, int ackMode,
      String listenerClassName) throws JMSException;
}
