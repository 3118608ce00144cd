// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** Inbound processing of an object with a status: an existing object's STATUS changes through its status change, not as a plain value. */
public class StatefulMicSetIn extends MicSetIn
{
    public StatefulMicSetIn() throws MXException, RemoteException { }

    @Override
    protected void setMboValue(MboRemote mbo, String name, String value) throws MXException, RemoteException
    {
        if (name.equals("STATUS") && mbo instanceof StatefulMbo && !mbo.toBeAdded())
        {
            if (value != null && !value.equals(mbo.getString("STATUS")))
                ((StatefulMbo) mbo).changeStatus(value, struc.getCurrentDataAsDate("STATUSDATE") == null ? psdi.server.MXServer.getMXServer().getDate() : struc.getCurrentDataAsDate("STATUSDATE"), struc.getCurrentData("MEMO"), accessModifier);
        }
        else super.setMboValue(mbo, name, value);
    }
}
