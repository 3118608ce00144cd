package psdi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** A fresh in-memory database of the server's schema, for the command-line database jobs. */
public class JobsDatabase
{
    /** Opens database name in H2's Oracle mode, or behind the DB2 stand-in driver for "DB2". */
    public static Connection open(String name, String mode) throws Exception
    {
        // Registered in both modes, because the URL may use the db2h2 prefix.
        Class.forName("db2h2.Driver");
        // Only non-DB2 modes get a MODE parameter. NON_KEYWORDS lets the schema use VALUE, MONTH
        // and similar words as column names, and DEFAULT_NULL_ORDERING=HIGH sorts nulls after
        // every value.
        Connection con = DriverManager.getConnection("jdbc:" + (mode.equals("DB2") ? "db2h2" : "h2") + ":mem:" + name
                + ";DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,MONTH,YEAR,DAY,KEY" + (mode.equals("DB2") ? "" : ";MODE=" + mode), "sa", "");
        // The schema script runs on every open.
        run(con, "runscript from 'classpath:/db/schema.sql'");
        return con;
    }

    public static void run(Connection con, String... sqls) throws SQLException
    {
        try (Statement s = con.createStatement())
        {
            for (String sql : sqls)
                s.execute(sql);
        }
    }

    /** The first column of the first row, or null. */
    public static String first(Connection con, String sql) throws SQLException
    {
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            // Any rows after the first are ignored.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
