// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import psdi.iface.mic.MicConstants;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Inbound processing of an object structure: for each noun of the message, and then for each of
 * its child objects, the Mbo is found by its keys, added, changed or deleted as the action says
 * (Add, Change, Replace, Delete; none adds or changes), with the subclass hooks and rules run on
 * the way; the top objects' sets join the message's transaction, saved at the end with the sets
 * that the subclass put in it.
 */
public class MosProcessImpl extends MosProcess implements MicConstants
{
    protected boolean toBeSaved = true;
    protected String messageType;
    protected boolean replyRequired;
    protected StructureData struc;
    protected MboRemote targetMbo;
    protected MboSetRemote targetMboSet;
    protected Map<String, MboRemote> targetMbos;
    protected int action;
    protected Map<String, ?> metaData;
    protected String processTable;
    protected String actionInd;
    protected long accessModifier;
    protected List<MboRemote> responseMbos = new ArrayList<MboRemote>();

    public MosProcessImpl() throws MXException, RemoteException { }

    protected void setAccessModifier(long accessModifier) { this.accessModifier = accessModifier; }

    /** Processes every noun of the data for the structure, saves when asked to, and returns the reply. */
    protected byte[] processExternalData(StructureData data, String mosName, UserInfo info, MXTransaction trans) throws MXException, RemoteException
    {
        struc = data;
        mxTrans = trans;
        setUserInfo(info);
        setMosName(mosName);
        MosDetailInfo top = mosInfo.getPrimaryMosDetailInfo();
        for (Element noun : data.getNouns())
        {
            data.setPrimaryObject(noun);
            actionInd = data.getAction();
            processTable = top.getObjectName();
            applyXMLRules();
            mbo = null;
            int rc = checkBusinessRules();
            if (rc == SKIP || rc == SKIPMBO) continue;
            processMbo(true, null, top, rc == ADD || rc == UPDATE);
        }
        if (toBeSaved) mxTrans.save();
        return processResponse();
    }

    private void processMbo(boolean isPrimary, MboRemote parent, MosDetailInfo detail, boolean given) throws MXException, RemoteException
    {
        if (!isPrimary) processTable = detail.getObjectName();
        MboSetRemote set = createMboSet(isPrimary, parent, detail, processTable);
        if (isPrimary)
        {
            primaryMboSet = set;
            ((MboSet) set).setMXTransaction(mxTrans);
        }
        int rc = checkBusinessRules(set, processTable);
        if (rc == SKIP || rc == SKIPMBO) return;
        given = given || rc == ADD || rc == UPDATE;
        String act = struc.getAction();
        MboRemote current = given ? mbo : find(set, detail, isPrimary);
        if (!given)
        {
            if (ACTIONDELETE.equals(act))
            {
                if (current == null) throw new MXApplicationException("iface", "mbonotfound", new Object[] {detail.getObjectName()});
                current.delete();
                return;
            }
            if (current != null && ACTIONADD.equals(act)) throw new MXApplicationException("iface", "mboexists", new Object[] {detail.getObjectName()});
            if (current == null && ACTIONUPDATE.equals(act)) throw new MXApplicationException("iface", "mbonotfound", new Object[] {detail.getObjectName()});
            if (current == null)
            {
                current = set.add();
                // a new child takes the keys that the data leaves out from its parent
                if (!isPrimary)
                    for (String key : getKeyArray(detail.getObjectName()))
                        if (!struc.isInCurrentData(key) && parent.getMboValueInfoStatic(key) != null) current.setValue(key, parent.getString(key), accessModifier);
            }
        }
        mbo = current;
        if (isPrimary) setPrimaryMbo(current);
        int rule = applyMboRules(current, detail.getHierarchyPath());
        if (rule == SKIPMBO)
        {
            if (current.toBeAdded()) set.remove(current);
            return;
        }
        for (String col : detail.getColumns().keySet())
            if (struc.isInCurrentData(col) && current.getMboValueInfoStatic(col) != null) setMboValue(current, col, struc.getCurrentData(col));
        setAdditionalData(set, processTable);
        if (isPrimary)
        {
            callMboExit();
            responseMbos.add(current);
        }
        if (rule == COMPLETE) return;
        Element at = struc.getCurrentData();
        for (MosDetailInfo child : mosInfo.getChildren(detail))
        {
            for (Element e : struc.getChildrenData(child.getObjectName()))
            {
                struc.setAsCurrent(e);
                processMbo(false, current, child, false);
                struc.setAsCurrent(at);
            }
        }
    }

