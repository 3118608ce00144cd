/*
 * Computes the text of a read-only field that describes the record a workflow row controls.
 * initValue finds that record from the kind of row holding the field: an instance, an assignment,
 * a notification, or otherwise OWNERTABLE and OWNERID. It then joins each key attribute's title
 * and value into the field.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.MboValueListener;
import psdi.util.MXException;

public class FldInstanceOwnerDesc extends MboValueAdapter implements MboValueListener
{

	public FldInstanceOwnerDesc(MboValue mbv) 
	{
		super(mbv);
	}

	/**
	 * The owner description is always read-only.
	 */
	public void init()
	throws MXException, java.rmi.RemoteException
	{
		getMboValue().setReadOnly(true);
	}
    
	/**
	 * Builds the description from the key attribute titles and values of the controlled mbo.
	 */
	public void initValue() throws MXException, java.rmi.RemoteException 
	{
		MboRemote controlled = null;
		MboValue ownerDesc = getMboValue();
		Mbo mbo = ownerDesc.getMbo();
		if (mbo instanceof WFInstance) 
		{
			controlled = ((WFInstance)mbo).getControlledMbo();       
		}
		else if (mbo instanceof WFAssignment && mbo.getOwner() != null)
		{
			MboRemote owner = mbo.getOwner();
			if (owner instanceof WFInstanceRemote) 
			{
				controlled = ((WFInstanceRemote)owner).getControlledMbo();
			}
			else 
			{
				controlled = owner;
			}
		}
		else if (mbo instanceof WFNotification) 
		{
			MboRemote owner = mbo.getOwner();
			// A notification may sit several levels below its instance, so the loop climbs owners
			// until it reaches one. If no instance is found, there is no description.
			while (owner != null && !(owner instanceof WFInstanceRemote))
				owner = owner.getOwner();  
			if (owner != null) 
				controlled = ((WFInstanceRemote)owner).getControlledMbo();      
		}
		else
		{
			// OWNERTABLE names the object set to query and OWNERID is the unique id of the row
			// within it.
			MboSetRemote controlledSet = mbo.getMboSet("$GETCONTROLLED",getMboValue("OWNERTABLE").getString(),"");
			controlled = controlledSet.getMboForUniqueId(getMboValue("OWNERID").getLong());
		}
		// With no controlled record found, the field keeps its initial value.
		if (controlled == null) 
			return;
		String attributes[];
		MboValueData valueData[];
		MboValueInfoStatic valueInfo[];
		// Titles and values come from the same key array, so index x pairs them.
		attributes = controlled.getThisMboSet().getKeyAttributes();
		valueData = controlled.getMboValueData(attributes);
		valueInfo = controlled.getMboValueInfoStatic(attributes);
		StringBuffer buildBuffer = new StringBuffer();
		int numKeys = valueData.length;
		for (int x = 0; x < numKeys; x++) 
		{
			// For example, keys titled A and B with values 1 and 2 give "A 1, B 2".
			if (x > 0) 
				buildBuffer.append(", ");
			buildBuffer.append(valueInfo[x].getTitle());
			buildBuffer.append(' ');
			buildBuffer.append(valueData[x].getData());
		}   
		ownerDesc.setValue(buildBuffer.toString(), 11L);
	}
}
