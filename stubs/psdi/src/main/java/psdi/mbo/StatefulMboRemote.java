// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** An object with a status that changes through its status handler. */
public interface StatefulMboRemote extends MboRemote
{
    void changeStatus(String status, java.util.Date asOfDate, String memo) throws psdi.util.MXException, java.rmi.RemoteException;
}
