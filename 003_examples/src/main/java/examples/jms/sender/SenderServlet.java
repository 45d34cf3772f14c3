/*
 * Shows an HTML form on GET and, for any other request method, reads the submitted fields and
 * sends one text message to a queue or a topic, then shows the escaped message text on a status
 * page. service reads and parses the form fields, then calls sendTopicMessage or sendQueueMessage.
 * Each send method does its own JNDI lookups and opens one connection per message, which it closes
 * in a finally block. The class holds no state other than the JNDI name constants, so concurrent
 * requests share nothing.
 */
package examples.jms.sender;

import java.io.IOException;
import java.io.PrintWriter;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet allows user to send a JMS message to a JMS topic
 *  or a JMS queue. It displays a form to input the JMS message data
 *  such as message type, priority etc., reads the inputs and publishes
 *  a JMS message to the configured topic or queue.
 */

public class SenderServlet extends HttpServlet 
{
    // JNDI names of the JMS objects used by this servlet
    public static final String JMS_FACTORY="weblogic.examples.jms.TopicConnectionFactory";
    /**
     * Each send method looks this name and QUEUE up as its own destination, and the other send
     * method looks it up as a reply-to destination.
     */
    public static final String TOPIC="weblogic.examples.jms.exampleTopic";
    public static final String QUEUE="weblogic.examples.jms.exampleQueue";

    /**
     * The field names (dest, persistent, priority, timetolive, correlate, replyto, msgtext) and
     * the option values must match the strings that service reads and compares. The form posts
     * back to the jmssender path so that service receives the submission.
     */
    public void printForm(PrintWriter out) throws Exception {
        out.println("<html><head><title>JMS Message Submitter</title></head>");
        out.println("<body BGCOLOR=#FFFFFF><FONT FACE=\"Helvetica\">");
        out.println("<p><img src=images/BEA_Button_Final_web.gif align=right>");
        out.println("<h1><font color=#DB1260 face=\"HELVETICA\">");
        out.println("Submit a JMS Message</font></h1>");
        out.println("<FORM METHOD=\"POST\" ACTION=\"./jmssender\">");
        out.println("<TABLE bgcolor=#EEEEEE cellpadding=2 border=0 align=center>");

        out.println("<TR><TD>Destination:</TD>");
        out.println("<TD><select name=dest>");
        out.println("<option value=topic selected>JMS Topic");
        out.println("<option value=queue>JMS Queue");
        out.println("</select></TR>");
        out.println("<TR><TD>Message Type:</TD>");
        out.println("<TD><select name=persistent>");
        out.println("<option value=persistent selected>Persistent");
        out.println("<option value=nonpersistent>Non Persistent");
        out.println("</select></TR>");
        out.println("<TR><TD>Priority:</td>");
        // JMS priorities run from 0 to 9, and 4 is the JMS default, so the default selection
        // matches what a plain send would use.
        out.println("<TD><select name=priority>");
        out.println("<option value=0>0");
        out.println("<option value=1>1");
        out.println("<option value=2>2");
        out.println("<option value=3>3");
        out.println("<option value=4 selected>4");
        out.println("<option value=5>5");
        out.println("<option value=6>6");
        out.println("<option value=7>7");
        out.println("<option value=8>8");
        out.println("<option value=9>9");
        out.println("</select>");
        out.println("</TR><TR><TD>Time to live:</td>");
        out.println("<TD><select name=timetolive>");
        // The values are milliseconds passed straight through as timeToLive. In JMS, 0 means the
        // message never expires, and 3600000 ms is 60 × 60 × 1000, one hour.
        out.println("<option value=0 selected>Never expires");
        out.println("<option value=60000>one minute");
        out.println("<option value=600000>ten minutes");
        out.println("<option value=3600000>one hour");
        out.println("<option value=86400000>one day");
        out.println("</select>");
        out.println("</TR>");
        out.println("<TR><TD>Correlation ID:</TD><TD>");
        out.println("<INPUT NAME=\"correlate\" SIZE=20></TD></TR>");

        out.println("<TR><TD>Reply to:</TD><TD>");
        out.println("<select name=replyto>");
        // "none" matches neither reply-to branch in the send methods, so no reply destination is
        // set.
        out.println("<option value=none selected>none");
        out.println("<option value=queue>ExampleQueue");
        out.println("<option value=topic>ExampleTopic");
        out.println("</select></TR>");

        out.println("<TR><TD>Message Text:</TD><TD><INPUT NAME=\"msgtext\" SIZE=60></TD></TR>");
        out.println("<TR><TD colspan=2 align=center>");
        out.println("<INPUT TYPE=\"submit\" VALUE=\"Send Message\"></TD></TR>");
        out.println("</TABLE></FORM></FONT></BODY></HTML>");
    }

    /**
     * Precondition: correlationID and replyTo must be non-null, because both are dereferenced
     * without a check. service always passes the form values.
     */
    public void sendQueueMessage(boolean persistent, int priority, long timeToLive, String correlationID, String replyTo, String message)
        throws NamingException, JMSException 
    {
        Context ctx = new InitialContext();
        QueueConnectionFactory fact = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);

