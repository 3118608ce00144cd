package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Field handling for the group member on a team row; new rows under a person group also get their
 * parent link and group default set here.
 */
public class FldRespPartyGroup extends FldPersonID
{

    public FldRespPartyGroup(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {
	 	super.action();

		PersonGroupTeam thisMbo = (PersonGroupTeam)getMboValue().getMbo();
		MboRemote owner = thisMbo.getOwner();

		// Parent and default handling applies only to new rows whose owner is a person group.
		if (owner != null && owner instanceof PersonGroupRemote && getMboValue().getMbo().toBeAdded()) {
			if (!thisMbo.isNull("resppartygroup")) { 
				// group is set so this is an alternate
				// set back parent to be parent group
				thisMbo.setValue("respparty", thisMbo.getString("resppartygroup"), 11L);
			} else { 
				// null group so this is a primary
				// null out parent person
				thisMbo.setValueNull("respparty", 11L);
			}

			boolean isSet = false;
			if (!thisMbo.getBoolean("GroupDefault")) { // if not default

				/*
				 * if another record is already groupdefault EXCLUDING this mbo
				 * and the record has a DIFFERENT parent
				 * then we have a default
				 */
				SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(),"persongroup = :1 and resppartygroup != :2 and resppartygroup = respparty and groupdefault = :3");
				sqf.setObject(1, "PERSONGROUPTEAM","persongroup", getMboValue("persongroup").getString());
				sqf.setObject(2, "PERSONGROUPTEAM", "resppartygroup", getMboValue().getString());
				sqf.setBoolean(3, true);
				// get a set of other primary members that are group default
				MboSetRemote partySet = thisMbo.getMboSet("$PERSONGROUPTEAM", "PERSONGROUPTEAM",sqf.format());
				if (!partySet.isEmpty()) {
					isSet = true;
				}
				// The lookup set is kept out of propagation so it does not take part in the
				// owner's save.
				partySet.setExcludeMeFromPropagation(true);

				// check if we have a default locally
				MboSetRemote currentSet = thisMbo.getThisMboSet();
				MboRemote mbo = null;
				// Unsaved rows in the same set count as well; rows marked for deletion do not, and
				// the loop stops at the first default found.
				for (int i = 0; (mbo = currentSet.getMbo(i)) != null && !isSet; i++) {
					if (thisMbo != mbo && !mbo.toBeDeleted() && mbo.getBoolean("groupdefault")) {
						isSet = true;
					}
				}
				// isSet false if no group default set

				if (!isSet) {
					// no default in the DB or locally so make one -- ourself
					thisMbo.setValue("GROUPDEFAULT", true, 11L);
				}
			}

		}

		// always overwrite the calendar information with the person's primary calendar
		SqlFormat sqf = null;
		sqf = new SqlFormat(thisMbo.getUserInfo(),"personid=:1 and isprimary = :2");
		sqf.setObject(1, "PERSONCAL", "personid", getMboValue().getString());
		sqf.setObject(2, "PERSONCAL", "isPrimary", "1");

		// fetch calendar information
		MboSetRemote personCalSet = thisMbo.getMboSet("$PERSONCAL", "PERSONCAL",sqf.format());

		MboRemote personCal = personCalSet.getMbo(0);
		if (personCal!=null) {
			thisMbo.setValue("calnum", personCal.getString("calnum"), 11L);
			thisMbo.setValue("shiftnum", personCal.getString("shiftnum"), 11L);
		}
    }
	
	public MboSetRemote getList() throws MXException, RemoteException {
		Mbo mboPersonGrpTeam = getMboValue().getMbo();
		MboSetRemote personSet = super.getList();
		//if mboPersonGrpTeam is toBeAdded, then we need to exclude the personGroupTeam MboSet
		//from the persongroup team Owner (viz. view itself since this is a grid linked
		//to the persongroup in the UI, thus the propagation) since we'require this 
		//PersonGroupTeam to be part of the Transaction Wrapping while adding in the UI.

		if (mboPersonGrpTeam.toBeAdded()) {
			personSet.setExcludeMeFromPropagation(true);
		}

		return personSet;
	}

}
