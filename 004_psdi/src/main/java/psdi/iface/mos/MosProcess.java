/*
 * Base state holder for object-structure processing: the transaction, action, primary mbo and set,
 * object structure name, user info and data dictionary handles. The constructor caches
 * ObjectStructureCache. setMosName resolves MosInfo from it, and setPrimaryMbo replaces the user
 * info with the mbo's own. The remaining methods are accessors, plus helpers that compare
 * translated or configured values and fetch key arrays through MicUtil.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.iface.mic.MicService;
import psdi.iface.mic.MicSetInfo;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class MosProcess implements MosConstants {
	protected MXTransaction mxTrans;
	protected String action;
	protected MboSetRemote primaryMboSet;
	protected MboRemote primaryMbo;
	protected MboRemote mbo;
	protected String dbName;
	protected MXServer mxServer;
	protected String mosName;
	protected UserInfo userInfo;
	protected MosDetailInfo mdi = null;
	protected ObjectStructureCache interDD;
	protected ArrayList micsetrel;
	protected ArrayList hr = null;
	protected MosInfo mosInfo;
	protected String primaryMboName = null;
	public static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

	public MosProcess() throws MXException, RemoteException {
		interDD = ObjectStructureCache.getInstance();
	}

	/**
	 * The MosInfo lookup happens only here. Assigning mosName directly leaves mosInfo as it was.
	 */
	void setMosName(String mosName) {
		this.mosName = mosName;
		mosInfo = interDD.getMosInfo(mosName);
	}

	void setPrimaryMbo(MboRemote mbo) throws MXException, RemoteException
	{
		primaryMbo = mbo;
		// The mbo's user info replaces any set earlier through setUserInfo.
		primaryMboName = primaryMbo.getName();
        setUserInfo(mbo.getUserInfo());
	}

	public String getMosName() throws MXException {
		return mosName;
	}

	protected MboServerInterface getMboServer() throws MXException, RemoteException {
		// Looks up the service registered as "MIC" and casts it to MicService.
		return (MicService) MXServer.getMXServer().lookup("MIC");
	}

	protected Translate getTranslator() throws MXException, RemoteException {
		return getMboServer().getMaximoDD().getTranslator();
	}

	public UserInfo getUserInfo() throws MXException, RemoteException {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) throws MXException, RemoteException {
		userInfo = info;
	}

	public boolean isValueEQ(String listName, String inMaxValue, String inValue) throws MXException, RemoteException {
		// Converts the external value inValue to its internal form for the list, then compares it
		// case-sensitively with inMaxValue.
		String maxValue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(listName, inValue);

		if (maxValue.equals(inMaxValue))
        {
			return true;
        }

		return false;
	}

	public boolean isMaxVarEQ(String maxvarName, String inValue, String orgId, String siteId) throws MXException, RemoteException {
		// Fetches the variable value for the given org and site and compares it exactly with
		// inValue.
		String value = MicUtil.getMaxVar(maxvarName, orgId, siteId);
		if (value.equals(inValue))
			return true;
		return false;
	}

	public ObjectStructureCache getInterDD() {
		return interDD;
	}

	public String getDBName() throws MXException, RemoteException {
		return dbName;
	}

	public MboRemote getPrimaryMbo() throws MXException, RemoteException{
		return primaryMbo;
	}

	public MXTransaction getTransaction() throws MXException, RemoteException{
		return mxTrans;
	}

	public String getTransactionAction() {
		return action;
	}

	/**
	 * Uses the MicSetInfo's object name as the key array source.
	 */
	public String[] getKeyArray(MicSetInfo info) throws MXException, RemoteException {
		return getKeyArray(info.getObjectName());
	}

	public String[] getKeyArray(String name) throws MXException, RemoteException {
		return MicUtil.getKeyArray(name);
	} 
}
