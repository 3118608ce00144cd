// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.actualci;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** An actual configuration item, as found on the network, that can be promoted into an authorized CI. */
public class ActCI extends Mbo implements ActCIRemote
{
    public ActCI(MboSet ms) throws RemoteException { super(ms); }

    /** Saves a CI of the class under the actual CI's number and name, with the actual CI's attributes when asked. */
    public void createAuthorizedCI(String classStructureId, String ciClassId, boolean copyAttributes) throws MXException, RemoteException
    {
        MboSetRemote cis = getMboSet("$AUTHCI", "CI", "1 = 0");
        MboRemote ci = cis.add();
        ci.setValue("cinum", getString("actcinum"), 11L);
        ci.setValue("description", getString("actciname"), 11L);
        ci.setValue("classstructureid", ciClassId, 11L);
        MboSetRemote actSpecs = getMboSet("ACTCISPEC");
        for (int i = 0; copyAttributes && actSpecs.getMbo(i) != null; i++)
        {
            MboRemote spec = ci.getMboSet("CISPEC").add();
            spec.setValue("assetattrid", actSpecs.getMbo(i).getString("assetattrid"), 11L);
            spec.setValue("classstructureid", classStructureId, 11L);
            spec.setValue("alnvalue", actSpecs.getMbo(i).getString("alnvalue"), 11L);
        }
        cis.save();
    }
}
