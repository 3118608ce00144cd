// Stand-in for the absent database tools: written from their callers in this project.
package psdi.tools;

import java.sql.Connection;
import java.sql.SQLException;

/** Refreshes the SQL Server full-text index after a language change. */
public class UpdateTextIndex
{
    /** No SQL Server is served here, so the refresh is refused. */
    public void updateSSTextIndex(Connection con, String logDir) throws SQLException
    {
        // Always throws, even on SQL Server, unlike the real tool, which refreshes the index.
        throw new SQLException("No SQL Server text search index on " + con.getMetaData().getDatabaseProductName());
    }
}
