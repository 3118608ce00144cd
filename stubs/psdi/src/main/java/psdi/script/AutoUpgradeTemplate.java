// Stand-in for the absent update framework: written from its callers in this project.
package psdi.script;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import psdi.configure.Util;

/**
 * Base of a hotfix script: the constructor runs init() and process(). The default process()
 * builds the indexes of newIndexArray, each entry {{table}, {suffix}, {columns}}.
 */
public abstract class AutoUpgradeTemplate
{
    protected String scriptFileName;
    protected String[][][] newIndexArray = new String[0][][];
    protected Connection con;
    protected PrintStream out;
    protected Util util;
    /** 1 Oracle, 2 SQL Server, 3 DB2. */
    protected int dbIn;
    protected HashMap baseProperties;

    public AutoUpgradeTemplate(Connection con) throws Exception
    {
        this(con, new HashMap(), null);
    }

    public AutoUpgradeTemplate(Connection con, PrintStream out) throws Exception
    {
        this(con, new HashMap(), out);
    }

    public AutoUpgradeTemplate(Connection con, HashMap baseProperties, PrintStream out) throws Exception
    {
        this.con = con;
        this.baseProperties = baseProperties;
        this.out = out == null ? System.out : out;
        util = new Util(con, this.out, null);
        dbIn = Util.getDbIn(con);
        init();
        this.out.println("Running " + scriptFileName);
        process();
    }

    public abstract void init() throws Exception;

    /** Builds each index of newIndexArray that the database does not hold yet, then commits. */
    protected void process() throws Exception
    {
        for (String[][] index : newIndexArray)
        {
            String table = index[0][0].toUpperCase();
            String name = (table.length() > 13 ? table.substring(0, 13) : table) + "_NDX" + index[1][0];
            if (util.nativeIndexExists(name, table))
            {
                out.println("Index " + name + " exists already");
                continue;
            }
            executeSql(util.addIndex(table, index[2], index[1][0], false, null));
            out.println("Index " + name + " built on " + table + " (" + String.join(", ", index[2]) + ")");
        }
        executeSql("commit");
    }

    protected void executeSql(String sql) throws Exception
    {
        try (Statement s = con.createStatement())
        {
            s.execute(sql);
        }
    }

    protected void executeSql(List sqls) throws Exception
    {
        for (Object sql : sqls)
            executeSql((String) sql);
    }

    /**
     * Applies the configuration marked in MAXATTRIBUTECFG: each flagged LOB column of a flagged
     * object is rebuilt with its configured type, then the flags are cleared.
     */
    protected void runConfigRestoreAndDrop() throws Exception
    {
        List<String[]> columns = new ArrayList<String[]>();
        try (Statement s = con.createStatement();
             ResultSet rs = s.executeQuery("select m.entityname, m.columnname, c.maxtype, c.objectname, c.attributename from maxattributecfg c, maxattribute m, maxobjectcfg o where c.objectname = m.objectname and c.attributename = m.attributename and o.objectname = c.objectname and c.changed <> 'N' and o.changed = 'M' and c.maxtype in ('CLOB', 'BLOB')"))
        {
            while (rs.next())
                columns.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) });
        }
        for (String[] c : columns)
        {
            executeSql("alter table " + c[0] + " alter column " + c[1] + " set data type " + c[2] + "(1G)");
            out.println("Column " + c[0] + "." + c[1] + " rebuilt as " + c[2] + "(1G)");
            try (PreparedStatement ps = con.prepareStatement("update maxattributecfg set changed = 'N' where objectname = ? and attributename = ?"))
            {
                ps.setString(1, c[3]);
                ps.setString(2, c[4]);
                ps.executeUpdate();
            }
        }
        executeSql("update maxobjectcfg set changed = 'N' where changed = 'M'");
    }
}
