// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A role (MAXROLE: MAXROLE, TYPE, VALUE): a PERSON role names one person, a PERSONGROUP role the
 * members of a group, and a DATA role the attribute of the record that holds a person id.
 */
public class MaxRole extends Mbo implements MaxRoleRemote
{
    public MaxRole(MboSet ms) throws RemoteException { super(ms); }

    public PersonSetRemote resolveRole(MboRemote mbo) throws MXException, RemoteException
    {
        String type = getString("TYPE"), value = getString("VALUE");
        SqlFormat sqf;
        if (type.equalsIgnoreCase("PERSONGROUP"))
            sqf = new SqlFormat("personid in (select respparty from persongroupteam where persongroup = :1)");
        else
            sqf = new SqlFormat("personid = :1");
        sqf.setObject(1, "PERSON", "PERSONID", type.equalsIgnoreCase("DATA") ? mbo.getString(value) : value);
        PersonSetRemote people = (PersonSetRemote) MXServer.getMXServer().getMboSet("PERSON", getUserInfo());
        people.setWhere(sqf.format());
        return people;
    }

    public String[] resolveToEmail(MboRemote mbo) throws MXException, RemoteException
    {
        PersonSetRemote people = resolveRole(mbo);
        String[] emails = new String[people.count()];
        for (int i = 0; i < emails.length; i++) emails[i] = psdi.util.CommonUtil.getEmailOfPerson(people.getMbo(i));
        return emails;
    }
}
