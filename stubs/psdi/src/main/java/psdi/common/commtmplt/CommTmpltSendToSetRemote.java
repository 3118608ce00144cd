// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The recipients of a communication template. */
public interface CommTmpltSendToSetRemote extends MboSetRemote
{
    /** True when another recipient than that one has that type and value. */
    boolean contains(MboRemote except, String type, String id) throws MXException, RemoteException;
}
