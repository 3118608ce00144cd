/*
 * Processes inbound integration data on top of MosProcessImpl, for enterprise services and for
 * replies to invocation channels. Each entry point fills the inherited fields: structure data,
 * object structure name, message type, access modifier and save flag. It also loads any user exit,
 * then hands off to the inherited four-argument processExternalData. The overridden hooks
 * (applyXMLRules, applyMboRules, callMboExit and processResponse()) read the fields set here, so
 * an entry point must run before the inherited processing calls them.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.migexits.ExitProcessor;
import psdi.iface.migexits.UserExit;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.mos.MosProcessImpl;
import psdi.iface.proc.PreRulesProcessor;
import psdi.iface.proc.ProcProcesser;
import psdi.iface.proc.RulesCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 *
 *Responsible for processing external data for enterprise services and invocation channel responses
 */
public class MicSetIn extends MosProcessImpl implements MicConstants {
	/**
	 * Set only by the enterprise-service entry point. getSender returns it, and it is passed to
	 * AssignmentMgr, PreRulesProcessor, ProcProcesser and the outbound exit processor.
	 */
	private String senderid = null;
	protected String interfaceName = null;
	protected String controlName = null;
	/**
	 * Non-null only after processExternalData has found inbound object rules for a primary object
	 * structure. While it is null, applyXMLRules does nothing.
	 */
	private PreRulesProcessor rulesProcessor = null;
	private UserExit userExt = null;
	private boolean isPrimaryMos = true;
	EnterpriseServiceInfo primaryIntInfo = null;

	public MicSetIn() throws MXException, RemoteException{}

