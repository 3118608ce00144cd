package psdi.server;

import java.sql.ResultSet;
import java.sql.Statement;

import psdi.app.system.CrontaskInstanceRemote;

/** For the cron task tests: the started server's database, and changes of an instance that its scheduler reloads. */
public class CronRuns
{
    /**
     * The server is started only when none is running, so every test in the same JVM shares one
     * server.
     */
    public static MXServer server() throws Exception
    {
        if (MXServer.getMXServer() == null) MXServer.main(new String[0]);
        return MXServer.getMXServer();
    }

    public static void sql(String... sqls) throws Exception
    {
        try (Statement s = server().getDBManager().getConnection(server().getSystemUserInfo().getConnectionKey()).createStatement())
        {
            for (String sql : sqls) s.execute(sql);
        }
    }

    /** The first column of the query's first row once it equals the expected value, or at the end of the wait. */
    public static String waitFor(String query, String expected, int seconds) throws Exception
    {
        String value = null;
        // The query is polled every 250 ms, and the wait ends after seconds × 4 further polls. For
        // example, 20 seconds allows up to 81 reads, and 0 seconds allows a single read.
        for (int i = 0; ; i++, Thread.sleep(250))
        {
            try (Statement s = server().getDBManager().getConnection(server().getSystemUserInfo().getConnectionKey()).createStatement())
            {
                ResultSet rs = s.executeQuery(query);
                // The value is null when the query returns no row.
                value = rs.next() ? rs.getString(1) : null;
            }
            if (expected.equals(value) || i >= seconds * 4) break;
        }
        return value;
    }

    /** Sets the instance's attribute and asks for its reload, as the cron task application saves it. */
    public static void change(String task, String instance, String attr, String value) throws Exception
    {
        CrontaskInstanceRemote inst = server().getCronTaskManager().getInstanceMbo(task, instance);
        inst.setValue(attr, value);
        // The reload request tells the scheduler to read the changed instance again. The save
        // below stores the value and the request together.
        inst.requestReload();
        inst.getThisMboSet().save();
    }
}