        QueueConnection con = fact.createQueueConnection();
        try {
            // A non-transacted session makes the send take effect immediately; no commit is
            // needed.
            QueueSession session = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

            Queue queue = (Queue) ctx.lookup(QUEUE);
            QueueSender sender = session.createSender(queue);

            TextMessage msg = session.createTextMessage();
            // An empty correlation field leaves the correlation ID unset rather than setting it to
            // "".
            if (correlationID.length() > 0) msg.setJMSCorrelationID(correlationID);
            // A "queue" reply-to reuses the destination already looked up. A failed topic lookup
            // here throws NamingException out of the method, so nothing is sent.
            if (replyTo.equals("queue")) msg.setJMSReplyTo(queue);
            else if (replyTo.equals("topic")) msg.setJMSReplyTo((Topic)(ctx.lookup(TOPIC)));
            msg.setText(message);

            con.start();

            // The priority and time to live given here apply to this send only.
            if (persistent) sender.send(msg, DeliveryMode.PERSISTENT, priority, timeToLive);
            else sender.send(msg, DeliveryMode.NON_PERSISTENT, priority, timeToLive);

            sender.close();
            session.close();
        } finally {
            // Closing the connection also closes its session and sender when a step above fails.
            con.close();
        }
    }

    /**
     * This method mirrors sendQueueMessage, but uses a publisher on the topic.
     */
    public void sendTopicMessage(boolean persistent, int priority, long timeToLive, String correlationID, String replyTo, String message)
        throws NamingException, JMSException 
    {
        Context ctx = new InitialContext();
        TopicConnectionFactory fact = (TopicConnectionFactory) ctx.lookup(JMS_FACTORY);

        TopicConnection con = fact.createTopicConnection();
        try {
            TopicSession session = con.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

            Topic topic = (Topic) ctx.lookup(TOPIC);
            TopicPublisher publisher = session.createPublisher(topic);

            TextMessage msg = session.createTextMessage();
            if (correlationID.length() > 0) msg.setJMSCorrelationID(correlationID);

            if (replyTo.equals("topic")) msg.setJMSReplyTo(topic);
            else if (replyTo.equals("queue")) 
            {
                // A missing queue binding is swallowed here, so the message is still published
                // without a reply-to.
                try 
                {
                    msg.setJMSReplyTo((Queue)(ctx.lookup(QUEUE)));
                } 
                catch(NamingException e) 
                {
                    // do nothing - the queue is not bound, so no reply destination is set
                }
            }
            msg.setText(message);

            con.start();

            if (persistent) publisher.publish(msg, DeliveryMode.PERSISTENT, priority, timeToLive);
            else publisher.publish(msg, DeliveryMode.NON_PERSISTENT, priority, timeToLive);

            publisher.close();
            session.close();
        } finally {
            // Closing the connection also closes its session and publisher when a step above
            // fails.
            con.close();
        }
    }

    /**
     * Overriding service means every HTTP method comes here. Only GET gets the form; any other
     * method, POST included, is treated as a submission.
     */
    public void service (HttpServletRequest req, HttpServletResponse res) 
        throws IOException, ServletException 
    {
        String status = "";
        try 
        {
            if (req.getMethod().equals("GET")) 
            {
                res.setContentType("text/html");
                // The writer is created with autoflush, so each println is pushed to the client.
                printForm(new PrintWriter(res.getOutputStream(), true));
                return;
            }

            // If a field is missing, getParameterValues returns null, and the [0] index throws.
            // The catch below turns that into an error status.
            String dest = req.getParameterValues("dest")[0];
            // Any dest value other than "topic" routes the message to the queue.
            boolean topic = dest.equals("topic");
            String persistent = req.getParameterValues("persistent")[0];
            // Any value other than "persistent" selects non-persistent delivery.
            boolean persist = persistent.equals("persistent");
            String pri = req.getParameterValues("priority")[0];
            // A non-numeric priority throws NumberFormatException here, before any connection is
            // opened.
            int priority = Integer.parseInt(pri);
            String timetolive = req.getParameterValues("timetolive")[0];
            // For example, "600000" becomes a time to live of ten minutes.
            long ttl = Long.parseLong(timetolive);
            String correlationID = req.getParameterValues("correlate")[0];
            String replyTo = req.getParameterValues("replyto")[0];
            String message = req.getParameterValues("msgtext")[0];

            if (topic) 
            {
                sendTopicMessage(persist, priority, ttl, correlationID, replyTo, message);
            } 
            else 
            {
                sendQueueMessage(persist, priority, ttl, correlationID, replyTo, message);
            }                

            // The status page is written only after the send method returns without an exception.
            res.setContentType("text/html");
            // instructs the browser to ignore its cache
            res.setHeader("Pragma","no-cache");

            PrintWriter out = new PrintWriter(res.getOutputStream(), true);

            out.println("<HTML><HEAD><TITLE>Message Status</TITLE></HEAD>");
            out.println("<BODY BGCLOR=#FFFFFF><p><img src=images/BEA_Button_Final_web.gif align=right>");
            out.println("<h1><FONT COLOR=#DB1260 FACE=\"Helvetica\">");
            out.println("Message Status</FONT></h1>");
            // The text is escaped, so a message such as "<b>" is shown literally instead of being
            // rendered.
            out.println("Message Submitted: "+escapeHtml(message));
            out.println("</BODY></HTML>");
            out.close();

        } 
        catch(Exception exc) 
        {
            // On any failure the stack trace goes to standard error and the client gets an error
            // status instead of the status page.
            exc.printStackTrace();
            // The exception's toString text is included in the error message sent to the client.
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Message not sent: " + exc);
        }

    }

    // Escapes HTML special characters so user text is shown, not interpreted
    private static String escapeHtml(String text)
    {
        // Null input returns null, which string concatenation then prints as "null".
        if (text == null) return null;
        // The buffer starts at the input length and grows as entities are added. For example,
        // "a<b" (3 chars) becomes "a&lt;b" (6 chars).
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Each input character is visited once and replacements are never rescanned, so
                // "<" yields "&lt;" and not "&amp;lt;".
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                // The apostrophe uses the numeric entity &#39;.
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
