// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The record a workflow row is about: the OWNERTABLE row whose unique id is OWNERID. */
public class OwnerSet extends MboSet
{
    public OwnerSet(Mbo mbo) throws RemoteException { super(MXServer.getMXServer()); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    public void setOwner(Mbo mbo) throws MXException, RemoteException
    {
        psdi.mbo.MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbo.getString("OWNERTABLE"));
        setup(this, info, mbo.getUserInfo());
        setWhere(info.getUniqueIDName() + " = " + mbo.getLong("OWNERID"));
    }
}
