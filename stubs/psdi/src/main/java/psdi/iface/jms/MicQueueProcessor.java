// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

import psdi.iface.mic.MicService;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** Hands a queued message to the integration processor: the enterprise service of its INTERFACE property, from its SENDER. */
public class MicQueueProcessor implements MessageProcessor
{
    public void processMessage(Map<String, String> properties, byte[] message, String messageId, UserInfo userInfo) throws Exception
    {
        ((MicService) MXServer.getMXServer().lookup("MIC")).processExternalData(message, properties.get("INTERFACE"), properties.get("SENDER"), userInfo);
    }
}
