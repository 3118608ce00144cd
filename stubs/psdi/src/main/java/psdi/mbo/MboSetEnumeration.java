// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/** Walks the objects of a set in order. */
public class MboSetEnumeration
{
    private final MboSetRemote set;
    private int index;

    public MboSetEnumeration(MboSetRemote set) { this.set = set; }

    public boolean hasMoreElements() throws MXException, RemoteException { return set.getMbo(index) != null; }

    public MboRemote nextMbo() throws MXException, RemoteException { return set.getMbo(index++); }
}
