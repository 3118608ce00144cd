// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** The members and alternates of person groups. */
public class PersonGroupTeamSet extends MboSet implements PersonGroupTeamSetRemote
{
    public PersonGroupTeamSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new PersonGroupTeam(ms); }
}