	/**
	 * Call to process the external data for an Enterprise service
	 *
	 * @param data
	 * @param detailInfo
	 * @param info
	 * @param trans
	 * @param sender
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected byte[] processExternalData(StructureData data, EnterpriseServiceInfo detailInfo, UserInfo info, MXTransaction trans, String sender) 
			throws MXException, RemoteException
	{
		INTEGRATIONLOGGER.debug("Entering processExternalData");
		// The invocation-channel path sets this flag to false instead.
		toBeSaved = true;

		IntegrationContext.getCurrentContext().setProperty("sourcetype", "Enterprise Service");

		// The same default that processResponse uses when the integration context holds no
		// "accessmodifier" value.
		setAccessModifier(38L);
		senderid = sender;

		mosName = detailInfo.getMosName();
		interfaceName = detailInfo.getIfaceName();
		controlName = detailInfo.getIfacecontrol();
		isPrimaryMos = detailInfo.isPrimaryMos();
		String exitClassName = detailInfo.getUserExitClassName();

		// With no exit class configured, userExt keeps its earlier value, which is null on a new
		// instance, so callMboExit does nothing.
		if(exitClassName != null)
			userExt = (UserExit)ExitProcessor.getExitHandle(exitClassName,2);

		// The entry is looked up by interface name, not taken from detailInfo, so the message
		// settings below come from the enterprise service as a whole.
		primaryIntInfo = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(interfaceName);

		//if sub object structure, a synchronous message without reply is used
		//else, Enterprise Service value will be used
		if (isPrimaryMos)
		{
			messageType = primaryIntInfo.getMessageType();
			replyRequired = primaryIntInfo.isReplyRequired();
		}
		else
		{
			messageType = "Sync";
			replyRequired = false;
		}

		// Marks the transaction as integration work and records who sent it, under the key
		// "SENDER".
		trans.put("INTEGRATION", true);
		trans.put(MESSAGE_SENDER, senderid);
		// struc must be assigned before callAssignmentMgr, because AssignmentMgr is built from
		// struc.
		struc = data;
		callAssignmentMgr();

		// Object rules are attached only for the primary object structure. Sub-structures never
		// get a rules processor.
		if (isPrimaryMos && RulesCache.getInstance().hasInboundObjectRules(interfaceName))
		{
			rulesProcessor = new PreRulesProcessor(senderid, interfaceName, mosName, struc, getInterDD());
		}
		INTEGRATIONLOGGER.debug("Leaving processExternalData " + getMosName());

		// Hands off to the inherited overload with the structure and object structure name set
		// above.
		return processExternalData(struc, mosName, info, trans);
	}

	/**
	 * Process method specific for invocation channel responses
	 *
	 * @param data
	 * @param ifaceName
	 * @param target
	 * @param action
	 * @param info
	 * @param mxTrans
	 * @param md
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void processResponse(StructureData data, String ifaceName, Object target, int action, 
			UserInfo info, MXTransaction mxTrans, Map<String,?> md) throws MXException, RemoteException
	{
		INTEGRATIONLOGGER.debug("Entering processResponse");
		struc = data;
		InvokeInfo invInfo = InvokeChannelCache.getInstance().getInvokeInfo(ifaceName);
		String mosName = invInfo.getReplyMosName();

		// The target is either a single mbo or a set of mbos. Any other type fails the cast with a
		// ClassCastException.
		if (target instanceof MboRemote)
			targetMbo = (MboRemote)target;
		else
		{
			targetMboSet = (MboSetRemote)target;
			this.action = action;

			// For action 2, each mbo in the set is indexed by its full key value, built from the
			// key columns of the reply structure's primary object. If two mbos produce the same
			// key, the later one replaces the earlier in the map.
			if (action == 2)
			{
				String objStructure = getInterDD().getMosInfo(mosName).getPrimaryMosDetailInfo().getObjectName();
				String key = null;
				MboRemote trgMbo = targetMboSet.moveFirst();
				targetMbos = new HashMap<String,MboRemote>();
				while (trgMbo != null)
				{
					if (trgMbo != null)
						key = MboXMLUtil.getFullKeyValue(targetMboSet.getMboSetInfo(), getKeyArray (objStructure), trgMbo);

						targetMbos.put(key, trgMbo);
						trgMbo = targetMboSet.moveNext();
				}
			}
		}

		// A value set earlier in the integration context takes priority over the default of 38.
		Long accessModifier = IntegrationContext.getCurrentContext().getLongProperty("accessmodifier");
		if (accessModifier != null)
			setAccessModifier(accessModifier);
		else
			setAccessModifier(38L);

		String exitClassName = invInfo.getReplyIfaceUserExitClassName();

		if(exitClassName != null)
			userExt = (UserExit) ExitProcessor.getExitHandle(exitClassName,2);

		interfaceName = ifaceName;
		messageType = invInfo.getMessageType();
		metaData = md;
		toBeSaved = false;
		INTEGRATIONLOGGER.debug("Leaving processResponse " + invInfo.getReplyMosName());
		// Unlike the enterprise-service path, this discards the returned bytes.
		processExternalData(struc, mosName, info, mxTrans);
	}

	@Override
	protected void applyXMLRules() throws MXException, RemoteException {
		if (rulesProcessor != null)
			rulesProcessor.applyRules(processTable);
	}

	@Override
	protected int applyMboRules(MboRemote ruleMbo, String hPath) throws MXException, RemoteException {
		// With no interface name, every mbo is processed without rule checks.
		if (interfaceName == null)
			return PROCESS;

		// A new ProcProcesser is built on each call and checks assignment rules for this mbo at
		// path hPath. The code it returns tells the caller how to treat the mbo.
		if (isPrimaryMos && RulesCache.getInstance().hasInboundMboRules(interfaceName))
		{
			ProcProcesser procProcesser = new ProcProcesser (interfaceName, mosName, processTable, hPath, senderid, false, false, false);
			return procProcesser.checkAssignmentProcs(ruleMbo, struc);
		}
		else return PROCESS;
	}

	public String getSender()
	{
		return senderid;
	}

	private void callAssignmentMgr() throws MXException, RemoteException
	{
		// Assignment runs only when the interface name, the org/site column tag and the control
		// name are all non-null. Any null skips it silently.
		if (interfaceName == null)
			return;

		String tag = getOrgSiteColumn();
		if (tag == null)
			return;

		if (controlName == null)
			return;

		AssignmentMgr mgr	= new AssignmentMgr(getSender(), interfaceName, mosName, struc, tag, controlName);
		mgr.mutliply();
	}

	@Override
	protected void callMboExit() throws MXException, RemoteException {
		// The exit receives primaryMbo as it stands when the inherited processing calls this hook.
		if (userExt != null)
			userExt.setUserMboIn(primaryMbo);
	}

	@Override
	protected byte[] processResponse() throws MXException, RemoteException{

		// A null response passes through unchanged. Without an interface name, the raw bytes are
		// returned and no outbound exits run.
		byte[]  resp = super.processResponse();
		if (resp == null)
			return null;

		if (interfaceName == null)
			return resp;

		ExitProcessor processor = new ExitProcessor();
		// Runs the outbound exits on the response bytes, using the enterprise service entry,
		// sender, transaction, response mbos and the primary set's user info.
		return processor.processExitsOutForInProcess(primaryIntInfo, senderid, resp, mxTrans,responseMbos, primaryMboSet.getUserInfo());
	}
}
