// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The set of ITEMSPEC: the statements that copy a new rotating item's specification to its assets run after the save. */
public class ItemSpecSet extends SpecificationMboSet
{
    private final ArrayList<String> statements = new ArrayList<String>();

    public ItemSpecSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new ItemSpec(ms); }

    void storeSpecInsertStatement(String sql) { statements.add(sql); }

    public void save() throws MXException, RemoteException
    {
        super.save();
        Connection con = MXServer.getMXServer().getDBManager().getConnection(getUserInfo().getConnectionKey());
        try (Statement s = con.createStatement())
        {
            for (String sql : statements) if (sql.startsWith("insert")) s.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        finally
        {
            statements.clear();
        }
    }
}
