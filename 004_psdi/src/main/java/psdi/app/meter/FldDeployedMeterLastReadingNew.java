/*
 * Field logic for a deployed meter's new last reading. validate rejects a value above the
 * effective rollover, taking rolloverNEW when it is set and rollover otherwise. action then keeps
 * the companion date and inspector fields in step with the reading. It clears both when the
 * reading is removed and fills any empty one when a reading is entered.
 */
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDeployedMeterLastReadingNew extends MboValueAdapter

{
    public FldDeployedMeterLastReadingNew(MboValue mbv) throws MXException  
    {
        super(mbv);
    }
    
    public void validate() throws MXException, RemoteException 
    {
    	
    	 // A rollover of zero or less means no limit is checked.
    	 double rolloverValue = getMboValue("rollover").getDouble();
         
         if (!getMboValue("rolloverNEW").isNull()) {
         	rolloverValue = getMboValue("rolloverNEW").getDouble();
         }
         
         // For a rollover of 1000 and a reading of 1200, 1200 > 1000, so the cantExceedRollover
         // error is raised with "1200" and the rollover text.
         if (rolloverValue > 0 && getMboValue("lastreadingNEW").getDouble() > rolloverValue) {
         	String rollStr = getMboValue("rollover").getString();
         	if (!getMboValue("rolloverNEW").isNull()) {
         		rollStr = getMboValue("rolloverNEW").getString();
         	}
	     	Object[] msgParams2 = { 
	    			getMboValue("lastreadingNEW").getString(),
	    			rollStr
				};
				
			throw new MXApplicationException ("meter", "cantExceedRollover", msgParams2);
         }
    } 
    
    public void action() throws MXException, RemoteException         
    {
        MboValue lastReadingNew = getMboValue();
        MboRemote dm = lastReadingNew.getMbo();
        String[] lastNewAttr = new String[2];
        lastNewAttr[0] = "LastReadingDateNew";
        lastNewAttr[1] = "LastReadingInspctrNew";
        // These flag settings follow whether a reading is present, both on this field and on the
        // two companion fields.
        getMboValue().setFlag(128L,!lastReadingNew.isNull());
        dm.setFieldFlag(lastNewAttr, 128L, !lastReadingNew.isNull());        
        dm.setFieldFlag(lastNewAttr, 7L,lastReadingNew.isNull());                
        if(lastReadingNew.isNull())
        {
            // Clearing the reading also clears the date and inspector, then stops.
            getMboValue("LastReadingDateNew").setValueNull(11L);
            getMboValue("LastReadingInspctrNew").setValueNull(11L);
            return;
        }
        if(getMboValue("LastReadingDateNew").isNull()) // So that date doesn't get overwritten every time..
            getMboValue("LastReadingDateNew").setValue(MXServer.getMXServer().getDate(), 11L);
        // An empty inspector defaults to the current user's person id.
        if(getMboValue("LastReadingInspctrNew").isNull())
            getMboValue("LastReadingInspctrNew").setValue(getMboValue().getMbo().getUserInfo().getPersonId(),NOACCESSCHECK);
    }
}
