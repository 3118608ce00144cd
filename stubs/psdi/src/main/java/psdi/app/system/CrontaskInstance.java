// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A cron task instance: its definition's class, its parameters and its reload request. */
public class CrontaskInstance extends Mbo implements CrontaskInstanceRemote
{
    public CrontaskInstance(MboSet ms) throws RemoteException { super(ms); }

    public String getCrontaskClass() throws MXException, RemoteException
    {
        return getMboSet("CRONTASKDEF").getMbo(0).getString("classname");
    }

    public MboSetRemote getParameterSet() throws MXException, RemoteException { return getMboSet("PARAMETER"); }

    public void requestReload() throws MXException, RemoteException { setValue("reloadreqtime", MXServer.getMXServer().getDate()); }

    public String getId() throws MXException, RemoteException { return getString("crontaskname") + "." + getString("instancename"); }
}
