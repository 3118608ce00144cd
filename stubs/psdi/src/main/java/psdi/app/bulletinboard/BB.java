// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A bulletin board message (BULLETINBOARD: SUBJECT, MESSAGE, POSTDATE, EXPIREDATE, STATUS). */
public class BB extends Mbo implements BBRemote
{
    public BB(MboSet ms) throws RemoteException { super(ms); }
}
