// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

import psdi.iface.mic.IntErrorCache;

/**
 * The error handler of a queue: a message in error is taken off the queue and its error kept in
 * IntErrorCache until the message is processed again with success.
 */
public class MessageErrorHandlerFactory
{
    private static final MessageErrorHandlerFactory factory = new MessageErrorHandlerFactory();

    public static MessageErrorHandlerFactory getInstance() { return factory; }

    public MessageErrorHandler getMsgErrHandler(String queueName)
    {
        return new MessageErrorHandler()
        {
            public int canProcess(Map<String, String> properties) { return 0; }

            public void success(JMSData data) { IntErrorCache.getInstance().clearError(data.getMessageProperties().get("MEAMessageID")); }

            public JMSData getCorrectedFile(JMSData data) { return null; }

            public boolean handleError(Exception e, Map<String, String> properties)
            {
                IntErrorCache.getInstance().addError(properties.get("MEAMessageID"), e.getMessage());
                return true;
            }
        };
    }
}
