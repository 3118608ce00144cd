// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import psdi.configure.Util;
import psdi.dbmanage.connection.DatabaseConnection;
import psdi.dbmanage.statement.Script;

/** One run of change scripts: the connection they work on and the log they write to. */
public class ScriptRun
{
    private final DatabaseConnection connection;
    private final TextLogger logger;

    public ScriptRun(DatabaseConnection connection, TextLogger logger)
    {
        this.connection = connection;
        this.logger = logger;
    }

    public DatabaseConnection getConnection() { return connection; }

    public TextLogger getLogger() { return logger; }

    /**
     * Runs change scripts (script XML, or plain SQL when the name ends in .sql) against the
     * database named by mxe.db.url, mxe.db.user and mxe.db.password (driver class mxe.db.driver) in the
     * settings file given first.
     */
    public static void main(String[] args) throws Exception
    {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(args[0]))
        {
            props.load(in);
        }
        TextLogger logger = new TextLogger(System.out);
        Class.forName(props.getProperty("mxe.db.driver", "org.h2.Driver"));
        try (Connection con = DriverManager.getConnection(props.getProperty("mxe.db.url"),
                props.getProperty("mxe.db.user"), props.getProperty("mxe.db.password")))
        {
            ScriptRun run = new ScriptRun(DatabaseConnection.create(con, logger), logger);
            for (int i = 1; i < args.length; i++)
            {
                File file = new File(args[i]);
                Script script = file.getName().endsWith(".sql")
                        ? Script.createFromSQLScript(file.getName(), Util.getFileText(new FileInputStream(file)))
                        : Script.loadScriptFile(file);
                script.setScriptRun(run);
                script.run();
                logger.println("Ran " + script);
            }
        }
    }
}
