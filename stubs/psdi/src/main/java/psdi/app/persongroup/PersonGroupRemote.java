// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A person group, as its callers see it. */
public interface PersonGroupRemote extends MboRemote
{
    PersonRemote getCurrentResponsiblePerson(Date date, String orgID, String siteID) throws MXException, RemoteException;

    PersonSetRemote getAvailablePersonforBroadcast(String orgID, String siteID) throws MXException, RemoteException;
}
