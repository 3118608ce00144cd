// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** The synonym domains of MAXDOMAIN; their values are read by Translate. */
public class SYNONYMDomainInfoFactory implements DomainInfoFactory
{
    public List<DomainInfo> load(Connection con) throws Exception { return load(con, null); }

    public List<DomainInfo> load(Connection con, String domainId) throws Exception
    {
        ArrayList<DomainInfo> out = new ArrayList<DomainInfo>();
        try (PreparedStatement ps = con.prepareStatement("select domainid from maxdomain where domaintype = 'SYNONYM' and (? is null or domainid = ?)"))
        {
            ps.setString(1, domainId);
            ps.setString(2, domainId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) out.add(new DomainInfo(rs.getString(1)));
        }
        return out;
    }
}