    /** The Mbo of the set whose keys have the data's values: by query for the top object, by scan of a child's related set. */
    private MboRemote find(MboSetRemote set, MosDetailInfo detail, boolean isPrimary) throws MXException, RemoteException
    {
        String[] keys = getKeyArray(detail.getObjectName());
        if (isPrimary)
        {
            StringBuilder where = new StringBuilder();
            for (int i = 0; i < keys.length; i++) where.append(i == 0 ? "" : " and ").append(keys[i]).append(" = :").append(i + 1);
            SqlFormat sqf = new SqlFormat(getUserInfo(), where.toString());
            for (int i = 0; i < keys.length; i++) sqf.setObject(i + 1, detail.getObjectName(), keys[i], struc.getCurrentData(keys[i]));
            set.setWhere(sqf.format());
            set.reset();
            return set.moveFirst();
        }
        for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
        {
            boolean same = true;
            for (String key : keys)
                if (struc.isInCurrentData(key) && !String.valueOf(struc.getCurrentData(key)).equals(m.getString(key))) same = false;
            if (same && !m.toBeDeleted()) return m;
        }
        return null;
    }

    /** Sets one column from the data; an empty value empties the attribute. */
    protected void setMboValue(MboRemote mbo, String name, String value) throws MXException, RemoteException
    {
        if (value == null) mbo.setValueNull(name, accessModifier);
        else if (!value.equals(mbo.getString(name))) mbo.setValue(name, value, accessModifier);
    }

    /** The set that a structure object's Mbos come from: the object's own set at the top, the relationship's set below. */
    public MboSetRemote createMboSet(boolean isPrimary, MboRemote parentMbo, MosDetailInfo micInfo, String processTable) throws MXException, RemoteException
    {
        if (isPrimary) return getMboServer().getMboSet(micInfo.getObjectName(), getUserInfo());
        return parentMbo.getMboSet(micInfo.getRelation());
    }

    /** The organization or site column of the top object that a noun is multiplied over, null when it has neither. */
    protected String getOrgSiteColumn() throws MXException, RemoteException
    {
        String object = interDD.getMosInfo(mosName).getPrimaryMosDetailInfo().getObjectName();
        if (MicUtil.getMaximoType(object, "SITEID") >= 0) return "SITEID";
        return MicUtil.getMaximoType(object, "ORGID") >= 0 ? "ORGID" : null;
    }

    /** Once per noun, before its set is made: PROCESS, SKIP, or ADD/UPDATE with mbo set to the Mbo to use. */
    public int checkBusinessRules() throws MXException, RemoteException { return PROCESS; }

    /** Once per set: PROCESS, SKIP/SKIPMBO, or ADD/UPDATE with mbo set to the Mbo to use. */
    public int checkBusinessRules(MboSetRemote mboSet, String processTable) throws MXException, RemoteException { return PROCESS; }

    /** After the data is set on the Mbo. */
    public void setAdditionalData(MboSetRemote mboSet, String processTable) throws MXException, RemoteException { }

    protected void applyXMLRules() throws MXException, RemoteException { }

    protected int applyMboRules(MboRemote mbo, String hPath) throws MXException, RemoteException { return PROCESS; }

    protected void callMboExit() throws MXException, RemoteException { }

    /** The reply of the processed message: none is built here, so a service that wants a reply gets null, as one that does not. */
    protected byte[] processResponse() throws MXException, RemoteException
    {
        return null;
    }
}
