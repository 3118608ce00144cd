// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.escalation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Refuses to delete or deactivate a communication template that an escalation notification uses. */
public class EscalationEventListener
{
    public static void checkDeleteNotifications(MboRemote template) throws MXException, RemoteException
    {
        MboSetRemote notes = MXServer.getMXServer().getMboSet("ESCNOTIFICATION", template.getUserInfo());
        notes.setWhere(new SqlFormat(template, "templateid = :templateid").format());
        if (!notes.isEmpty()) throw new MXApplicationException("escalation", "templateinuse", new Object[] {template.getString("TEMPLATEID")});
    }

    public static void canDeactivateCommTmplt(MboRemote template) throws MXException, RemoteException { checkDeleteNotifications(template); }
}
