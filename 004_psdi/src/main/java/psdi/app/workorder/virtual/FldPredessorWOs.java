/*
 * Fills a read-only field, when it is initialized, with a comma-separated list of the predecessors
 * in the record's WOTASKRELATION set. The list holds task ids when the record's istask flag is
 * set, and work order numbers otherwise. Before the list is built, the first relation's PREDTASKID
 * may be rewritten from the owner's WOACTIVITY set.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldPredessorWOs extends MboValueAdapter
{

	public void initValue() throws MXException, RemoteException
	{
		MboSetRemote woTaskRelationSet  = getMboValue().getMbo().getMboSet("WOTASKRELATION"); 
		if(!woTaskRelationSet.isEmpty())
		{
			MboRemote predecessor = woTaskRelationSet.getMbo(0);
			String predWoNum = predecessor.getString("PREDREFWONUM");
			String predTaskId = predecessor.getString("PREDTASKID");
			
			if(getMboValue().getMbo().getOwner() != null) {
				MboSetRemote woActivitySet = getMboValue().getMbo().getOwner().getMboSet("WOACTIVITY");
				for(int i=0; i<woActivitySet.count(); i++) {
					MboRemote woActivityMbo = woActivitySet.getMbo(i);
					// For each owner activity whose WONUM matches the first relation's predecessor
					// but whose TASKID differs, PREDTASKID is overwritten. The comparison always
					// uses the original predTaskId, so when several activities match, the last one
					// in the set wins.
					if(woActivityMbo.getString("WONUM").equals(predWoNum) && 
							!woActivityMbo.getString("TASKID").equals(predTaskId))
					{
						predecessor.setValue("PREDTASKID", woActivityMbo.getString("TASKID"), NOACCESSCHECK);
					}
				}
			}

			String  predwos= "";
			int count =woTaskRelationSet.count();
			for (int x = 0; x < count; x++)
			{
				// A comma goes only between entries, so relations with task ids 10 and 20 give
				// "10,20".
				if (!predwos.equals(""))
				{
					predwos = predwos + ",";
				}
				if(getMboValue().getMbo().getBoolean("istask")){
					predwos = predwos + woTaskRelationSet.getMbo(x).getString("predtaskid");
					}else{
				predwos = predwos + woTaskRelationSet.getMbo(x).getString("predwonum");
				}
			}
			getMboValue().setValue(predwos, NOACCESSCHECK);
		}
		// The field becomes read-only even when the relation set is empty, and in that case no
		// value is written.
		getMboValue().setReadOnly(true);
	}


	public FldPredessorWOs(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

}
