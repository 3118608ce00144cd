// Stand-in for the absent upgrade framework: written from its callers in this project.
package psdi.configure;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.AbstractList;

/** Base of an upgrade step run by the upgrade shell: SQL on the shell's connection. */
public abstract class UpgTemplate
{
    protected CommonShell shell;
    private final Util util;
    private final int dbIn;

    public UpgTemplate(CommonShell shell) throws Exception
    {
        this.shell = shell;
        util = new Util(shell.getConnection(), shell.getLogStream(), shell);
        dbIn = Util.getDbIn(shell.getConnection());
    }

    /** Runs the step; true when it is done. */
    public abstract boolean process() throws Exception;

    /** 1 Oracle, 2 SQL Server, 3 DB2. */
    public int getDbIn() { return dbIn; }

    public Util getUtil() { return util; }

    public Connection getDbConnection() { return shell.getConnection(); }

    public boolean isLoggingSql() { return shell.isLoggingSql(); }

    public PrintStream getLogStream() { return shell.getLogStream(); }

    public void doSql(String sql) throws Exception
    {
        if (isLoggingSql())
            getLogStream().println(sql);
        try (Statement s = getDbConnection().createStatement())
        {
            s.execute(sql);
        }
    }

    public void doSql(AbstractList sqls) throws Exception
    {
        for (Object sql : sqls)
            doSql((String) sql);
    }
}
