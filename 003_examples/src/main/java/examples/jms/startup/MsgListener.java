package examples.jms.startup;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

/**
 * The receiver defined in this class is a simple JMS message listener
 * that prints to standard out the messages sent to the JMS topic for which
 * it is registered. The listenerId is only used to identify this receiver
 * if there are multiple receivers. This allows you to see if messages are
 * received concurrently or in some order. The listener sleeps after each
 * message, so with PoolReceive you should see the messages interleaved
 * because they are received concurrently.
 */
public class MsgListener implements MessageListener {
    /**
     * This counter is shared by all instances. Each construction increments it first, so the first
     * listener gets id 1, the next gets 2, and so on.
     */
    private static int listenerCounter = 0;
    private int listenerId;

    /**
     * Constructor creates the listenerId which is used to identify this
     * instance of the class.
     */
    public MsgListener() {
	listenerId = ++listenerCounter;
    }

    public void onMessage( Message m ) {
	try {
	    String msgStr;
	    if( m instanceof TextMessage ) {
		TextMessage tm = (TextMessage)m;
		msgStr = tm.getText();
	    } else {
		// Messages that are not text are printed using their toString form.
		msgStr = m.toString();
	    }

	    System.out.println("MsgListener[" +listenerId +"] : JMS Message=" +msgStr);

	    try {
		// The one-second pause keeps each listener busy, so with a session pool the output of
		// several listeners visibly interleaves.
		Thread.currentThread().sleep(1000);
	    } catch (InterruptedException ex2) {
		// ignore
	    }
	} catch (JMSException ex) {
	    ex.printStackTrace();
	}
    }
}
