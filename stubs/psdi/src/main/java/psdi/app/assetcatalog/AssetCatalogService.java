// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The classification service (ASSETCATALOG): the where clause that selects the objects whose
 * specifications hold the attribute values entered for a search.
 */
public class AssetCatalogService extends AppService implements AssetCatalogServiceRemote
{
    private MboSetRemote attributesSearchMboSet;

    public AssetCatalogService(MXServer mxServer) throws RemoteException { super(mxServer); }

    public void setAttributesSearchMboSet(MboSetRemote attributes) { attributesSearchMboSet = attributes; }

    /** Each entered attribute (and value) ANDs one specification subselect on the object's key; none gives " 1=1 ". */
    public String attributesSearch(UserInfo ui, String objectName, MboSetRemote attributes) throws MXException, RemoteException
    {
        return attributesSearch(ui, objectName, attributes, false);
    }

    /** As above; with valuesOnly an attribute without a value (a class's attribute left empty) asks nothing. */
    private String attributesSearch(UserInfo ui, String objectName, MboSetRemote attributes, boolean valuesOnly) throws MXException, RemoteException
    {
        String object = getCorrectObjectName(ui, objectName).toUpperCase();
        String key = object.equals("LOCATIONS") ? "location" : object.equals("CI") ? "cinum" : object.toLowerCase() + "num";
        String specs = object.equals("LOCATIONS") ? "locationspec" : object.toLowerCase() + "spec";
        String where = "";
        for (int i = 0; attributes.getMbo(i) != null; i++)
        {
            MboRemote attr = attributes.getMbo(i);
            if (attr.isNull("assetattrid") || valuesOnly && attr.isNull("alnvalue") && attr.isNull("numvalue")) continue;
            SqlFormat spec = new SqlFormat("assetattrid = :1" + (attr.isNull("alnvalue") ? "" : " and alnvalue = :2") + (attr.isNull("numvalue") ? "" : " and numvalue = :3"));
            spec.setObject(1, specs, "ASSETATTRID", attr.getString("assetattrid"));
            if (!attr.isNull("alnvalue")) spec.setObject(2, specs, "ALNVALUE", attr.getString("alnvalue"));
            if (!attr.isNull("numvalue")) spec.setObject(3, specs, "NUMVALUE", attr.getString("numvalue"));
            where += (where.length() == 0 ? "" : " and ") + key + " in (select " + key + " from " + specs + " where " + spec.format() + ")";
        }
        return where.length() == 0 ? " 1=1 " : where;
    }

    /** The attribute values and the related object's attribute values must both hold. */
    public String attributesSearch(UserInfo ui, String objectName, MboSetRemote attributes, MboSetRemote related) throws MXException, RemoteException
    {
        String own = attributesSearch(ui, objectName, attributes), rel = attributesSearch(ui, objectName, related);
        return own.equals(" 1=1 ") ? rel : rel.equals(" 1=1 ") ? own : own + " and " + rel;
    }

    /** The objects of the class whose specifications hold the values given to the class's attributes. */
    public String classAndAttributesSearch(UserInfo ui, String objectName, MboRemote classStructure, MboSetRemote attributes) throws MXException, RemoteException
    {
        SqlFormat cls = new SqlFormat("classstructureid = :1");
        cls.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classStructure.getString("classstructureid"));
        String where = attributesSearch(ui, objectName, attributes, true);
        return cls.format() + (where.equals(" 1=1 ") ? "" : " and " + where);
    }

    /** The object that holds the records: the table's object behind a view. */
    public String getCorrectObjectName(UserInfo ui, String objectName) throws MXException, RemoteException
    {
        return getMXServer().getMboSet(objectName, ui).getMboSetInfo().getEntityName();
    }

    /** The classification at the end of a backslash-separated path of classification ids. */
    public MboRemote getClassStructureFromPath(UserInfo ui, String path) throws MXException, RemoteException
    {
        SqlFormat where = new SqlFormat("classificationid = :1");
        where.setObject(1, "CLASSSTRUCTURE", "CLASSIFICATIONID", path.substring(path.lastIndexOf('\\') + 1));
        MboSetRemote classes = getMXServer().getMboSet("CLASSSTRUCTURE", ui);
        classes.setWhere(where.format());
        return classes.getMbo(0);
    }
}
