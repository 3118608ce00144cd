// Stand-in for the absent database tools: written from their callers in this project.
package psdi.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/** Finds the table columns that take their values from each domain. */
public class DomainLinkChecker
{
    /** Domain id to the persistent columns whose attribute names that domain (MAXATTRIBUTE). */
    public static HashMap<String, ArrayList<ColumnLinkToDomain>> getAllColumnDomainLinks(Connection con) throws SQLException
    {
        HashMap<String, ArrayList<ColumnLinkToDomain>> links = new HashMap<String, ArrayList<ColumnLinkToDomain>>();
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("select domainid, entityname, columnname from maxattribute where domainid is not null and persistent = 1 and entityname is not null"))
        {
            while (rs.next())
                links.computeIfAbsent(rs.getString(1), k -> new ArrayList<ColumnLinkToDomain>())
                        .add(new ColumnLinkToDomain(rs.getString(2), rs.getString(3), null));
        }
        return links;
    }

    /** The condition with the quoted domain id in place of :domainid. */
    public static String getActualWhere(String updateWhere, String domainID)
    {
        return updateWhere.replaceAll("(?i):domainid", "'" + domainID.replace("'", "''") + "'");
    }
}
