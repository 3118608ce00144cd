// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A field whose value must match a row of another object: the relationship binds the field's own object. */
public class MAXTableDomain extends MboValueAdapter
{
    private String objectName, where;
    private String errorGroup = "system", errorKey = "notvalid";

    /** Its relationship is, until set otherwise, the dictionary's relationship of the field's object named as the field. */
    public MAXTableDomain(MboValue mbv)
    {
        super(mbv);
        RelationInfo ri = mbv.getMbo().getMboSetInfo().getRelationInfo(mbv.getName());
        if (ri != null) setRelationship(ri.getDest(), ri.getSqlExpr());
    }

    /** The object whose rows the value is checked against, and the where clause that selects the match. */
    public void setRelationship(String objectName, String where)
    {
        this.objectName = objectName;
        this.where = where;
    }

    public void setErrorMessage(String group, String key)
    {
        errorGroup = group;
        errorKey = key;
    }

    /** The rows of the object that match this field's value. */
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(objectName, getMboValue().getMbo().getUserInfo());
        set.setWhere(new SqlFormat(getMboValue().getMbo(), where).format());
        return set;
    }

    /** Refuses a value that matches no row. */
    public void validate() throws MXException, RemoteException
    {
        if (getMboValue().isNull() || where == null) return;
        if (getMboSet().isEmpty())
            throw new MXApplicationException(errorGroup, errorKey, new Object[] {getMboValue().getString(), objectName});
    }

    public Translate getTranslator() throws RemoteException { return MXServer.getMXServer().getMaximoDD().getTranslator(); }

    public boolean hasList() throws RemoteException { return true; }

    /** The rows of the object that the list criteria select, bound to this field's object. */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(objectName, getMboValue().getMbo().getUserInfo());
        if (getListCriteria() != null) set.setWhere(new SqlFormat(getMboValue().getMbo(), getListCriteria()).format());
        return set;
    }
}
