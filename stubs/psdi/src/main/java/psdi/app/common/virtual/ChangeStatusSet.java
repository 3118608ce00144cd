// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common.virtual;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * The change-status dialog of stateful objects: its parameter row (STATUS, ASOFDATE, MEMO) is
 * applied to each chosen object, which is saved in the set that the subclass puts it in. With
 * several objects, a refused change becomes a warning and the others go on.
 */
public abstract class ChangeStatusSet extends NonPersistentMboSet
{
    public ChangeStatusSet(MboServerInterface ms) throws RemoteException { super(ms); }

    /** The set that the object is changed and saved in. */
    protected abstract MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException;

    protected void changeMboStatus(MboRemote mbo, Mbo param) throws MXException, RemoteException
    {
        ((StatefulMboRemote) mbo).changeStatus(param.getString("STATUS"), param.getDate("ASOFDATE"), param.getString("MEMO"));
    }

    public void changeStatusOnEnumeration(Enumeration objects, Mbo param) throws MXException, RemoteException
    {
        while (objects.hasMoreElements())
        {
            try
            {
                change((MboRemote) objects.nextElement(), param);
            }
            catch (MXException e)
            {
                addWarning(e);
            }
        }
    }

    /** Changes the current object of the set. */
    public void changeStatusOnSet(MboSetRemote set, Mbo param) throws MXException, RemoteException
    {
        MboRemote mbo = set.getMbo() == null ? set.getMbo(0) : set.getMbo();
        if (mbo != null) change(mbo, param);
    }

    /** The object is changed where the subclass puts it: itself when that is its own set, else the set's object. */
    private void change(MboRemote mbo, Mbo param) throws MXException, RemoteException
    {
        MboSetRemote changeSet = getMboIntoSet(mbo);
        MboRemote changeMbo = changeSet == mbo.getThisMboSet() ? mbo : changeSet.getMbo(0);
        changeMboStatus(changeMbo, param);
        changeSet.save();
    }
}
