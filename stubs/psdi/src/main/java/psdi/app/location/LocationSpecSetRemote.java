// Stand-in for the absent server framework: the remote interface of LocationSpecSet, with the members that are called.
package psdi.app.location;

import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface LocationSpecSetRemote extends MboSetRemote
{
    String whereClauseOnAttrAndValues(String[][] attrAndValues, String classStructureid) throws MXException, RemoteException;
    String parseALNValue(String value) throws MXException, RemoteException;
}

