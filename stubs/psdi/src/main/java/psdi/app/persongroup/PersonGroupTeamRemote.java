// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A member or alternate of a person group, as its callers see it. */
public interface PersonGroupTeamRemote extends MboRemote
{
    boolean alreadyExists() throws MXException, RemoteException;

    boolean isAvailableByCalendar(Date dateVal, String orgID, String siteID) throws MXException, RemoteException;
}
