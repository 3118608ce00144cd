// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** One business object: a row of its object's table, with its attributes and relationships. */
public interface MboRemote extends MboConstants
{
    String getName() throws RemoteException;
    String getString(String attr) throws MXException, RemoteException;
    boolean getBoolean(String attr) throws MXException, RemoteException;
    int getInt(String attr) throws MXException, RemoteException;
    long getLong(String attr) throws MXException, RemoteException;
    double getDouble(String attr) throws MXException, RemoteException;
    Date getDate(String attr) throws MXException, RemoteException;
    boolean isNull(String attr) throws MXException, RemoteException;
    boolean isModified(String attr) throws MXException, RemoteException;
    void setValue(String attr, String value) throws MXException, RemoteException;
    void setValue(String attr, String value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, boolean value) throws MXException, RemoteException;
    void setValue(String attr, boolean value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, int value) throws MXException, RemoteException;
    void setValue(String attr, int value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, long value) throws MXException, RemoteException;
    void setValue(String attr, long value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, double value) throws MXException, RemoteException;
    void setValue(String attr, double value, long accessModifier) throws MXException, RemoteException;
    void setValue(String attr, Date value) throws MXException, RemoteException;
    void setValue(String attr, Date value, long accessModifier) throws MXException, RemoteException;
    void setValueNull(String attr) throws MXException, RemoteException;
    void setValueNull(String attr, long accessModifier) throws MXException, RemoteException;
    void setFieldFlag(String attr, long flag, boolean state) throws RemoteException;
    void setFieldFlag(String[] attrs, long flag, boolean state) throws RemoteException;
    MboSetRemote getMboSet(String relationName) throws MXException, RemoteException;
    MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;
    MboRemote getOwner() throws RemoteException;
    MboSetRemote getThisMboSet() throws RemoteException;
    UserInfo getUserInfo() throws RemoteException;
    String getUserName() throws MXException, RemoteException;
    long getUniqueIDValue() throws MXException, RemoteException;
    MboValueData[] getMboValueData(String[] attrs) throws MXException, RemoteException;
    MboData getMboData(String[] attrs) throws MXException, RemoteException;
    void setValue(String attr, byte[] value) throws MXException, RemoteException;
    boolean toBeAdded() throws RemoteException;
    boolean toBeDeleted() throws RemoteException;
    boolean isSelected() throws RemoteException;
    void delete() throws MXException, RemoteException;
    MboValueInfoStatic getMboValueInfoStatic(String attr) throws RemoteException;
    MboValueInfoStatic[] getMboValueInfoStatic(String[] attrs) throws RemoteException;
    Object[] getCommLogOwnerNameAndUniqueId() throws MXException, RemoteException;
    MboRemote blindCopy(MboSetRemote target) throws MXException, RemoteException;
    java.util.Vector<MboRemote> getMboDataSet(String path) throws MXException, RemoteException;
    boolean isNew() throws RemoteException;
    void undelete() throws MXException, RemoteException;
    void generateAutoKey() throws MXException, RemoteException;
    void delete(long accessModifier) throws MXException, RemoteException;
    void setFlag(long flag, boolean state) throws RemoteException;
    MboValueData getMboValueData(String attr) throws MXException, RemoteException;
    boolean isBasedOn(String objectName) throws RemoteException;
    void setPropagateKeyFlag(boolean state) throws RemoteException;
    void sigOptionAccessAuthorized(String option) throws MXException, RemoteException;
    void checkMethodAccess(String methodName) throws MXException, RemoteException;
    boolean sigopGranted(String option) throws MXException, RemoteException;

    /** The value in the base language: the stand-in keeps no translations, so the value itself. */
    default String getStringInBaseLanguage(String attr) throws MXException, RemoteException { return getString(attr); }
}
