package examples.jms.startup;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.common.T3Exception;
import weblogic.common.T3ServicesDef;
import weblogic.common.T3StartupDef;

/**
 * This startup class sets up a JMS subscriber on the configured topic.
 */
public class ServerReceive implements MessageListener, T3StartupDef {
    private T3ServicesDef services;

    private TopicConnectionFactory tconFactory;
    private TopicConnection tcon;
    private TopicSession tsession;
    private TopicSubscriber tsubscriber;
    private Topic topic;

    /**
     * When the JMS transport receives a JMS Message the onMessage
     * call back is made. In our case, we care about all the messages,
     * we print each one to the log file and to standard out.
     */
    public void onMessage( Message m ) {
	// services must have been set through setServices before messages arrive, because each message
	// is logged through it.
	try {
	    // The body is read as a TextMessage.
	    String msgStr = ((TextMessage) m).getText();
	    services.log().info("JMS Message Received: "+msgStr);
	    System.out.println("JMS Message Received: "+msgStr);
	} catch (JMSException ex) {
	    ex.printStackTrace();
	} catch (T3Exception ex2) {
	    ex2.printStackTrace();
        }
    }

    /**
     * The T3StartupDef interface is used for a call back to provide
     * an instance of the Weblogic Server Service objects (aka t3services).
     * They are used here for logging received messages.
     */
    public void setServices( T3ServicesDef services ) {
	this.services=services;
    }
    
    /**
     * The call back weblogic makes when starting this startup class. We
     * are passed the TopicConnectionFactory name and the JMS Topic name.
     * Since this is a simple example we look up the objects in the
     * startup and register the subscriber here.
     */
    public String startup( String name, Hashtable args ) 
    throws Exception {
	String connectionFactory = (String) args.get("connectionFactory");
	String topicName = (String) args.get("topic");

 	// Both JNDI names must be present in args. Otherwise an IllegalArgumentException is thrown
 	// before any lookup or connection is made.
 	if( connectionFactory == null || topicName == null ) {
 	    throw new IllegalArgumentException( 
		      "connectionFactory=" +connectionFactory +
		      ", topicName=" +topicName);
 	}

	Context ctx = new InitialContext();

	tconFactory = (TopicConnectionFactory) ctx.lookup( connectionFactory );

	tcon = tconFactory.createTopicConnection();

	tsession = tcon.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	topic = (Topic) ctx.lookup(topicName);
	// This is a non-durable subscriber, so it receives only messages published while this
	// connection is open.
	tsubscriber = tsession.createSubscriber(topic);
	// The listener is registered before start, so delivery begins with a handler already in place.
	tsubscriber.setMessageListener( this );
	// Starting the connection begins asynchronous delivery to onMessage.
	tcon.start();

	return "Ready To Receive Messages";
    }
}
