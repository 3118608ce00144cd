// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** A set of business objects of one object, read from its table by a where clause. */
public interface MboSetRemote extends MboConstants
{
    String getName() throws RemoteException;
    MboRemote getOwner() throws RemoteException;
    MboRemote getMbo(int index) throws MXException, RemoteException;
    MboRemote getMbo() throws RemoteException;
    MboSetInfo getMboSetInfo() throws RemoteException;
    MboRemote moveFirst() throws MXException, RemoteException;
    MboRemote moveNext() throws MXException, RemoteException;
    int count() throws MXException, RemoteException;
    int count(int which) throws MXException, RemoteException;
    void undeleteAll() throws MXException, RemoteException;
    double max(String attr) throws MXException, RemoteException;
    void setOwner(MboRemote owner) throws RemoteException;
    String getOrderBy() throws RemoteException;
    MboValueData[][] getMboValueData(int start, int count, String[] attrs) throws MXException, RemoteException;
    double sum(String attr) throws MXException, RemoteException;
    int getSize() throws RemoteException;
    boolean isEmpty() throws MXException, RemoteException;
    void setWhere(String where) throws RemoteException;
    void setQbe(String attr, String value) throws MXException, RemoteException;
    void setQbeExactMatch(boolean exact) throws RemoteException;
    void setOrderBy(String orderBy) throws RemoteException;
    void reset() throws MXException, RemoteException;
    MboRemote add() throws MXException, RemoteException;
    MboRemote add(long accessModifier) throws MXException, RemoteException;
    MboRemote addAtEnd() throws MXException, RemoteException;
    MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException;
    void deleteAll() throws MXException, RemoteException;
    void remove(MboRemote mbo) throws MXException, RemoteException;
    void remove(int index) throws MXException, RemoteException;
    void setQbe(String[] attrs, String[] values) throws MXException, RemoteException;
    void remove() throws MXException, RemoteException;
    java.util.Vector<MboRemote> getSelection() throws MXException, RemoteException;
    String getApp() throws RemoteException;
    void setApp(String app) throws RemoteException;
    void save() throws MXException, RemoteException;
    void commit() throws MXException, RemoteException;
    void close() throws MXException, RemoteException;
    void clear() throws MXException, RemoteException;
    void setFlag(long flag, boolean state) throws RemoteException;
    MboRemote moveTo(int index) throws MXException, RemoteException;
    void resetQbe() throws RemoteException;
    void setAppWhere(String where) throws MXException, RemoteException;
    void setQueryBySiteQbe() throws MXException, RemoteException;
    void setQueryTimeout(Integer seconds) throws RemoteException;
    void abortSql() throws MXException, RemoteException;
    boolean toBeSaved() throws RemoteException;
    MXException[] getWarnings() throws RemoteException;
    MaxMessage getMaxMessage(String group, String key) throws MXException, RemoteException;
    UserInfo getUserInfo() throws RemoteException;
    ProfileRemote getProfile() throws MXException, RemoteException;
    MboValueInfoStatic getMboValueInfoStatic(String attr) throws RemoteException;
    void setRelationship(String where) throws RemoteException;
    void deleteAll(long accessModifier) throws MXException, RemoteException;
    void copy(MboSetRemote target) throws MXException, RemoteException;
    MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;
    Date latestDate(String attr) throws MXException, RemoteException;
    String[] getKeyAttributes() throws RemoteException;
    psdi.txn.MXTransaction getMXTransaction() throws RemoteException;
    void validate() throws MXException, RemoteException;
    void setUserWhere(String where) throws MXException, RemoteException;
    void setExcludeMeFromPropagation(boolean state) throws RemoteException;
    void addWarning(MXException e) throws RemoteException;
    boolean hasWarnings() throws RemoteException;
    void setInsertSite(String siteId) throws RemoteException;
    void setInsertOrg(String orgId) throws RemoteException;
    MboRemote addAtIndex(int index) throws MXException, RemoteException;
    void cleanup() throws MXException, RemoteException;
    void setValue(String attr, String value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, Date value, long accessModifier) throws MXException, RemoteException;
    String getUserName() throws MXException, RemoteException;
    String getESigTransactionId() throws RemoteException;
    void setLastESigTransId(String id) throws RemoteException;
    String getCompleteWhere() throws MXException, RemoteException;
    boolean isBasedOn(String objectName) throws RemoteException;
}
