// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The attribute values entered for a search. */
public interface SearchAttributeSetRemote extends MboSetRemote
{
    void setSelectValueMboSet(MboSetRemote selectValues) throws MXException, RemoteException;
}
