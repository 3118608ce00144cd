// Stand-in for the absent server framework: written from its callers in this project.
package psdi.configure;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/** Database helpers of the configuration and upgrade tools, over one JDBC connection. */
public class Util
{
    private static final List<String> NUMERIC_TYPES = Arrays.asList(
        "INTEGER", "SMALLINT", "BIGINT", "DECIMAL", "AMOUNT", "FLOAT", "DURATION", "YORN");

    private final Connection con;

    public Util(Connection con, PrintStream log, Object shell) { this.con = con; }

    /** major.minor of the database product. */
    public double getOracleVersion(boolean quiet) throws SQLException
    {
        return con.getMetaData().getDatabaseMajorVersion() + con.getMetaData().getDatabaseMinorVersion() / 10.0;
    }

    public double getDB2Version(boolean quiet) throws SQLException { return getOracleVersion(quiet); }

    /** 1 Oracle, 2 SQL Server, 3 DB2; H2 counts as DB2 in its DB2 mode and as Oracle otherwise. */
    public static int getDbIn(Connection con) throws SQLException
    {
        String product = con.getMetaData().getDatabaseProductName().toUpperCase();
        if (product.contains("DB2"))
            return 3;
        if (product.equals("H2"))
            try (Statement s = con.createStatement();
                 ResultSet rs = s.executeQuery("select setting_value from information_schema.settings where setting_name = 'MODE'"))
            {
                return rs.next() && rs.getString(1).equalsIgnoreCase("DB2") ? 3 : 1;
            }
        if (product.contains("MICROSOFT") || product.contains("SQL SERVER"))
            return 2;
        return 1;
    }

    public Statement createStatement() throws SQLException
    {
        return con.createStatement();
    }

    /** The first column of the first row, or null when the query finds no row. */
    public String selectString(String sql) throws SQLException
    {
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public boolean rowFound(String sql) throws SQLException
    {
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            return rs.next();
        }
    }

    /** The value of a MAXVARS variable; a missing one is null, or an error when it is required. */
    public String getMaxvar(String varname, boolean required) throws SQLException
    {
        try (PreparedStatement ps = con.prepareStatement("select varvalue from maxvars where varname = ?"))
        {
            ps.setString(1, varname.toUpperCase());
            try (ResultSet rs = ps.executeQuery())
            {
                if (rs.next())
                    return rs.getString(1);
            }
        }
        if (required)
            throw new SQLException("Missing MAXVARS value " + varname);
        return null;
    }

    /** The version the database was last upgraded to (MAXVARS MAXUPG). */
    public String getMaxUpgVersion() throws SQLException
    {
        return getMaxvar("MAXUPG", true);
    }

    /**
     * Records index TABLE_NDX&lt;seq&gt; on the columns in MAXSYSINDEXES and MAXSYSKEYS and returns
     * the statement that builds it.
     */
    public String addIndex(String tbname, String[] cols, String seq, boolean unique, String storage) throws SQLException
    {
        String tb = tbname.toUpperCase();
        String ixname = (tb.length() > 13 ? tb.substring(0, 13) : tb) + "_NDX" + seq;
        try (PreparedStatement ps = con.prepareStatement("insert into maxsysindexes (name, tbname, storagepartition, uniquerule, clusterrule, required, textsearch, changed, maxsysindexesid) values (?, ?, ?, ?, 0, 1, 0, 'N', (select coalesce(max(maxsysindexesid), 0) + 1 from maxsysindexes))"))
        {
            ps.setString(1, ixname);
            ps.setString(2, tb);
            ps.setString(3, storage);
            ps.setString(4, unique ? "U" : "D");
            ps.executeUpdate();
        }
        try (PreparedStatement ps = con.prepareStatement("insert into maxsyskeys (ixname, colname, colseq, ordering, changed, maxsyskeysid) values (?, ?, ?, 'A', 'N', (select coalesce(max(maxsyskeysid), 0) + 1 from maxsyskeys))"))
        {
            for (int i = 0; i < cols.length; i++)
            {
                ps.setString(1, ixname);
                ps.setString(2, cols[i].toUpperCase());
                ps.setInt(3, i + 1);
                ps.executeUpdate();
            }
        }
        return "create " + (unique ? "unique " : "") + "index " + ixname + " on " + tb + " (" + String.join(", ", cols) + ")";
    }

    /** Whether the database holds an index of that name on the table. */
    public boolean nativeIndexExists(String ixname, String tbname) throws SQLException
    {
        try (ResultSet rs = con.getMetaData().getIndexInfo(null, null, tbname.toUpperCase(), false, true))
        {
            while (rs.next())
                if (ixname.equalsIgnoreCase(rs.getString("INDEX_NAME")))
                    return true;
        }
        return false;
    }

    /** The database's expression for the current date and time. */
    public String getNativeDateDefault() throws SQLException
    {
        switch (getDbIn(con))
        {
            case 2: return "getdate()";
            case 3: return "current timestamp";
            default: return "sysdate";
        }
    }

    /** Whether a default value of this type is written as a quoted literal. */
    public boolean useQuotes(String maxtype)
    {
        return !NUMERIC_TYPES.contains(maxtype.toUpperCase());
    }

    public String singleToDoubleQuotes(String text)
    {
        return text == null ? null : text.replace("'", "''");
    }

    /** The whole stream read as text; the stream is closed. */
    public static String getFileText(InputStream in) throws java.io.IOException
    {
        try (InputStream is = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
