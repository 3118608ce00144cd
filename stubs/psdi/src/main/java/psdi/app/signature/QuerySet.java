// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.GenericMboSet;
import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

/** The saved queries (QUERY): a user's named where clauses for an application. */
public class QuerySet extends GenericMboSet implements QuerySetRemote
{
    public QuerySet(MboServerInterface ms) throws RemoteException { super(ms); }

    /** Keeps the set to the queries that the set's user saved for the application. */
    public void getQueriesForUser(String app) throws MXException, RemoteException
    {
        setQbeExactMatch(true);
        setQbe("app", app.toUpperCase());
        setQbe("owner", getUserInfo().getUserName());
        reset();
    }
}
