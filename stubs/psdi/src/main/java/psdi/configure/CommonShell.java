// Stand-in for the absent upgrade shell: written from its callers in this project.
package psdi.configure;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Properties;

import psdi.script.AutoUpgradeTemplate;

/** The upgrade shell: one database connection, a message stream, and the steps it runs. */
public class CommonShell
{
    private final Connection con;
    private final PrintStream log;
    private final boolean loggingSql;

    public CommonShell(Connection con, PrintStream log, boolean loggingSql)
    {
        this.con = con;
        this.log = log;
        this.loggingSql = loggingSql;
    }

    public Connection getConnection() { return con; }

    public PrintStream getLogStream() { return log; }

    public boolean isLoggingSql() { return loggingSql; }

    public void showMsg(String msg)
    {
        log.println(msg);
    }

    /**
     * Runs upgrade steps and hotfix scripts by class name against the database named by
     * mxe.db.url, mxe.db.user and mxe.db.password (driver class mxe.db.driver) in the
     * settings file given first.
     */
    public static void main(String[] args) throws Exception
    {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(args[0]))
        {
            props.load(in);
        }
        Class.forName(props.getProperty("mxe.db.driver", "org.h2.Driver"));
        try (Connection con = DriverManager.getConnection(props.getProperty("mxe.db.url"),
                props.getProperty("mxe.db.user"), props.getProperty("mxe.db.password")))
        {
            con.setAutoCommit(false);
            CommonShell shell = new CommonShell(con, System.out, Boolean.getBoolean("logsql"));
            for (int i = 1; i < args.length; i++)
            {
                Class<?> step = Class.forName(args[i]);
                shell.showMsg("Running " + step.getName());
                if (AutoUpgradeTemplate.class.isAssignableFrom(step))
                    step.getConstructor(Connection.class, HashMap.class, PrintStream.class).newInstance(con, new HashMap(), System.out);
                else
                    ((UpgTemplate) step.getConstructor(CommonShell.class).newInstance(shell)).process();
            }
            con.commit();
        }
    }
}
