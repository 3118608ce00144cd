// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

import psdi.iface.mic.MsgTrackerFactory;
import psdi.txn.MXTransaction;
import psdi.txn.Transactable;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** Outbound messages held until their transaction commits: then each goes to the queue its properties name (destjndiname). */
public class JMSMXTransactable implements Transactable
{
    private Map<String, JMSData> messages;

    public void setMessages(Map<String, JMSData> messages) { this.messages = messages; }

    /** Whether the messages come from an event: they are written the same way. */
    public void setIsEvent(boolean event) { }

    public void commitTransaction(MXTransaction t) throws MXException
    {
        if (messages == null) return;
        for (JMSData data : messages.values())
        {
            String queue = data.getMessageProperties().get("destjndiname");
            QueueConfig config = MaxQueueCache.getInstance().getQueueConfig(queue);
            JMSProducer producer = null;
            try
            {
                producer = new JMSProducer(queue, config.getConfactName(), javax.jms.Session.SESSION_TRANSACTED, config.getEnv());
                MsgTrackerFactory.getMsgTracker().trackMessage(data.getMessageProperties(), data.getMessageBody());
                producer.sendMessage(data, false);
            }
            catch (Exception e)
            {
                throw new MXSystemException("iface", "unablewritetoqueue", e);
            }
            finally
            {
                if (producer != null) producer.close();
            }
        }
    }

    public void fireEventsAfterDB(MXTransaction t) { }
    public void fireEventsAfterDBCommit(MXTransaction t) { }
    public void fireEventsBeforeDB(MXTransaction t) { }
    public void rollbackTransaction(MXTransaction t) { messages = null; }
    public void saveTransaction(MXTransaction t) { }
    public void undoTransaction(MXTransaction t) { messages = null; }
    public boolean validateTransaction(MXTransaction t) { return true; }
}
