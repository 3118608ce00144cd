// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A recipient of a communication template. */
public class CommTmpltSendTo extends Mbo implements CommTmpltSendToRemote
{
    public CommTmpltSendTo(MboSet ms) throws RemoteException { super(ms); }
}
