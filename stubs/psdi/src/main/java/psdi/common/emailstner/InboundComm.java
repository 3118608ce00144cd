// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** An inbound communication; the format mode, action, query and attributes found are kept with it. */
public class InboundComm extends Mbo implements InboundCommRemote
{
    private int formatMode;
    private String freeFormAction, queryWhereClause, resultColumn, appName;
    private Hashtable attrHash;

    public InboundComm(MboSet ms) throws RemoteException { super(ms); }

    public void setFormatMode(int mode) { formatMode = mode; }
    public int getFormatMode() { return formatMode; }
    /** The sender's security: 0, the rights of the user the mail runs as. */
    public int getSenderSecurityType() { return 0; }
    public void setFreeFormAction(String action) { freeFormAction = action; }
    public String getFreeFormAction() { return freeFormAction; }
    public void setQueryWhereClause(String where) { queryWhereClause = where; }
    public String getQueryWhereClause() { return queryWhereClause; }
    public void setResultColumn(String columns) { resultColumn = columns; }
    public String getResultColumn() { return resultColumn; }
    public void setAttrHash(Hashtable attrs) { attrHash = attrs; }
    public Hashtable getAttrHash() { return attrHash; }
    public void setAppName(String app) { appName = app; }
    public String getAppName() { return appName; }
}
