// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** Base of the field classes: no checks and no actions until a subclass adds them. */
public class MboValueAdapter implements MboValueListener, MboConstants
{
    private final MboValue mboValue;

    public MboValueAdapter(MboValue mboValue) { this.mboValue = mboValue; }

    public MboValueAdapter() { this(null); }

    public MboValue getMboValue() { return mboValue; }

    public Translate getTranslator() throws java.rmi.RemoteException { return psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator(); }

    public MboValue getMboValue(String attr) throws MXException, RemoteException { return mboValue.getMbo().getMboValue(attr); }

    private String listCriteria;

    public void init() throws MXException, RemoteException { }

    /** Hook that gives the value its initial value once the object has its values. */
    public void initValue() throws MXException, RemoteException { }

    /** The where clause that narrows the field's list. */
    public void setListCriteria(String criteria) { listCriteria = criteria; }
    public String getListCriteria() { return listCriteria; }
    public void validate() throws MXException, RemoteException { }
    public void action() throws MXException, RemoteException { }
    public boolean hasList() throws RemoteException { return false; }
    public MboSetRemote getList() throws MXException, RemoteException { return null; }
}
