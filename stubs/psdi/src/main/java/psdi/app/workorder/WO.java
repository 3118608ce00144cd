// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.pm.PMRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

/**
 * A work order (WORKORDER) driven by WOStatusHandler, with its history in WOSTATUS. Process flow
 * control runs only when FLOWCONTROLLED is set and the work type (WORKTYPE) names a start and a
 * complete status.
 */
public class WO extends StatefulMbo implements WORemote
{
    public static final int WONOTFLOWCONTROLLED = 0, WORKTYPENOTFLOWCONTROLLED = 1, FLOWCONTROLSUSPENDED = 2, BEFOREFLOWCONTROLSTART = 3,
            ATFLOWCONTROLSTART = 4, ATFLOWCONTROLCOMPLETE = 5;

    /** Set while a status change runs over several selected work orders. */
    public static boolean hasSelection;

    private static final String ORDER = "WAPPR,APPR,WSCH,WMATL,INPRG,COMP,CLOSE";

    public WO(MboSet ms) throws RemoteException { super(ms); }

    /** A new work order waits for approval (WAPPR of WOSTATUS) from now on, numbered by its auto-key; its set gave it the user's site and organization. */
    public void add() throws MXException, RemoteException
    {
        setValue("STATUS", getTranslator().toExternalDefaultValue("WOSTATUS", "WAPPR", this), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("STATUSDATE", psdi.server.MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        if (isNull("WONUM")) generateAutoKey();
    }

    protected StatusHandler getStatusHandler() { return new WOStatusHandler(this); }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException { return getMboSet("WOSTATUS"); }

    public String getStatusListName() { return "WOSTATUS"; }

    public String getWOClassDescription(StatefulMbo mbo) throws MXException, RemoteException
    {
        return mbo.getMboValue("WOCLASS") == null || mbo.isNull("WOCLASS") ? "work order" : mbo.getString("WOCLASS");
    }

    public void woCancel() throws MXException, RemoteException
    {
        getMboSet("$cancelresv", "INVRESERVE", "wonum = :wonum and siteid = :siteid").deleteAll(NOACCESSCHECK);
    }

    public void setAttrFromWoGen(psdi.mbo.MboRemote wogen) throws MXException, RemoteException
    {
        for (java.util.Enumeration<psdi.mbo.MboValueInfo> e = getMboSetInfo().getMboValuesInfo(); e.hasMoreElements();)
        {
            String attr = e.nextElement().getAttributeName();
            if (attr.equalsIgnoreCase(getMboSetInfo().getUniqueIDName()) || wogen.getMboValueInfoStatic(attr) == null || wogen.isNull(attr)) continue;
            setValue(attr, wogen.getString(attr), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }

    public void applyRoute(String route, String storeLoc, String storeLocSite) throws MXException, RemoteException
    {
        for (String[] v : new String[][] {{"ROUTE", route}, {"STORELOC", storeLoc}, {"STORELOCSITE", storeLocSite}})
            if (getMboValue(v[0]) != null) setValue(v[0], v[1], NOACCESSCHECK);
    }

    private java.util.HashSet selectedRecords;

    public void setHashForSelectedRecord(java.util.HashSet selected) { selectedRecords = selected; }

    public java.util.Vector getChildPFCOrder(boolean children, boolean flowControlledOnly) throws MXException, RemoteException
    {
        MboSetRemote kids = getMboSet("$pfc" + children, "WORKORDER", "parent = :wonum and siteid = :siteid and istask = " + (children ? 0 : 1));
        java.util.Vector<String> order = new java.util.Vector<String>();
        for (int i = 0; kids.getMbo(i) != null; i++)
            if (!flowControlledOnly || kids.getMbo(i).getBoolean("FLOWCONTROLLED")) order.add(kids.getMbo(i).getString("WONUM") + "|" + kids.getMbo(i).getString("SITEID"));
        return order;
    }

    public AssetRemote getAsset() throws MXException, RemoteException
    {
        if (isNull("ASSETNUM")) return null;
        return (AssetRemote) getMboSet("$asset", "ASSET", "assetnum = :assetnum and siteid = :siteid").getMbo(0);
    }

    public PMRemote getPM() throws MXException, RemoteException
    {
        if (getMboValue("PMNUM") == null || isNull("PMNUM")) return null;
        return (PMRemote) getMboSet("PM").getMbo(0);
    }

    public MboSetRemote getParents() throws MXException, RemoteException
    {
        return getMboSet("$parents", "WORKORDER", "wonum = :parent and siteid = :siteid");
    }

    /** True when every predecessor (WOTASKRELATION.PREDWONUM) is complete or closed. */
    public boolean areAllPredecessorsComplete() throws MXException, RemoteException
    {
        MboSetRemote open = getMboSet("$openpred", "WORKORDER",
                "siteid = :siteid and wonum in (select predwonum from wotaskrelation where wonum = :wonum and siteid = :siteid) and status not in ('COMP', 'CLOSE')");
        return open.isEmpty();
    }

    public int getFlowControlState() throws MXException, RemoteException { return getFlowControlState(this, getString("STATUS")); }

    /** The flow control state that the work order is in at that status. */
    public int getFlowControlState(WO wo, String status) throws MXException, RemoteException
    {
        if (wo.getMboValue("FLOWCONTROLLED") == null || !wo.getBoolean("FLOWCONTROLLED")) return WONOTFLOWCONTROLLED;
        String start = wo.getStartStatusForWorkType(), complete = wo.getCompleteStatusForWorkType();
        if (start == null || complete == null) return WORKTYPENOTFLOWCONTROLLED;
        if (wo.getMboValue("SUSPENDFLOW") != null && wo.getBoolean("SUSPENDFLOW")) return FLOWCONTROLSUSPENDED;
        int at = ORDER.indexOf(getTranslator().toInternalString("WOSTATUS", status));
        if (at < ORDER.indexOf(getTranslator().toInternalString("WOSTATUS", start))) return BEFOREFLOWCONTROLSTART;
        return at < ORDER.indexOf(getTranslator().toInternalString("WOSTATUS", complete)) ? ATFLOWCONTROLSTART : ATFLOWCONTROLCOMPLETE;
    }

    public boolean isFlowControlComplete() throws MXException, RemoteException { return getFlowControlState() >= ATFLOWCONTROLCOMPLETE; }

    public String getStartStatusForWorkType() throws MXException, RemoteException { return workType("STARTSTATUS"); }

    public String getCompleteStatusForWorkType() throws MXException, RemoteException { return workType("COMPLETESTATUS"); }

    private String workType(String attr) throws MXException, RemoteException
    {
        if (isNull("WORKTYPE")) return null;
        psdi.mbo.MboRemote type = getMboSet("$worktype", "WORKTYPE", "worktype = :worktype and orgid = :orgid").getMbo(0);
        return type == null || type.isNull(attr) ? null : type.getString(attr);
    }

    /** A closed or cancelled work order is history: it can no longer be edited. */
    public void setFieldEditibilityFlags() throws MXException, RemoteException
    {
        String status = getInternalStatus();
        setFlag(READONLY, status.equals("CLOSE") || status.equals("CAN"));
    }

    /** A stored work order is loaded with the editability that its status gives. */
    public void init() throws MXException
    {
        try
        {
            if (!toBeAdded()) setFieldEditibilityFlags();
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void setRelatedSetEditibilityFlags() throws MXException, RemoteException { setFieldEditibilityFlags(); }

    /** This server keeps no per-user changes to a work order's lists. */
    public void removeUserCust() { }

    /** The assets to move (MULTIASSETLOCCI with NEWLOCATION) go to their new locations. */
    public void moveAllAssets() throws MXException, RemoteException
    {
        MboSetRemote moves = getMboSet("$moves", "MULTIASSETLOCCI", "recordkey = :wonum and siteid = :siteid and newlocation is not null");
        for (int i = 0; moves.getMbo(i) != null; i++)
        {
            MboSetRemote asset = moves.getMbo(i).getMboSet("$moveasset", "ASSET", "assetnum = :assetnum and siteid = :siteid");
            if (asset.getMbo(0) != null) asset.getMbo(0).setValue("LOCATION", moves.getMbo(i).getString("NEWLOCATION"), NOACCESSCHECK);
        }
    }

    /** The asset of the work order takes the work order's location when it has none. */
    public void modifyAllAssetLocationAttributes() throws MXException, RemoteException
    {
        AssetRemote asset = getAsset();
        if (asset != null && asset.isNull("LOCATION") && !isNull("LOCATION")) asset.setValue("LOCATION", getString("LOCATION"), NOACCESSCHECK);
    }
}
