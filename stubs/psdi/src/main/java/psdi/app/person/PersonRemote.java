// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.AvailCalc;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A person record. */
public interface PersonRemote extends MboRemote
{
    /** The person's work period (WORKHOURS, STARTTIME, ENDTIME) on that date in the organization, or null. */
    MboRemote getAvailableMbo(Date date, String orgId, AvailCalc availCalc) throws MXException, RemoteException;

    /** The date that a time limit in hours, started at that date, ends at. */
    Date getEndDateFromCalendar(Date start, String hours, String orgId) throws MXException, RemoteException;

    /** The person who stands in for this one on that date (now when null), or null. */
    PersonRemote getDelegate(Date date) throws MXException, RemoteException;
}
