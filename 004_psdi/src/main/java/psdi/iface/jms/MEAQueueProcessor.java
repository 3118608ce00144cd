/*
 * Writes integration messages to JMS queues, in both directions. The outbound path builds one
 * JMSData per external system, with tracking properties taken from the publish channel. It puts
 * these on a JMSMXTransactable added to the caller's MXTransaction, and sends nothing itself. The
 * inbound path finds the queue from sender and interface through getInQueueToWrite and records it
 * as destjndiname. It then sends at once through a transacted JMSProducer, tracking the message
 * first and rolling the tracking log back if the send fails.
 */
package psdi.iface.jms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.Session;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.ExtSystemCache;
import psdi.iface.mic.ExtSystemInfo;
import psdi.iface.mic.ExternalDataInfo;
import psdi.iface.mic.MaxExtIfaceIn;
import psdi.iface.mic.MaxExtIfaceInInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.MsgTrackerFactory;
import psdi.iface.mic.PublishChannelCache;
import psdi.iface.mic.PublishInfo;
import psdi.iface.mic.XPathBuilder;
import psdi.iface.stax.MXStAXParser;
import psdi.iface.stax.XPathExpression;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class MEAQueueProcessor {
	
	protected final static MXLogger integrationLogger = MXLoggerFactory.getLogger("maximo.jms");
    
    /**
     * Same as the four-argument form with isEvent false.
     */
    public void writeDataToQueue(MXTransaction mxtran, String sender, Map<String, ExternalDataInfo> finalData) 
    		throws MXException
    {
    	writeDataToQueue(mxtran,sender,finalData,false);
    }
    
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void writeDataToQueue(MXTransaction mxtran, String sender, 
			Map<String, ExternalDataInfo> finalData, boolean isEvent) 
			throws MXException 
			{
		// Null or empty input returns before any transactable is added to the transaction.
		if(finalData == null || finalData.size() == 0) {
			return;
		}
		try
		{
			// The transactable is registered first, and its messages are set only after the loop
			// has built all of them.
			JMSMXTransactable transactable = new JMSMXTransactable();
			mxtran.add(transactable);
			Iterator itr = finalData.keySet().iterator();
			
			Map<String,JMSData> mapOfMessages = new HashMap<String, JMSData>();
			while(itr.hasNext()) {
				String extSystem = (String)itr.next();
				ExternalDataInfo extData = finalData.get(extSystem);
				byte[] queueData = extData.getQueueData();
				// External systems whose data has no queue payload get no message.
				if(queueData == null)
				{
					continue;
				}
				String queueName = getOutQueueToWrite(extSystem);
				//get the compression parameter from the config.
				QueueConfig config = (QueueConfig) MaxQueueCache.getInstance().getQueueConfig().get(queueName);
				
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("INTERFACE", extData.getIfaceName());
				properties.put("SENDER", sender);
				properties.put("destination", extSystem);
				properties.put("interfacetype", extData.getIfaceType());
				properties.put("destjndiname", queueName);
				// The MEAMessageID from the data's unique id is the key that message tracking and
				// the consumer's error cache use.
				properties.put("MEAMessageID", extData.getUniqueId());
				
				// Tracking properties are added only when the publish channel has transaction
				// tracking enabled. Any exception here is logged and the message is still queued,
				// possibly with fewer properties.
				try {
		            PublishInfo pubInfo = PublishChannelCache.getInstance().getPublishInfo(
		                    properties.get("INTERFACE"));
		            boolean txnTrkEnabled = pubInfo.isTxnTrkEnabled();
		            if (txnTrkEnabled) {
		                properties.put("MSG_TRK_ENABLED",
		                        MXFormat.booleanToString(txnTrkEnabled));
		                properties.put("MSG_TRK_STORE_MSG",
		                        MXFormat.booleanToString(pubInfo.isStoreMsg()));
		                properties.put("msgoperation", pubInfo.getMessageType());
		                properties.put("MSG_OP_MODE", ExtSystemCache.getInstance().
		                        getExtSystemInfo(extSystem).getEndPointName());
		                properties.put("msgstatus", "RECEIVED");
		                properties.put("MSG_TRK_EXTSYS", properties.get("destination"));
		                XPathBuilder path = null;
		                XPathExpression expr = null;
		                List<String> list = null;
		                String str = null;

		                // The XPath in the channel's external message id field is evaluated
		                // against the payload. The matches are joined with commas, with the length
		                // of the EXTMSGIDFIELDDATA column of MAXINTMSGTRK also passed to the join.
		                if (pubInfo.getExtMsgIDField() != null) {
		                    path = new XPathBuilder(pubInfo.getExtMsgIDField());

		                    expr = new XPathExpression(path.getPath(), path.getNamespaces());

		                    list = MXStAXParser.getInstance().evaluateXPath(
		                            queueData, expr);
		                    int extIdLen = MXServer.getMXServer().getMaximoDD().
		                            getMboSetInfo("MAXINTMSGTRK").getMboValueInfo(
		                                    "EXTMSGIDFIELDDATA").getLength();

		                    str = MicUtil.getConcatenatedValuesList(list, ',', extIdLen);

		                    properties.put("msgkeyval", str);
		                }
		                // Same steps for the search field, sized by the SEARCHFIELDDATA column.
		                if (pubInfo.getSearchField() != null) {
		                    path = new XPathBuilder(pubInfo.getSearchField());

		                    expr = new XPathExpression(path.getPath(), path.getNamespaces());

		                    list = MXStAXParser.getInstance().evaluateXPath(
		                            queueData, expr);
		                    int searchIdLen = MXServer.getMXServer().getMaximoDD().
		                            getMboSetInfo("MAXINTMSGTRK").getMboValueInfo(
		                                    "SEARCHFIELDDATA").getLength();

		                    str = MicUtil.getConcatenatedValuesList(list, ',', searchIdLen);

		                    properties.put("searchfieldval", str);
		                }
		            }
		        } catch (Exception e) {
		            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		        }
				// Compression follows the configuration of the target queue.
				JMSData data = new JMSData(queueData, properties,config.isCompress());
				mapOfMessages.put(extSystem, data);
			}
			transactable.setMessages(mapOfMessages);
            transactable.setIsEvent(isEvent);
		}
		catch(Exception e)
		{
			if(integrationLogger.isErrorEnabled())
				integrationLogger.error(e.getMessage(),e);
			// Any failure is logged and replaced by a queueprocesserror application exception; the
			// original cause is not attached.
			throw new MXApplicationException("iface","queueprocesserror");
		}
	}
	
    /**
     * Resolves the inbound queue, records it as destjndiname in the caller's map, then sends
     * through the four-argument writeToQueue.
     */
    public void writeDataToQueueIn(byte[] data, Map<String, String> properties,boolean compress) throws MXException{
    	String queueName = getInQueueToWrite(properties);
    	properties.put("destjndiname", queueName);
    	writeToQueue(data,properties,queueName,compress);
    }
    
    /**
     * Builds a fresh property map holding only sender and interface before resolving the queue.
     */
    public void writeDataToQueueIn(byte[] data, String sender, String ifaceName) throws MXException {
    	Map<String, String> properties = new HashMap<String, String>();
    	properties.put("SENDER", sender);
    	properties.put("INTERFACE", ifaceName);
    	String queueName = getInQueueToWrite(properties);
    	properties.put("destjndiname", queueName);
    	writeToQueue(data,properties,queueName);
    }
    
    public void writeDataToQueueIn(byte[] data, Map<String,String> properties) throws MXException {
    	String queueName = getInQueueToWrite(properties);
    	properties.put("destjndiname", queueName);
    	writeToQueue(data,properties,queueName);
    }
        
	/**
	 * Prepares the tracking info and wraps the payload, using the queue configuration's
	 * compression setting. It then opens a transacted producer, tracks the message and sends it.
	 * The producer is closed on every path.
	 */
	public void writeToQueue(byte[] extData, Map<String, String> properties, String queueName) throws MXException
	{
		if(MicUtil.INTEGRATIONLOGGER.isDebugEnabled())
		{
			MicUtil.INTEGRATIONLOGGER.debug("queue name ="+queueName);
		}
		//get the compression parameter from the config.
		QueueConfig config = (QueueConfig) MaxQueueCache.getInstance().getQueueConfig().get(queueName);
		Properties env = config.getEnv();
		JMSProducer producer = null;
		// Set only once tracking has succeeded, so that a failure before tracking does not roll
		// back a log that was never written.
		boolean msgTracked = false;
		try
		{
			MicUtil.prepareEntSrvMsgTrkInfo(properties, extData);
			properties.put("MSG_TRK_EXTSYS", properties.get("SENDER"));
			JMSData data = new JMSData(extData,properties,config.isCompress());
			producer = new JMSProducer(queueName, config.getConfactName(),  Session.SESSION_TRANSACTED, env);
			
			// the message is always tracked before it is sent
			msgTracked = MsgTrackerFactory.getMsgTracker().trackMessage(properties,data.getMessageBody());

			producer.sendMessage(data,false);
		}
		catch(Exception e)
		{
			// untrack the message in case of error if it was tracked in first place
			if(msgTracked)
			{
				MicUtil.INTEGRATIONLOGGER.error("Rolling back message tracking log for message id "+properties.get("MEAMessageID"));
				MsgTrackerFactory.getMsgTracker().rollbackTrackingLog(properties.get("MEAMessageID"));
			}
			// MXException passes through unchanged; any other exception is wrapped as
			// unablewritetoqueue.
			if(e instanceof MXException)
			{
				throw (MXException)e;
			}
			throw new MXSystemException("iface", "unablewritetoqueue", e);
		}
		finally
		{
			if(producer!=null)
			{
				producer.close();
			}
		}
	}
	
    /**
     * Checks in order that the sender is a known, enabled external system and that the interface
     * exists. It then checks that the pair has integration services and is enabled, each failure
     * raising its own error. As a side effect it stores interfacetype in the map.
     */
    private String getInQueueToWrite(Map<String, String> properties) throws MXException
    {
		String sender = properties.get("SENDER");
	    String ifaceName = properties.get("INTERFACE");
	    ExtSystemInfo info = ExtSystemCache.getInstance().getExtSystemInfo(sender);
	    if(info!=null && info.isEnabled())
	    {
	    	EnterpriseServiceInfo ifaceInfo = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName);
	    	if(ifaceInfo == null){
	    		String[] params = {ifaceName};
	    		throw new MXApplicationException("iface", "invalid_interface",params);
	    	}
	    	String ifaceType = ifaceInfo.getIfaceType();
	    	properties.put("interfacetype", ifaceType);
	    	MaxExtIfaceInInfo extInfo = MaxExtIfaceIn.getMaxExtIfaceIn().getMaxExtIfaceInInfo(sender, ifaceName);
	    	List<EnterpriseServiceInfo> allLists = (List<EnterpriseServiceInfo>)extInfo.getIntegrationService();
	    	// An empty or missing integration service list is reported as an invalid interface,
	    	// the same as an unknown one.
	    	if(allLists!=null && allLists.size()!=0)
	    	{
	    		if(!extInfo.isEnabled()){
	    			String[] params = {ifaceName,extInfo.getExtSysName()};
	    			throw new MXApplicationException("iface", "Interfaceindisabled",params);
	    		}
            	else
            	{
            		// A continuous interface uses the system's continuous inbound queue and a
            		// sequential one uses the sequential queue; a missing name raises noqueue.
            		boolean continuous = extInfo.isContinuous();
            		String queueName = null;
            		if(continuous)
            		{
            			queueName = info.getQueueNameInCont();
            		}
            		else
            		{
            			queueName = info.getQueueNameInSeq();
            		}
            		if(queueName == null)
            		{
            			String[] param = {sender};
            			throw new MXApplicationException("iface", "noqueue",param);
            		}
            		else
            		{
            			return queueName;
            		}
            	}
	    	}
	    	else{
	    		String[] params = {ifaceName};
        		throw new MXApplicationException("iface", "invalid_interface",params);
	    	}
	    }
	    else{
	    	String[] params = {sender};
    		throw new MXApplicationException("iface", "invalidextsystem",params);
	    }
    }
    
    /**
     * Same steps as the three-argument writeToQueue; compression is again taken from the queue
     * configuration.
     */
    public void writeToQueue(byte[] extData, Map<String, String> properties, String queueName, boolean compress) throws MXException
	{
		//get the compression parameter from the config.
		QueueConfig config = (QueueConfig) MaxQueueCache.getInstance().getQueueConfig().get(queueName);
		Properties env = config.getEnv();
		JMSProducer producer = null;
		boolean msgTracked = false;
		try
		{
			MicUtil.prepareEntSrvMsgTrkInfo(properties, extData);
			properties.put("MSG_TRK_EXTSYS", properties.get("SENDER"));
			JMSData data = new JMSData(extData,properties,config.isCompress());
			producer = new JMSProducer(queueName, config.getConfactName(),  Session.SESSION_TRANSACTED, env);
			
			// the message is always tracked before it is sent
			msgTracked = MsgTrackerFactory.getMsgTracker().trackMessage(properties,data.getMessageBody());

			producer.sendMessage(data,false);
		}
		catch(Exception e)
		{
			// untrack the message in case of error if it was tracked in first place
			if(msgTracked)
			{
				MicUtil.INTEGRATIONLOGGER.error("Rolling back message tracking log for message id "+properties.get("MEAMessageID"));
				MsgTrackerFactory.getMsgTracker().rollbackTrackingLog(properties.get("MEAMessageID"));
			}
			if(e instanceof MXException)
			{
				throw (MXException)e;
			}
			throw new MXSystemException("iface", "unablewritetoqueue", e);
		}
		finally
		{
			if(producer!=null)
			{
				producer.close();
			}
		}
	}
    
    /**
     * Reads the outbound queue name from the external system cache entry.
     */
    private String getOutQueueToWrite(String extSysName) throws MXException
    {
    	return ExtSystemCache.getInstance().getExtSystemInfo(extSysName).getQueueNameOut();
    }
}
