// Part of the application server stand-in: the JMS session pool factory. A pool makes up to
// maxSessions sessions of its connection as a connection consumer asks for them, each with a new
// listener of the class named; a session handed out runs its messages on a thread of its own and
// then comes back to the pool. A consumer that asks while all are busy waits for one.
package weblogic.server;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;

import weblogic.jms.ServerSessionPoolFactory;

public class SessionPoolFactory implements ServerSessionPoolFactory, Serializable {

  public ServerSessionPool getServerSessionPool(Connection con, int maxSessions, boolean transacted, int ackMode,
      String listenerClassName) throws JMSException {
    return new Pool(con, maxSessions, transacted, ackMode, listenerClassName);
  }

  static class Pool implements ServerSessionPool {
    private final Connection con;
    private final int max;
    private final boolean transacted;
    private final int ackMode;
    private final String listenerClass;
    private final BlockingQueue<ServerSession> idle = new LinkedBlockingQueue<>();
    private int made;

    Pool(Connection con, int max, boolean transacted, int ackMode, String listenerClass) {
      this.con = con;
      this.max = max;
      this.transacted = transacted;
      this.ackMode = ackMode;
      this.listenerClass = listenerClass;
    }

    public ServerSession getServerSession() throws JMSException {
      synchronized (this) {
        if (idle.isEmpty() && made < max) {
          ServerSession s = new Member(con.createSession(transacted, ackMode));
          made++;
          return s;
        }
      }
      try {
        return idle.take();
      } catch (InterruptedException e) {
        throw new JMSException("interrupted while waiting for a free session");
      }
    }

    class Member implements ServerSession {
      private final Session session;

      Member(Session session) throws JMSException {
        this.session = session;
        try {
          session.setMessageListener((MessageListener) Class.forName(listenerClass).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
          JMSException je = new JMSException("cannot create the listener " + listenerClass + ": " + e);
          je.setLinkedException(e);
          throw je;
        }
      }

      public Session getSession() { return session; }

      public void start() {
        Thread t = new Thread(() -> {
          try {
            session.run();
          } finally {
            idle.add(this);
          }
        }, "ServerSession " + listenerClass);
        t.setDaemon(true);
        t.start();
      }
    }
  }
}
