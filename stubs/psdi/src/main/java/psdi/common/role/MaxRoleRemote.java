// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A role: resolved against a record to the people it names. */
public interface MaxRoleRemote extends MboRemote
{
    PersonSetRemote resolveRole(MboRemote mbo) throws MXException, RemoteException;

    String[] resolveToEmail(MboRemote mbo) throws MXException, RemoteException;
}
