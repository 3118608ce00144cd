// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Loaded and prorated costs of purchasing and receipt lines. The loaded cost is the line cost with its
 * prorated share and the taxes of the line added; no prorated charges are kept here, so the share of a
 * receipt is its own PRORATECOST.
 */
public class Cost
{
    public double calcLoadedCost(UserInfo ui, double lineCost, double prorateCost, double[] taxes, boolean issue, String orgid, MboRemote line)
            throws MXException, RemoteException
    {
        double loaded = lineCost + prorateCost;
        for (int i = 1; i < taxes.length; i++) loaded += taxes[i];
        return loaded;
    }

    public double calcMatRecProrateCost(MboRemote receipt) throws MXException, RemoteException { return receipt.getDouble("proratecost"); }

    public double calcServRecProrateCost(MboRemote receipt) throws MXException, RemoteException { return receipt.getDouble("proratecost"); }

    /** The loaded cost of a prorated service receipt: its line cost with its prorated share. */
    public double determineLoadedCostIfProrated(MboRemote receipt) throws MXException, RemoteException
    {
        return receipt.getDouble("linecost") + receipt.getDouble("proratecost");
    }
}
