// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplate;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A communication log entry (COMMLOG: SENDFROM, SENDTO, CC, BCC, SUBJECT, MESSAGE, OWNERTABLE, OWNERID). */
public class CommLog extends Mbo implements CommLogRemote
{
    public CommLog(MboSet ms) throws RemoteException { super(ms); }

    public void copyFromTemplate(MboRemote template) throws MXException, RemoteException
    {
        MboRemote record = getOwner();
        CommTemplate t = (CommTemplate) template;
        setValue("SENDFROM", t.getString("SENDFROM"), NOACCESSCHECK);
        setValue("SENDTO", t.convertSendTo("COMMTMPLT_TO", record), NOACCESSCHECK);
        setValue("CC", t.convertSendTo("COMMTMPLT_CC", record), NOACCESSCHECK);
        setValue("BCC", t.convertSendTo("COMMTMPLT_BCC", record), NOACCESSCHECK);
        SqlFormat sqf = new SqlFormat(record, t.getString("SUBJECT"));
        sqf.setIgnoreUnresolved(true);
        setValue("SUBJECT", sqf.resolveContent(), NOACCESSCHECK);
        sqf = new SqlFormat(record, t.getString("MESSAGE"));
        sqf.setIgnoreUnresolved(true);
        setValue("MESSAGE", sqf.resolveContent(), NOACCESSCHECK);
    }

    public void sendMessage() throws MXException, RemoteException
    {
        MXServer.sendEMail(getString("SENDTO"), getString("CC"), getString("BCC"), getString("SENDFROM"), getString("SUBJECT"), getString("MESSAGE"),
                null, new String[0], new String[0]);
    }
}
