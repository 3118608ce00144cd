// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

public interface PORemote extends psdi.mbo.MboRemote
{
    String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    void determineReceiptStatus(psdi.mbo.MboRemote line) throws psdi.util.MXException, java.rmi.RemoteException;
}
