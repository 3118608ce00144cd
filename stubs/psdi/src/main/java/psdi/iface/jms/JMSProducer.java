// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Hashtable;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.naming.InitialContext;

/** Puts messages on a queue: the factory and queue are found by JNDI name; a transacted session commits each send. */
public class JMSProducer
{
    private final QueueConnection connection;
    private final Session session;
    private final MessageProducer producer;

    public JMSProducer(String queueName, String confactName, int sessionMode, Hashtable<?, ?> env) throws Exception
    {
        InitialContext ctx = new InitialContext(env);
        connection = ((QueueConnectionFactory) ctx.lookup(confactName)).createQueueConnection();
        session = connection.createQueueSession(sessionMode == Session.SESSION_TRANSACTED, sessionMode);
        producer = session.createProducer((Queue) ctx.lookup(queueName));
    }

    /** Sends the body as bytes with the string properties. */
    public void sendMessage(JMSData data, boolean wait) throws Exception
    {
        BytesMessage m = session.createBytesMessage();
        m.writeBytes(data.getMessageBody());
        for (Map.Entry<String, String> p : data.getMessageProperties().entrySet())
            if (p.getValue() != null) m.setStringProperty(p.getKey(), p.getValue());
        producer.send(m);
        if (session.getTransacted()) session.commit();
    }

    public void close()
    {
        try
        {
            connection.close();
        }
        catch (Exception e)
        {
            // a connection that fails to close is given up
        }
    }
}
