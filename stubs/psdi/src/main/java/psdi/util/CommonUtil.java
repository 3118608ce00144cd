// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.persongroup.PersonGroupRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;

/** Small helpers shared by the services. */
public class CommonUtil
{
    /** The deployment manager's address from the mxe.deploymentmgr.url setting, or "". */
    public static String getDeploymentMgrURL() throws java.rmi.RemoteException { return MXServer.getMXServer().getProperty("mxe.deploymentmgr.url", ""); }

    public static String[] vectorToStringArray(Vector v) { return (String[]) v.toArray(new String[v.size()]); }

    /** The text without its spaces, or null. */
    public static String removeSpaces(String s) { return s == null ? null : s.replace(" ", ""); }

    /** The person's primary e-mail address (EMAIL: PERSONID, EMAILADDRESS, ISPRIMARY), or null. */
    public static String getEmailOfPerson(MboRemote person) throws MXException, RemoteException
    {
        MboRemote email = person.getMboSet("$primaryemail", "EMAIL", "personid = :personid and isprimary = 1").getMbo(0);
        return email == null ? null : email.getString("EMAILADDRESS");
    }

    /**
     * The addresses of a person group for a record, in the record's organization and site: every
     * available member when broadcasting, else the person currently responsible.
     */
    public static String[] getEmailsOfPersonGroup(PersonGroupRemote group, MboRemote record, boolean broadcast) throws MXException, RemoteException
    {
        String org = scope(record, "ORGID"), site = scope(record, "SITEID");
        if (!broadcast)
        {
            PersonRemote person = group.getCurrentResponsiblePerson(MXServer.getMXServer().getDate(), org, site);
            return person == null ? new String[0] : new String[] {getEmailOfPerson(person)};
        }
        PersonSetRemote people = group.getAvailablePersonforBroadcast(org, site);
        String[] emails = new String[people == null ? 0 : people.count()];
        for (int i = 0; i < emails.length; i++) emails[i] = getEmailOfPerson(people.getMbo(i));
        return emails;
    }

    private static String scope(MboRemote record, String attr) throws MXException, RemoteException
    {
        return record == null || record.getMboValueInfoStatic(attr) == null ? null : record.getString(attr);
    }
}
