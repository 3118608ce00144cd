// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** Refuses to delete or deactivate a communication template that a workflow notification uses. */
public class WorkflowTemplateDeletionMonitor
{
    public static void doCheck(MboRemote template) throws MXException, RemoteException
    {
        if (usedBy(template)) throw new MXApplicationException("workflow", "templateinuse", new Object[] {template.getString("TEMPLATEID")});
    }

    public static void canDeactivate(MboRemote template) throws MXException, RemoteException { doCheck(template); }

    private static boolean usedBy(MboRemote template) throws MXException, RemoteException
    {
        MboSetRemote notes = MXServer.getMXServer().getMboSet("WFNOTIFICATION", template.getUserInfo());
        notes.setWhere(new psdi.mbo.SqlFormat(template, "templateid = :templateid").format());
        return !notes.isEmpty();
    }
}
