// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

/**
 * What a queue does with messages in error. canProcess of a message delivered again: 1 it was
 * processed (take it off), 2 leave it on the queue, else process it (corrected when a corrected file exists).
 */
public interface MessageErrorHandler
{
    int canProcess(Map<String, String> properties) throws Exception;
    void success(JMSData data) throws Exception;
    JMSData getCorrectedFile(JMSData data) throws Exception;
    boolean handleError(Exception e, Map<String, String> properties) throws Exception;
}
