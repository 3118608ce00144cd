// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

import psdi.util.logging.MXLogger;

/** The queue the listener hands its communications to, when asynchronous: factory and queue by JNDI name. */
public class JMSConfig
{
    public static QueueSession getQSession(String connFactory, MXLogger logger) throws Exception
    {
        QueueConnection con = ((QueueConnectionFactory) new InitialContext().lookup(connFactory)).createQueueConnection();
        con.start();
        return con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    public static QueueSender getQSender(QueueSession session, String queue, MXLogger logger) throws Exception
    {
        return session.createSender((Queue) new InitialContext().lookup(queue));
    }
}
