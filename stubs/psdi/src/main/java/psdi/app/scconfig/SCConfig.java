// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A start center configuration, a user's or a template. */
public class SCConfig extends Mbo
{
    public SCConfig(MboSet ms) throws RemoteException { super(ms); }

    public boolean isTemplate() throws MXException, RemoteException { return getBoolean("sctemplate"); }
}
