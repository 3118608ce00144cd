/*
 * Runs the downtime report set and returns 1, after first adding the set's warnings to the client
 * session.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class DowntimeReportBean extends DataBean
{
    public DowntimeReportBean()
    {
    
    }
    
    public int execute() throws MXException, RemoteException
    {
        DowntimeReportSet downTimeReportSet = (DowntimeReportSet)getMboSetRemote();
        clientSession.addMXWarnings(downTimeReportSet.getWarnings());
        downTimeReportSet.execute(); 
        return 1;
    }        
}
