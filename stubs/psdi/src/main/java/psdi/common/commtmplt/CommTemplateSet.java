// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** Communication templates. */
public class CommTemplateSet extends MboSet
{
    public CommTemplateSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new CommTemplate(ms); }
}
