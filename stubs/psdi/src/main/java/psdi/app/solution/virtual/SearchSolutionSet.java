// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.solution.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/** The solution search form (object of no table): the words of a description and a classification path with its class. */
public class SearchSolutionSet extends NonPersistentMboSet implements SearchSolutionSetRemote
{
    public SearchSolutionSet(MboServerInterface ms) throws RemoteException { super(ms); }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Mbo(ms); }

    /** LDTEXT when the dictionary gives the long description text the TEXT search type (a text index), else its search type. */
    public String getLDSearchType() throws MXException, RemoteException
    {
        String type = getMboServer().getMaximoDD().getMboSetInfo("LONGDESCRIPTION").getMboValueInfo("LDTEXT").getSearchType();
        return "TEXT".equalsIgnoreCase(type) ? "LDTEXT" : type;
    }
}
