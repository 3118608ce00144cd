// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/** The system variables of MAXVARS (service MAXVARS). */
public class MaxVarService extends AppService
{
    public MaxVarService(MXServer mxServer) throws RemoteException { super(mxServer); }

    /** The value of the variable for the site or organization, else its system-wide value. */
    public String getString(String varName, String siteOrOrg) throws MXException, RemoteException
    {
        DBManager db = mxServer.getDBManager();
        try (PreparedStatement ps = db.getConnection(db.getSystemConnectionKey()).prepareStatement(
                "select varvalue from maxvars where varname = ? and (orgid = ? or siteid = ? or (orgid is null and siteid is null)) order by orgid, siteid"))
        {
            ps.setString(1, varName);
            ps.setString(2, siteOrOrg);
            ps.setString(3, siteOrOrg);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public boolean getBoolean(String varName, String siteOrOrg) throws MXException, RemoteException
    {
        return "1".equals(getString(varName, siteOrOrg));
    }
}
