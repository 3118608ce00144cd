// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.AvailCalc;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A person: calendar availability from the person's calendar (PERSONCAL) and work periods (WORKPERIOD), and a delegate. */
public class Person extends Mbo implements PersonRemote
{
    public Person(MboSet ms) throws RemoteException { super(ms); }

    public MboRemote getAvailableMbo(Date date, String orgId, AvailCalc availCalc) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(this, "personid = :personid and (orgid = :1 or (:1 is null and isprimary = 1))");
        sqf.setObject(1, "PERSONCAL", "orgid", orgId);
        MboRemote cal = getMboSet("$availcal", "PERSONCAL", sqf.format()).getMbo(0);
        if (cal == null) return null;
        sqf = new SqlFormat(cal, "orgid = :orgid and calnum = :calnum and shiftnum = :shiftnum and workdate = :1");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(date);
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        sqf.setTimestamp(1, day.getTime());
        psdi.mbo.MboSetRemote periods = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
        periods.setWhere(sqf.format());
        return periods.getMbo(0);
    }

    public Date getEndDateFromCalendar(Date start, String hours, String orgId) throws MXException, RemoteException
    {
        // This stub ignores orgId and adds the hours as plain elapsed clock time, while the real
        // Person class counts them through the working periods of the person's calendar, so
        // results here can end earlier than the real ones.
        return new Date(start.getTime() + Math.round(Double.parseDouble(hours.length() == 0 ? "0" : hours) * 3600000L));
    }

    public PersonRemote getDelegate(Date date) throws MXException, RemoteException
    {
        Date when = date == null ? MXServer.getMXServer().getDate() : date;
        if (isNull("DELEGATE") || isNull("DELEGATEFROMDATE") || when.before(getDate("DELEGATEFROMDATE"))
                || (!isNull("DELEGATETODATE") && when.after(getDate("DELEGATETODATE"))))
            return null;
        return (PersonRemote) getMboSet("$delegate", "PERSON", "personid = :delegate").getMbo(0);
    }
}
