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
        boolean data = type.equalsIgnoreCase("DATA");
        int dot = data ? value.lastIndexOf('.') : -1;
        java.util.List<String> ids = new java.util.ArrayList<String>();
        if (dot > 0)
        {
            // over a relationship: the person of each of its objects, none when it has none
            psdi.mbo.MboSetRemote rows = mbo.getMboSet(value.substring(0, dot));
            for (int i = 0; rows.getMbo(i) != null; i++) ids.add(rows.getMbo(i).getString(value.substring(dot + 1)));
            if (ids.isEmpty()) ids.add("");
        }
        else ids.add(data ? mbo.getString(value) : value);
        StringBuilder in = new StringBuilder();
        for (int i = 1; i <= ids.size(); i++) in.append(i == 1 ? ":" : ", :").append(i);
        SqlFormat sqf;
        if (type.equalsIgnoreCase("PERSONGROUP"))
            sqf = new SqlFormat("personid in (select respparty from persongroupteam where persongroup = :1)");
        else
            sqf = new SqlFormat("personid in (" + in + ")");
        for (int i = 1; i <= ids.size(); i++) sqf.setObject(i, "PERSON", "PERSONID", ids.get(i - 1));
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
