package psdi.app;

import java.sql.Connection;
import java.sql.Statement;

import psdi.server.MXServer;

/** Starts the server as the other tests do and loads the items and inventory of db/assets-demo.sql once. */
public class AssetsData
{
    /**
     * Guarded by the class lock. The demo script runs once per JVM, so later test classes see the
     * rows loaded by the first.
     */
    private static boolean loaded;

    public static synchronized MXServer start() throws Exception
    {
        // Called on every start. getMXServer returns the running server.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        if (!loaded)
        {
            Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
            try (Statement s = con.createStatement())
            {
                s.execute("runscript from 'classpath:/db/assets-demo.sql'");
            }
            loaded = true;
        }
        return server;
    }
}
