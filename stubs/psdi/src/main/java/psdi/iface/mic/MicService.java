// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.rmi.RemoteException;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.txn.MXTransactionImpl;
import psdi.util.MXException;

/** The integration service ("MIC"): processes an inbound message of an enterprise service through its object structure's processing class. */
public class MicService extends AppService implements MboServerInterface
{
    public MicService(MXServer mxServer) throws RemoteException { super(mxServer); }

    public MaximoDD getMaximoDD() { return mxServer.getMaximoDD(); }

    /** The user that integration work runs as: the one of the mxe.int.dfltuser setting, else the system user. */
    public UserInfo getNewUserInfo() throws MXException
    {
        String user = mxServer.getProperty("mxe.int.dfltuser");
        return user == null ? mxServer.getSystemUserInfo() : mxServer.getUserInfo(user);
    }

    public ObjectStructureCache getIntegrationDD() { return ObjectStructureCache.getInstance(); }

    /**
     * Processes the XML that the sender sent to the enterprise service in one transaction: each
     * noun adds, changes or deletes its objects, all rolled back when one fails; the reply, when the
     * service wants one, is returned.
     */
    public byte[] processExternalData(byte[] xml, String ifaceName, String sender, UserInfo userInfo) throws MXException, RemoteException
    {
        EnterpriseServiceInfo esInfo = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(ifaceName);
        MosInfo mos = getIntegrationDD().getMosInfo(esInfo.getMosName());
        MicSetIn setIn;
        try
        {
            setIn = mos.getProcessClass() == null ? new MicSetIn() : (MicSetIn) Class.forName(mos.getProcessClass()).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new psdi.util.MXSystemException("iface", "invalidclass", new Object[] {mos.getProcessClass()}, e);
        }
        MXTransaction trans = new MXTransactionImpl();
        IntegrationContext.createCurrentContext();
        try
        {
            return setIn.processExternalData(new StructureData(xml), esInfo, userInfo, trans, sender);
        }
        catch (MXException | RemoteException | RuntimeException e)
        {
            trans.rollback();
            throw e;
        }
    }
}
