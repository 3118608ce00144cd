// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.jms;

import java.util.Map;

import psdi.iface.mic.ExtSystemCache;
import psdi.iface.mic.ExtSystemInfo;
import psdi.iface.mic.MaxExtIfaceIn;
import psdi.iface.mic.MaxExtIfaceInInfo;
import psdi.iface.mic.MicService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * Hands a queued message to the integration processor: the enterprise service of its INTERFACE
 * property, from its SENDER, when the sender is an enabled external system that MAXEXTIFACEIN lets
 * use the service; else it is refused, as MEAQueueProcessor refuses it on the way in.
 */
public class MicQueueProcessor implements MessageProcessor
{
    public void processMessage(Map<String, String> properties, byte[] message, String messageId, UserInfo userInfo) throws Exception
    {
        String sender = properties.get("SENDER"), ifaceName = properties.get("INTERFACE");
        ExtSystemInfo system = ExtSystemCache.getInstance().getExtSystemInfo(sender);
        if (system == null || !system.isEnabled()) throw new MXApplicationException("iface", "invalidextsystem", new Object[] {sender});
        MaxExtIfaceInInfo service = MaxExtIfaceIn.getMaxExtIfaceIn().getMaxExtIfaceInInfo(sender, ifaceName);
        if (service.getIntegrationService().isEmpty()) throw new MXApplicationException("iface", "invalid_interface", new Object[] {ifaceName});
        if (!service.isEnabled()) throw new MXApplicationException("iface", "Interfaceindisabled", new Object[] {ifaceName, sender});
        ((MicService) MXServer.getMXServer().lookup("MIC")).processExternalData(message, ifaceName, sender, userInfo);
    }
}
