// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A row of ITEM. */
public class Item extends Mbo implements ItemRemote
{
    private String componentsKit, componentsDefaultBin;

    public Item(MboSet ms) throws RemoteException { super(ms); }

    /** A new item belongs to the item set of the organization of the user's site (ORGANIZATION.ITEMSETID). */
    public void add() throws MXException, RemoteException
    {
        if (!isNull("itemsetid")) return;
        try (java.sql.PreparedStatement ps = psdi.server.MXServer.getMXServer().getDBManager().getConnection(getUserInfo().getConnectionKey())
                .prepareStatement("select o.itemsetid from organization o, site s where s.orgid = o.orgid and s.siteid = ?"))
        {
            ps.setString(1, getProfile().getInsertSite());
            java.sql.ResultSet rs = ps.executeQuery();
            if (rs.next()) setValue("itemsetid", rs.getString(1), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        catch (java.sql.SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public boolean isKit() throws MXException, RemoteException { return getBoolean("iskit"); }

    public boolean isRotating() throws MXException, RemoteException { return getBoolean("rotating"); }

    /** True for an item kept by lot (LOTTYPE LOT). */
    public boolean isLotted() throws MXException, RemoteException { return "LOT".equals(getTranslator().toInternalString("LOTTYPE", getString("lottype"))); }

    public boolean isConditionEnabled() throws MXException, RemoteException { return getBoolean("conditionenabled"); }

    /** The item's condition whose rate is 100 percent. */
    public MboRemote getOneHundredPercent() throws MXException, RemoteException
    {
        return getMboSet("$ITEMCOND100", "ITEMCONDITION", "itemnum = :itemnum and itemsetid = :itemsetid and condrate = 100").getMbo(0);
    }

    /** Remembers the kit this item is added to a storeroom for, and the kit's default bin. */
    public void setThisComponentsKitAndDefaultBin(String kit, String defaultBin) throws MXException, RemoteException
    {
        componentsKit = kit;
        componentsDefaultBin = defaultBin;
    }

    /** A kit goes to a storeroom only with its components: refused while its structure has none. */
    public void canAddKitToStore() throws MXException, RemoteException
    {
        if (isKit() && getMboSet("$KITCOMPONENTS", "ITEMSTRUCT", "itemid = :itemnum and itemsetid = :itemsetid").isEmpty())
            throw new MXApplicationException("item", "kitNoComponents", new Object[] {getString("itemnum")});
    }

    /** A kit's structure stays as it is while the kit is stocked in a storeroom. */
    public void canModifyKitStructure() throws MXException, RemoteException
    {
        if (isKit() && !getMboSet("$KITSTOCKED", "INVENTORY", "itemnum = :itemnum and itemsetid = :itemsetid").isEmpty())
            throw new MXApplicationException("item", "kitInStore", new Object[] {getString("itemnum")});
    }
}
