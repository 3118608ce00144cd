// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Helpers of the communication templates. */
public class CommUtil
{
    /** Splits attached documents (DOCLINKS with URLTYPE and URLNAME) into files and web addresses. */
    public static void docLinksToArray(MboSetRemote docLinks, Vector fileNames, Vector urlNames) throws MXException, RemoteException
    {
        for (int i = 0; docLinks.getMbo(i) != null; i++)
        {
            MboRemote link = docLinks.getMbo(i);
            if (link.getString("URLTYPE").equalsIgnoreCase("FILE")) fileNames.add(link.getString("URLNAME"));
            else urlNames.add(link.getString("URLNAME"));
        }
    }
}
