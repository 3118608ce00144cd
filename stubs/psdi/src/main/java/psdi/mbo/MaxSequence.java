// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.server.MXServer;
import psdi.util.MaxSequenceProvider;

/** Unique keys from the database sequences that MAXSEQUENCE names. */
public class MaxSequence
{
    /** No provider runs beside the database's own sequences here. */
    public static MaxSequenceProvider getMaxSequenceProvider() { return null; }

    public static long generateKey(Connection con, String table, String column) throws SQLException, java.rmi.RemoteException
    {
        String seq = MXServer.getMXServer().getMaximoDD().getSequenceName(table, column);
        try (Statement s = con.createStatement())
        {
            ResultSet rs = s.executeQuery("select " + seq + ".nextval from dual");
            rs.next();
            return rs.getLong(1);
        }
    }
}
