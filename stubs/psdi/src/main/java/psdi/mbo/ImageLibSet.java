// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** The images of records (IMAGELIB): a new image under a record takes the record's object name and unique id. */
public class ImageLibSet extends MboSet
{
    public ImageLibSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new Mbo(ms)
        {
            public void add() throws MXException, RemoteException
            {
                if (getOwner() == null) return;
                setValue("REFOBJECT", getOwner().getName(), NOACCESSCHECK);
                setValue("REFOBJECTID", getOwner().getUniqueIDValue(), NOACCESSCHECK);
            }
        };
    }
}
