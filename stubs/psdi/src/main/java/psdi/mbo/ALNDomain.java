// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** A field whose value must be one of the values of an ALN domain (ALNDOMAIN: DOMAINID, VALUE). */
public class ALNDomain extends MAXTableDomain
{
    private String domainId;
    private String[] lookupTargets, lookupSources;

    public ALNDomain(MboValue mbv) { super(mbv); }

    public void setDomainId(String domainId) { this.domainId = domainId; }

    /** The fields that a value picked from the list fills, and the list's attributes they take. */
    public void setLookupKeyMapInOrder(String[] targets, String[] sources)
    {
        lookupTargets = targets;
        lookupSources = sources;
    }

    /** Points the check and the list at the values of the domain. */
    public void chooseActualDomainValues() throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat("domainid = :1");
        sqf.setObject(1, "ALNDOMAIN", "DOMAINID", domainId);
        setRelationship("ALNDOMAIN", sqf.format() + " and value = :" + getMboValue().getName());
        if (getListCriteria() == null) setListCriteria(sqf.format());
    }

    public void validate() throws MXException, RemoteException
    {
        chooseActualDomainValues();
        super.validate();
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        chooseActualDomainValues();
        return super.getList();
    }

    /** The domain's values that begin with the text, or that equal it when exact. */
    public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
    {
        MboSetRemote list = getList();
        SqlFormat sqf = new SqlFormat(exact ? "value = :1" : "value like :1");
        sqf.setObject(1, "ALNDOMAIN", "VALUE", exact ? value : value + "%");
        list.setUserWhere(sqf.format());
        return list;
    }
}
