/*
 * At server startup, wires a topic to a pool of server sessions so that messages are handed to
 * MsgListener instances rather than to a single subscriber. The server calls setServices and then
 * startup. startup looks up the factory and topic named in its arguments, opens and starts a
 * connection, obtains a session pool and creates a connection consumer. The fields keep the
 * connection, pool and consumer referenced after startup returns.
 */
package examples.jms.startup;

import java.util.Hashtable;

import javax.jms.ConnectionConsumer;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.common.T3ServicesDef;
import weblogic.common.T3StartupDef;
import weblogic.jms.ServerSessionPoolFactory;

/**
 * This startup class sets up a pooled JMS consumer on the configured topic.
 */
public class PoolReceive implements T3StartupDef {
    /**
     * This JNDI name identifies the factory that builds the server session pool.
     */
    private static final String SESSION_POOL_FACTORY =
	"weblogic.jms.ServerSessionPoolFactory:examplesJMSServer";

    private T3ServicesDef services;

    private TopicConnectionFactory tconFactory;
    private TopicConnection tcon;
    private TopicSession tsession;
    private Topic topic;
    private ServerSessionPoolFactory sessionPoolFactory; 
    private ServerSessionPool sessionPool;
    private ConnectionConsumer consumer;

    public void setServices( T3ServicesDef services ) {
	this.services=services;
    }
    
    /**
     * If either argument key is missing, startup throws IllegalArgumentException, and the message
     * shows both values.
     */
    public String startup( String name, Hashtable args ) 
    throws Exception {
	String connectionFactory = (String) args.get("connectionFactory");
	String topicName = (String) args.get("topic");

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
	// The connection is started before the pool and consumer are attached.
	tcon.start();

	sessionPoolFactory = (ServerSessionPoolFactory) 
	    ctx.lookup(SESSION_POOL_FACTORY);

	// The listener is given by class name so that the pool can create MsgListener instances
	// itself; each instance takes the next id from its static counter.
	sessionPool = sessionPoolFactory.getServerSessionPool(tcon,5,false, 
			      Session.AUTO_ACKNOWLEDGE,
			      MsgListener.class.getName());

	// The JMS message selector "TRUE" matches every message. The last argument is the maximum
	// number of messages assigned to one server session at a time.
	consumer = tcon.createConnectionConsumer(topic, "TRUE", sessionPool,10);
	
	return "Ready To Receive Messages";
    }
}
