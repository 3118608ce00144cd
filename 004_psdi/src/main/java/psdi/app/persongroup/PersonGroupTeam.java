/*
 * Stores one member row of a person group: a primary row is owned by the group itself, while an
 * alternate row is owned by the primary's row and copies that row's resppartygroup when added.
 * Field classes call alreadyExists and alternateSameAsPrimaryParent while validating, and the
 * makeOther methods keep default flags unique among the rows loaded in this set. Deleting a
 * primary also deletes its alternates, and saving a group-owned row first has the owning
 * PersonGroup check its group default. isAvailableByCalendar first decides whether the row's
 * use-for scope covers the requested site or org, then checks the person's calendar shift.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.common.AvailCalc;
import psdi.app.person.PersonRemote;
import psdi.app.site.SiteRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PersonGroupTeam extends Mbo implements PersonGroupTeamRemote
{
	public PersonGroupTeam(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		// For stored rows, flag 7L on orgdefault is set while usefororg is empty and cleared
		// otherwise; sitedefault is tied to useforsite the same way. New rows skip this, because
		// add() has not yet filled the values.
		if (!toBeAdded()) {
			if (getMboValue("usefororg").isNull()) {
				setFieldFlag("orgdefault", 7L, true);
			} else {
				setFieldFlag("orgdefault", 7L, false);
			}

			if (getMboValue("useforsite").isNull()) {
				setFieldFlag("sitedefault", 7L, true);
			} else {
				setFieldFlag("sitedefault", 7L, false);
			}
		}
	}

	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner != null) {
			setValue("PERSONGROUP", owner.getString("PERSONGROUP"), 11L);

			// An owner based on PERSONGROUPTEAM means this new row is an alternate, so it takes
			// that primary's resppartygroup, clears its own sequence, and inherits only the
			// use-for values that are non-empty.
			if(owner.isBasedOn("PERSONGROUPTEAM")) { // copy reference information
				setValue("resppartygroup", owner.getString("resppartygroup"), 11L);
				setValueNull("resppartygroupseq", 11L);
				if (!owner.getString("usefororg").equals("")) {
					setValue("usefororg", owner.getString("usefororg"), 11L);
				}
				if (!owner.getString("useforsite").equals("")) {
					setValue("useforsite", owner.getString("useforsite"), 11L);
				}
			}
		}

		// All three default flags start false; FldRespPartyGroup.action may later set GROUPDEFAULT
		// when no other default exists.
		setValue("ORGDEFAULT", false, 11L);
		setValue("SITEDEFAULT", false, 11L);
		setValue("GROUPDEFAULT", false, 11L);
	}

	public void canDelete() throws MXException, RemoteException 
	{
		MboRemote owner = getOwner();
		// A group default row can be removed only while its owner is also marked for deletion, so
		// deleting a whole group still goes through.
		if (!owner.toBeDeleted() && getBoolean("GroupDefault")) {
			// CANNOTDELETEGROUPDEFAULT: Cannot delete group default record
			throw new MXAccessException("persongroup", "cannotdeletegroupdefault");
		}
	}

	public void delete(long accessModifier) throws MXException, RemoteException {
		canDelete();
		super.delete(accessModifier);

		//if this is a primary group
		if (getString("RESPPARTYGROUP").equals(getString("RESPPARTY"))) {
			getMboSet("PRIMARYMEMBER_ALTERNATES").deleteAll(); //delete all the alternates to this primary group
		}
	}

	//use this method to get the alternates of a primary person in a group
	public MboSetRemote getAlternates() throws MXException, RemoteException {
		MboSetRemote alters = getMboSet("PRIMARYMEMBER_ALTERNATES");
		alters.setOrderBy("RESPPARTYSEQ");
		return alters;
	}

	public boolean  isAvailableByCalendar (java.util.Date dateVal, String orgID, String siteID) throws MXException, RemoteException {
		return isAvailableByCalendar(dateVal, orgID, siteID, null);
	}

	/**
	 * The four-argument form does the work; the three-argument form passes a null AvailCalc.
	 */
	public boolean  isAvailableByCalendar (java.util.Date dateVal, String orgID, String siteID, AvailCalc availCalc) throws MXException, RemoteException {
		if (dateVal == null) {
			// INVALIDENTERDATEFORCALENDARCHECK: please enter valid date in order to perform calendar check
			throw new MXApplicationException("PersonGroup", "invaliddateforcalendarcheck");
		}

		boolean isCheckAvailable=false;
		String thisOrg=null;
		// With a site given, the org comes from the SITE row. A row with no useforsite covers any
		// site, and if it has usefororg, validateOrgSite is called on that org and site; a row
		// with a useforsite covers only a matching site.
		if (siteID != null && !siteID.equals(null) && !siteID.equals("")) {
			SqlFormat sqf = new SqlFormat(getUserInfo(), "siteid = :1");
			sqf.setObject(1, "SITE", "SITEID", siteID);
			SiteRemote siteMbo = (SiteRemote) getMboSet("$SITE", "SITE", sqf.format()).getMbo(0);
			// if site not found/invalid then nothing in result
			if (siteMbo != null) {
				thisOrg = siteMbo.getString("orgid");
			}
			if (isNull("useforsite")) { // check this org site combo is valid
				if (!isNull("usefororg")) {
					if (siteMbo != null) {
						siteMbo.validateOrgSite(getString("usefororg"), siteID);
					}
				} else {
					if (siteMbo != null) { // if null then org doesn't matter
						thisOrg = siteMbo.getString("orgid");
					}
				}
				isCheckAvailable=true;
			} else if (siteID.equals(getString("useforsite"))) {
				isCheckAvailable=true;
			}

		} else if (orgID != null && !orgID.equals(null) && !orgID.equals("")) {
			thisOrg = orgID;
			if (!isNull("usefororg")) {
				if (orgID.equals(getString("usefororg"))) {
					isCheckAvailable=true;
				}
			} else if (isNull("useforsite")) {
				isCheckAvailable=true;
			}
		} else if (isNull("useforsite") && isNull("usefororg")) {
				isCheckAvailable=true;
		}

		if (isCheckAvailable) {
			SqlFormat personSqf = new SqlFormat(getUserInfo(),"personid = :1");
			personSqf.setObject(1, "PERSON", "PERSONID", getString("respparty"));

			MboSetRemote personSet = this.getMboSet("$PERSONAVAILABLE", "PERSON",personSqf.format());
			if (personSet != null) {
				PersonRemote personRemote = (PersonRemote)personSet.getMbo(0);
				if (personRemote != null) {
					MboRemote availMbo = personRemote.getAvailableMbo(dateVal,thisOrg,availCalc);
					if (availMbo != null) {
						// A calendar entry with zero work hours means the person is not available.
						if (availMbo.getDouble("workhours")==0) {
							return false;
						}
						// now check if time falls within the calendar
						// shift end time is not included
						GregorianCalendar gcStarttime = new GregorianCalendar();
						GregorianCalendar gcEndtime = new GregorianCalendar();
						GregorianCalendar gcCurrenttime = new GregorianCalendar();
						gcStarttime.setTime(availMbo.getDate("starttime"));
						gcEndtime.setTime(availMbo.getDate("endtime"));
						gcCurrenttime.setTime(dateVal);
						// The requested time keeps its time of day but takes starttime's date, so
						// only the time of day is compared. Example: shift 08:00 to 17:00, request
						// at 12:00 gives true; a request at exactly 08:00 or 17:00 gives false,
						// because both comparisons are strict.
						gcCurrenttime.set(gcStarttime.get(GregorianCalendar.YEAR), gcStarttime.get(GregorianCalendar.MONTH), gcStarttime.get(GregorianCalendar.DATE));
						if (gcStarttime.before(gcEndtime)) {
							return ((gcCurrenttime.after(gcStarttime)) && (gcCurrenttime.before(gcEndtime)));
						} else {
							return ((gcCurrenttime.before(gcEndtime)) || (gcCurrenttime.after(gcStarttime)));
						}
					}
				}
			}
		}

		return false;
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Only PERSONGROUP is skipped when this row is copied; every other field is copied.
		if (mvi.getName().equals("PERSONGROUP")) {
			return true;
		} else {
			return false;
		}
	}

	// clears the group default flag on all other members of this team
	public void makeOtherNotGroupDefault() throws MXException, RemoteException {

		// Only rows already loaded in this set are changed; each also has flag 7L on GroupDefault
		// cleared.
		MboSetRemote theTeam = getThisMboSet();
		MboRemote theTeamMember = null;
		for(int i=0;(theTeamMember = theTeam.getMbo(i))!=null;i++) {
			if (theTeamMember != this) {
				theTeamMember.setValue("GroupDefault", false, 11L);
				theTeamMember.setFieldFlag("GroupDefault", 7L, false);
			}
		}
	}

	// turns off the given default flag on members of other groups that share this member's use-for value
	public void makeOtherNotDefault(String booleanAttribute, String useforAttribute) throws MXException, RemoteException {
		MboSetRemote thisSet = getThisMboSet();
		MboRemote mbo = null;
		for(int i=0;(mbo = thisSet.getMbo(i)) != null;i++) {
			if (mbo != this) {
				// Rows of the same member are skipped, so only other members' rows that hold the
				// same use-for value lose the flag; rows with a different value keep theirs.
				if (!mbo.getString("resppartygroup").equals(getString("resppartygroup"))) {
					if (mbo.getBoolean(booleanAttribute)) {
						if (mbo.getString(useforAttribute).equals(getString(useforAttribute))) {
							// we want to turn of the default
							mbo.setValue(booleanAttribute, false, NOACCESSCHECK);
						}
					}
				}
			}
		}
	}


	public boolean alreadyExists() throws MXException, RemoteException {
		boolean mboAlreadyExists = false;

		MboRemote owner = getOwner();
		boolean primaryMember = false;

		if (owner != null) {
			// Rows owned by the group are primaries, and rows owned by a team row are alternates;
			// with any other owner, or with no owner at all, the result is false.
			if (owner.isBasedOn("PERSONGROUP")) {
				primaryMember = true;
			} else if (!owner.isBasedOn("PERSONGROUPTEAM")) { 
				return mboAlreadyExists;
			}

			MboSetRemote thisSet = getThisMboSet();
			MboRemote mbo = null;
			String currentRespPartyGroup = getString("resppartygroup");
			String currentRespParty = getString("respparty");
			String currentUseForSite = getString("useforsite");
			String currentUseForOrg = getString("usefororg");

			for(int i=0;(mbo = thisSet.getMbo(i)) != null;i++) {
				if (mbo != this) {
					// Primaries clash when group member, site and org all match. Empty strings
					// compare equal, so two rows for the same member with no use-for values count
					// as duplicates.
					if (primaryMember) { // primary person is effectively blank
						if (mbo.getString("resppartygroup").equals(currentRespPartyGroup) &&
								 mbo.getString("useforsite").equals(currentUseForSite) &&
								 mbo.getString("usefororg").equals(currentUseForOrg)) {
							mboAlreadyExists = true;
							break;
						}
					} else { // alternate member
						// Alternates clash when they name the same person under the same primary,
						// whatever their use-for values.
						if (mbo.getString("respparty").equals(currentRespParty) &&
								 mbo.getString("resppartygroup").equals(currentRespPartyGroup)) {
							mboAlreadyExists = true;
							break;
						}
					}
				}
			}
		}
		return mboAlreadyExists;
	}

	protected boolean alternateSameAsPrimaryParent() throws MXException, RemoteException
	{
		boolean thisIsAnAlternateSameAsPrimaryParent = false;
		MboRemote owner = getOwner();

		if (owner != null && owner.isBasedOn("PERSONGROUPTEAM")) 
		{
			// An alternate naming the primary's own person is caught here; rows not owned by a
			// team row always give false.
			if (owner.getString("resppartygroup").equals(getString("respparty"))) 
			{
				thisIsAnAlternateSameAsPrimaryParent = true;
			}
		}

		return thisIsAnAlternateSameAsPrimaryParent;
	}

	protected boolean incompatibleUseForValue(String attribute) throws MXException, RemoteException
	{
		boolean mboIncompatibleUseForValue = false;

		MboRemote owner = getOwner();

		if (owner != null && owner.isBasedOn("PERSONGROUP")) 
		{

			MboSetRemote thisSet = getThisMboSet();
			MboRemote mbo = null;
			String currentRespPartyGroup = getString("resppartygroup");
			String currentUseForAttribute = getString(attribute);

			for(int i=0;(mbo = thisSet.getMbo(i)) != null;i++)
			{
				if (mbo != this) 
				{
					if (mbo.getString("resppartygroup").equals(currentRespPartyGroup)) 
					{  // same group
						// Among the same member's group-owned rows, mixing an empty and a
						// non-empty value of the attribute is flagged. Example: another row has no
						// usefororg while this one has a value, giving true; if both rows have
						// values, even different ones, the result is false.
						if (mbo.getString(attribute).length() < 1 && currentUseForAttribute.length() > 0) 
						{   // if we have one null and our use for value non null its invalid

							mboIncompatibleUseForValue = true;
							break;
						}

						if (mbo.getString(attribute).length() > 0 && currentUseForAttribute.length() < 1) 
						{   // if one is valued and the other no its invalid
							mboIncompatibleUseForValue = true;
							break;
						}
					}
				}
			}
		}

		return mboIncompatibleUseForValue;
	}

	protected void save() throws MXException, RemoteException {

		MboRemote owner = getOwner();
		// Only group-owned rows trigger the owner's group default check, which runs before this
		// row is saved.
		if (owner != null && owner.isBasedOn("PERSONGROUP") && owner != null && owner.isBasedOn("PERSONGROUP")) {
			PersonGroup personGroup = (PersonGroup) owner;
			personGroup.validGroupDefault();
		}
		super.save();
	}

}
