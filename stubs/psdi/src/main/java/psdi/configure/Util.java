// Stand-in for the absent server framework: written from its callers in this project.
package psdi.configure;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;

/** Database helpers of the configuration tools: the database version. */
public class Util
{
    private final Connection con;

    public Util(Connection con, PrintStream log, Object shell) { this.con = con; }

    /** major.minor of the database product. */
    public double getOracleVersion(boolean quiet) throws SQLException
    {
        return con.getMetaData().getDatabaseMajorVersion() + con.getMetaData().getDatabaseMinorVersion() / 10.0;
    }

    public double getDB2Version(boolean quiet) throws SQLException { return getOracleVersion(quiet); }
}
