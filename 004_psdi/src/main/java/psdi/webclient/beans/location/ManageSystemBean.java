/*
 * Checks pending location system edits before the manage-systems dialog runs its normal execute.
 * The LOCATION service is asked to verify the working locsystem set only when that table has
 * unsaved changes. An exception thrown by the check stops super.execute from running.
 */
package psdi.webclient.beans.location;

import java.rmi.RemoteException;

import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManageSystemBean extends DataBean
{
    public ManageSystemBean()
    {
    }

    public int execute() throws MXException, RemoteException
    {
        DataBean workingLocSystemSetBean = app.getDataBean("managesystems_grid1_1_1_locsystem_table");

        if(workingLocSystemSetBean.toBeSaved())
        {
            MboSetRemote workingLocSystemSet = workingLocSystemSetBean.getMboSet(); 
            LocationServiceRemote locService = (LocationServiceRemote)getMXSession().lookup("LOCATION");
            locService.verifyAllLocSystemSitesHaveOnePrimarySystem(mboSetRemote.getUserInfo(), workingLocSystemSet);            
        }
        
       return super.execute();
    }

}
