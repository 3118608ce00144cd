// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/** Takes messages off a queue in a transacted session: the factory and queue are found by JNDI name. */
public class JMSQueueConsumer
{
    private QueueConnection connection;
    private Session session;
    private MessageConsumer consumer;

    public JMSQueueConsumer(String queueName, String confactName, String selector, int ackMode, Hashtable<?, ?> env)
    {
        try
        {
            InitialContext ctx = new InitialContext(env);
            connection = ((QueueConnectionFactory) ctx.lookup(confactName)).createQueueConnection();
            session = connection.createQueueSession(true, ackMode);
            consumer = session.createConsumer((Queue) ctx.lookup(queueName), selector);
            connection.start();
        }
        catch (Exception e)
        {
            close();
            consumer = null;
        }
    }

    public boolean isValid() { return consumer != null; }

    /** The next message, or null when the queue has none now; with wait, the call waits for one. */
    public JMSData getMessage(boolean wait) throws Exception
    {
        Message m = wait ? consumer.receive() : consumer.receive(500);
        if (m == null) return null;
        Map<String, String> props = new HashMap<String, String>();
        for (Enumeration<?> e = m.getPropertyNames(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            props.put(name, m.getStringProperty(name));
        }
        if (m.getJMSRedelivered()) props.put("redelivered", "true");
        byte[] body;
        if (m instanceof TextMessage) body = ((TextMessage) m).getText().getBytes("UTF-8");
        else
        {
            body = new byte[(int) ((BytesMessage) m).getBodyLength()];
            ((BytesMessage) m).readBytes(body);
        }
        return new JMSData(body, props, false);
    }

    public void commitTx() throws Exception { session.commit(); }

    public void rollbackTx() throws Exception { session.rollback(); }

    public void close()
    {
        try
        {
            if (connection != null) connection.close();
        }
        catch (Exception e)
        {
            // a connection that fails to close is given up
        }
    }
}
