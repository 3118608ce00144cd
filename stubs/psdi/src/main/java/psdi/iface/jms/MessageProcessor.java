// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

import psdi.security.UserInfo;

/** Processes one message taken from a queue: its properties and body, for the user. */
public interface MessageProcessor
{
    void processMessage(Map<String, String> properties, byte[] message, String messageId, UserInfo userInfo) throws Exception;
}
