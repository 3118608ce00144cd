// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.currency;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Base currencies come from ORGANIZATION (BASECURRENCY1, BASECURRENCY2; "" when none); a rate from
 * one currency to another is 1 between equal currencies, else the organization's EXCHANGE row in
 * force on the date, the latest entered first.
 */
public class CurrencyService extends AppService implements CurrencyServiceRemote
{
    public CurrencyService(MXServer mxServer) throws RemoteException { super(mxServer); }

    public String getBaseCurrency1(String orgid, UserInfo ui) throws MXException, RemoteException { return base(orgid, ui, "basecurrency1"); }

    public String getBaseCurrency2(String orgid, UserInfo ui) throws MXException, RemoteException { return base(orgid, ui, "basecurrency2"); }

    private String base(String orgid, UserInfo ui, String attr) throws MXException, RemoteException
    {
        MboSetRemote orgs = getMboSet("ORGANIZATION", ui);
        SqlFormat sqf = new SqlFormat(ui, "orgid = :1");
        sqf.setObject(1, "ORGANIZATION", "ORGID", orgid);
        orgs.setWhere(sqf.format());
        MboRemote org = orgs.getMbo(0);
        return org == null ? "" : org.getString(attr);
    }

    public double getCurrencyExchangeRate(UserInfo ui, String from, String to, Date asOf, String orgid) throws MXException, RemoteException
    {
        if (from.equalsIgnoreCase(to)) return 1.0D;
        Connection con = getMXServer().getDBManager().getConnection(ui.getConnectionKey());
        try (PreparedStatement ps = con.prepareStatement("select conversion from exchange where currencycode = ? and currencycodeto = ? and orgid = ?"
            + " and enterdate <= ? and (expiredate is null or expiredate >= ?) order by enterdate desc"))
        {
            Timestamp at = new Timestamp(asOf.getTime());
            ps.setString(1, from);
            ps.setString(2, to);
            ps.setString(3, orgid);
            ps.setTimestamp(4, at);
            ps.setTimestamp(5, at);
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next()) return rs.getDouble(1);
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        throw new MXApplicationException("currency", "noexchangerate", new Object[] {from, to});
    }
}
