/*
 * Business object for a person group and its member records. It blocks deletion while other
 * records still refer to the group, and deletes the members along with the group. On save it
 * checks three rules: exactly one group default, no member listed both at group level and at org
 * or site level, and no newly added member that already exists. It duplicates a group together
 * with its members and their alternates. It also picks responsible people, either as a person set
 * for broadcast or as a single first available person, by working through members bound to a site,
 * then an org, then group defaults, in sequence order.
 */
package psdi.app.persongroup;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PersonGroup extends Mbo implements PersonGroupRemote
{
	public PersonGroup(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Checks nine referencing relationships in a fixed order and throws the access error for the
	 * first one that is not empty, so only one reason is ever reported; a group that nothing
	 * refers to passes every check and returns normally.
	 */
	public void canDelete() throws MXException, RemoteException
	{
		if (!getMboSet("PERSONGROUPS_WORKORDER").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofworkorder");
		if (!getMboSet("PERSONGROUPUSEDBYPM").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofpm");
		if (!getMboSet("PERSONGROUPUSEDBYJOBPLAN").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofjobplan");
		if (!getMboSet("PERSONGROUPUSEDBYTICKET").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofticket");
		if (!getMboSet("PERSONGROUPUSEDBYTKTEMPLATE").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupoftktemplate");
		if (!getMboSet("PERSONGROUPUSEDBYTKTEMPLATEACTIVITY").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupoftktemplateactivity");
		if (!getMboSet("PERSONGROUPUSEDBYCOMMODITIES").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofcommodityowner");
		if (!getMboSet("PERSONGROUPUSEDBYSITE").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofsiteowner");
		if (!getMboSet("PERSONGROUPUSEDBYCOMMTEMPLATE").isEmpty())
			throw new MXAccessException("persongroup", "deletepersongroupofcommunicationstemplat");
	} // canDelete()

	/**
	 * The group itself is marked for deletion first, then every member in the primary member set
	 * is marked too, so the members go away with the group when it is saved.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
		getMboSet("PERSONGROUP_PRIMARYMEMBERS").deleteAll();
	} // delete()

	/**
	 * The checks run in this order and each one throws on failure, so a failed default check stops
	 * the level and duplicate checks from running.
	 */
	public void appValidate() throws MXException, RemoteException
	{
		validGroupDefault();
		validateLevels();
		duplicateCheck();
	}

	/**
	 * Sorts the members that are not marked for deletion into site, org and group levels, then
	 * rejects any group-level entry that also appears at org or site level. Vector.contains
	 * compares entries using MatchResult's equals.
	 */
	public void validateLevels() throws MXException, RemoteException
	{
		MboRemote thePersonGroupTeam = null;
		// A group with no key yet has no members worth checking, so it returns without reading the
		// relationship.
		if (this.isNull("PersonGroup"))
			return;
		MboSetRemote theKids = getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		int index = 0;
		// getMbo returns null once the index passes the last member, and that null is what ends
		// the loop.
		thePersonGroupTeam = theKids.getMbo(index);
		Vector GroupLevel = new Vector();
		Vector OrgLevel = new Vector();
		Vector SiteLevel = new Vector();
		// 1. Read all PersonGroupTeam MBOs, and put them into appropriate Vector;
		while (thePersonGroupTeam != null)
		{
			// Members marked for deletion are skipped, so deleting one side of a conflict clears
			// the error on the next save.
			if (!thePersonGroupTeam.toBeDeleted())
			{
				// Each entry is built from respparty and resppartygroup. A member with useforsite
				// set counts as site level even if usefororg is also set; only a member with
				// neither set counts as group level.
				MatchResult entry = new MatchResult(this, thePersonGroupTeam.getString("respparty"), thePersonGroupTeam.getString("resppartygroup"));
				// put the element into corresponding Vectors
				if (!thePersonGroupTeam.isNull("useforsite"))
					SiteLevel.addElement(entry);
				else if (!thePersonGroupTeam.isNull("usefororg"))
					OrgLevel.addElement(entry);
				else
					GroupLevel.addElement(entry);
			}
			index++;
			thePersonGroupTeam = theKids.getMbo(index);
		}
		int nSizeGroup = GroupLevel.size();
		int nSizeOrg = OrgLevel.size();
		int nSizeSite = SiteLevel.size();
		// 2. error if there are duplicate records at different usefor(site/org/group) level;
		if ((nSizeGroup > 0) && ((nSizeOrg > 0) || (nSizeSite > 0)))
		{
			// Runs only when there is at least one group-level entry and at least one org or site
			// entry. For each group entry the org list is checked before the site list, so the org
			// error wins when the entry appears in both.
			for (int nIndex = 0; nIndex < nSizeGroup; nIndex++)
			{
				MatchResult theEntry = (MatchResult) GroupLevel.elementAt(nIndex);
				if (OrgLevel.contains(theEntry))
					throw new MXApplicationException("persongroup", "incompatibleusefororg");
				if (SiteLevel.contains(theEntry))
					throw new MXApplicationException("persongroup", "incompatibleuseforsite");
			}
		}
	}

	/**
	 * Counts the group defaults among the loaded members, including those marked for deletion, and
	 * adds any saved defaults for this group that are not among the loaded members. It returns
	 * null on every normal path, because the loop only ends when the member reference is null.
	 */
	public MboRemote validGroupDefault() throws MXException, RemoteException
	{
		MboRemote thePersonGroupTeam = null;
		if (this.isNull("PersonGroup"))
			return thePersonGroupTeam;
		MboSetRemote theKids = getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		int index = 0;
		int defaultGroupCount = 0;
		thePersonGroupTeam = theKids.getMbo(index);
		Vector<String> personID = new Vector<String>();
		boolean foundMemberWeAreKeeping = false;
		//1. Count the group defaults among the members and collect their persons
		while (thePersonGroupTeam != null)
		{
			// Becomes true as soon as one loaded member is not marked for deletion. If every
			// member is being deleted, or there are none, the default rule is not enforced.
			if (!foundMemberWeAreKeeping && !thePersonGroupTeam.toBeDeleted())
				foundMemberWeAreKeeping = true;
			if (thePersonGroupTeam.getBoolean("GROUPDEFAULT"))
				defaultGroupCount++;
			// Each loaded member's respparty is recorded so the database query below can exclude
			// it and the same person is not counted twice.
			personID.add(thePersonGroupTeam.getString("respparty"));
			index++;
			thePersonGroupTeam = theKids.getMbo(index);
		}
		//2. Also count the saved group default members that are not among the members above
		String sqlStatement = "persongroup=:1 and groupdefault = :2";
		// Adds one exclusion per loaded member, numbered from 3 because :1 and :2 are already
		// taken. With two members the text becomes "persongroup=:1 and groupdefault = :2 and
		// respparty != :3 and respparty != :4".
		for (int i = 0; i < personID.size(); i++)
			sqlStatement += " and respparty != :" + String.valueOf(i + 3);
		SqlFormat sqf = new SqlFormat(getUserInfo(), sqlStatement);
		sqf.setObject(1, "PERSONGROUPTEAM", "persongroup", this.getMboValue("persongroup").getString());
		sqf.setObject(2, "PERSONGROUPTEAM", "groupdefault", "1");
		for (int i = 0; i < personID.size(); i++)
			sqf.setObject(i + 3, "PERSONGROUPTEAM", "respparty", (personID.get(i)).toString());
		MboSetRemote groupDefault = getMboSet("$PERSONGROUPTEAM", "PERSONGROUPTEAM", sqf.format());
		// The saved rows are already filtered on groupdefault, so in practice each row found adds
		// one to the count.
		for (int i = 0; i < groupDefault.count(); i++)
		{
			MboRemote groupDefaultPerson = groupDefault.getMbo(i);
			if (groupDefaultPerson.getBoolean("GROUPDEFAULT"))
				defaultGroupCount++;
		}
		if (!foundMemberWeAreKeeping)
			return thePersonGroupTeam;
		// index now equals the number of loaded members. For example, three members with no
		// default gives count 0 and index 3, which raises AtLeastGroupDefaultRequired; two
		// defaults raises MoreThanOneGroupDefault.
		if (defaultGroupCount > 1)
			throw new MXApplicationException("persongroup", "MoreThanOneGroupDefault");
		else if ((defaultGroupCount != 1) && (index > 0))
			throw new MXApplicationException("persongroup", "AtLeastGroupDefaultRequired");
		return thePersonGroupTeam;
	}

	/**
	 * Only members that are new in this transaction are checked; existing rows are not compared
	 * with one another. Each member is cast to PersonGroupTeamRemote so alreadyExists can be
	 * called on it.
	 */
	public void duplicateCheck() throws MXException, RemoteException
	{
		PersonGroupTeamRemote thePersonGroupTeam = null;
		if (this.isNull("PersonGroup"))
			return;
		MboSetRemote theKids = getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		int index = 0;
		thePersonGroupTeam = (PersonGroupTeamRemote) theKids.getMbo(index);
		// error if a newly added member already exists
		while (thePersonGroupTeam != null)
		{
			if (thePersonGroupTeam.toBeAdded() && thePersonGroupTeam.alreadyExists())
				throw new MXApplicationException("persongroup", "groupmemberAlreadyExists");
			index++;
			thePersonGroupTeam = (PersonGroupTeamRemote) theKids.getMbo(index);
		}
	}

	/**
	 * Override the duplicate method
	 * The group members and their alternates are copied as well.
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// copy() builds the new group, and skipCopyField keeps PERSONGROUP out of it. The members
		// are then copied into the new group's member set, and after that each member's alternates
		// are copied.
		MboRemote newPersonGroupMbo = this.copy();
		//1. getting hold of person group team 
		MboSetRemote respPartySetRemote = this.getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		//2. Get Hold of newly copied mboSetRemote for all group members
		MboSetRemote newrespPartySetRemote = newPersonGroupMbo.getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		//3. Copy all children into this newly created mboset
		respPartySetRemote.copy(newrespPartySetRemote);
		//4. Now get hold of alternate person for primary memebrs
		MboRemote assignParty = null;
		// Source member i is paired with new member i, so this relies on the member copy keeping
		// the same count and order.
		for (int i = 0; (assignParty = respPartySetRemote.getMbo(i)) != null; i++)
		{
			//5. Get Hold of newly added Person Group Team Attribute
			MboSetRemote newAlternatesSet = (newrespPartySetRemote.getMbo(i)).getMboSet("PRIMARYMEMBER_ALTERNATES");
			//6. Copy All Alternate Person to this new mboset
			MboSetRemote alternateSet = assignParty.getMboSet("PRIMARYMEMBER_ALTERNATES");
			alternateSet.copy(newAlternatesSet);
		}
		return newPersonGroupMbo;
	}

	/**
	 * don't copy the person group key when duplicating
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// PERSONGROUP is the only field left out; every other field is copied.
		if (mvi.getName().equals("PERSONGROUP"))
			return true;
		return false;
	}

	/**
	 * Method to get the members of a Person Group ordered by sequence
	 */
	public PersonGroupTeamSetRemote getResponsibleParty() throws MXException, RemoteException
	{
		// Orders the member set by RESPPARTYGROUPSEQ before returning it.
		// getCurrentFirstAvailablePerson uses it only to test for emptiness and then closes it.
		PersonGroupTeamSetRemote party = (PersonGroupTeamSetRemote) getMboSet("PERSONGROUP_PRIMARYMEMBERS");
		party.setOrderBy("RESPPARTYGROUPSEQ");
		return party;
	}

	/**
	 * get a set of persons members of the default team and default site members.
	 */

	public PersonSetRemote getAvailablePersonforBroadcast(String orgID, String siteID) throws MXException, RemoteException
	{
		// Tries three tiers and returns a person set for the first tier that finds members. With a
		// site it looks for members for that site, that org, or neither. With an org it looks for
		// members for that org or neither. Otherwise it looks for group defaults or members with
		// neither. It returns null when all three tiers are empty.
		String thisGroup = getString("PERSONGROUP");
		SqlFormat pgtSqf = null;
		if ((siteID != null) && !siteID.equals(null) && !siteID.equals(""))
		{
			pgtSqf = new SqlFormat(getUserInfo(), "persongroup=:1 and (useforsite = :2 OR usefororg=:3 OR ((useforsite is null OR useforsite = '') AND (usefororg is null OR usefororg='')))");
			pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
			pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORSITE", siteID);
			pgtSqf.setObject(3, "PERSONGROUPTEAM", "USEFORORG", orgID);
			MboSetRemote persongroupteamSet = getMboSet("$PGTSiteDefault", "PERSONGROUPTEAM", pgtSqf.format());
			if (!persongroupteamSet.isEmpty())
			{
				// get a person set from the set of persongroupteam
				PersonSetRemote personSet = (PersonSetRemote) persongroupteamSet.getOwner().getMboSet("PRIMARYPERSONGROUPPERSONS");
				// construct a where clause with the set of persongroupteam
				StringBuffer stringBuffer = new StringBuffer("");
				int i = 0;
				// Builds one personid clause per member joined by OR. The separator is added only
				// while i is below count(), so for members A and B the text is the clause for A,
				// then " OR ", then the clause for B, with no trailing OR.
				while (persongroupteamSet.getMbo(i) != null)
				{
					String respparty = persongroupteamSet.getMbo(i).getString("respparty");
					SqlFormat sqf1 = new SqlFormat(getUserInfo(), "personid=:1");
					sqf1.setObject(1, "PERSON", "PERSONID", respparty);
					stringBuffer.append(sqf1.format());
					i++;
					if (i < persongroupteamSet.count())
					{
						SqlFormat sqf2 = new SqlFormat(getUserInfo(), " OR ");
						stringBuffer.append(sqf2.format());
					}
				}
				// set the where clause
				personSet.setUserWhere(stringBuffer.toString());
				// reset re-runs the query with the new user where clause, so the returned set
				// holds only the chosen persons.
				personSet.reset();
				return personSet;
			}
		}
		// Reached when no site was passed or the site tier found no members.
		if ((orgID != null) && !orgID.equals(null) && !orgID.equals(""))
		{
			pgtSqf = new SqlFormat(getUserInfo(), "persongroup=:1 and (usefororg = :2 OR ((useforsite is null OR useforsite = '') AND (usefororg is null OR usefororg='')))");
			pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
			pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORORG", orgID);
			MboSetRemote persongroupteamSet = getMboSet("$PGTOrgDefault", "PERSONGROUPTEAM", pgtSqf.format());
			if (!persongroupteamSet.isEmpty())
			{
				// get a person set from the set of persongroupteam
				PersonSetRemote personSet = (PersonSetRemote) persongroupteamSet.getOwner().getMboSet("PRIMARYPERSONGROUPPERSONS");
				// construct a where clause with the set of persongroupteam
				StringBuffer stringBuffer = new StringBuffer("");
				int i = 0;
				// Builds the same OR-joined personid clause as in the site tier.
				while (persongroupteamSet.getMbo(i) != null)
				{
					String respparty = persongroupteamSet.getMbo(i).getString("respparty");
					SqlFormat sqf1 = new SqlFormat(getUserInfo(), "personid=:1");
					sqf1.setObject(1, "PERSON", "PERSONID", respparty);
					stringBuffer.append(sqf1.format());
					i++;
					if (i < persongroupteamSet.count())
					{
						SqlFormat sqf2 = new SqlFormat(getUserInfo(), " OR ");
						stringBuffer.append(sqf2.format());
					}
				}
				// set the where clause
				personSet.setUserWhere(stringBuffer.toString());
				personSet.reset();
				return personSet;
			}
		}
		// The last tier does not look at orgID or siteID, so it applies to every caller.
		SqlFormat personGroupsetSqf = new SqlFormat(getUserInfo(), "persongroup=:1 and (groupdefault=:2  OR ((useforsite is null OR useforsite = '') AND (usefororg is null OR usefororg='')))");
		personGroupsetSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
		personGroupsetSqf.setObject(2, "PERSONGROUPTEAM", "GROUPDEFAULT", "1");
		MboSetRemote persongroupteamSet = getMboSet("$PGTDefault", "PERSONGROUPTEAM", personGroupsetSqf.format());
		if (!persongroupteamSet.isEmpty())
		{
			// get a person set from the set of persongroupteam
			PersonSetRemote personSet = (PersonSetRemote) persongroupteamSet.getOwner().getMboSet("PRIMARYPERSONGROUPPERSONS");
			// construct a where clause with the set of persongroupteam
			StringBuffer stringBuffer = new StringBuffer("");
			int i = 0;
			// Builds the same OR-joined personid clause, this time for the group default tier.
			while (persongroupteamSet.getMbo(i) != null)
			{
				String respparty = persongroupteamSet.getMbo(i).getString("respparty");
				SqlFormat sqf1 = new SqlFormat(getUserInfo(), "personid=:1");
				sqf1.setObject(1, "PERSON", "PERSONID", respparty);
				stringBuffer.append(sqf1.format());
				i++;
				if (i < persongroupteamSet.count())
				{
					SqlFormat sqf2 = new SqlFormat(getUserInfo(), " OR ");
					stringBuffer.append(sqf2.format());
				}
			}
			// set the where clause
			personSet.setUserWhere(stringBuffer.toString());
			personSet.reset();
			return personSet;
		}
		// Callers must allow for null when the group has no member in any tier.
		return (PersonSetRemote) null;
	}

	/**
	 * Method to get the first available person in a Person Group with availability
	 * by cal concept
	 */
	public PersonRemote getCurrentFirstAvailablePerson(Date date, String orgID, String siteID) throws MXException, RemoteException
	{
		// Returns null when the group has no members at all. Otherwise it searches tiers in
		// resppartygroupseq order and returns the first person found. With a site, it first checks
		// calendar-eligible members, then site defaults, then org defaults for the site's org,
		// then group defaults. With only an org, it checks eligible members, then org defaults,
		// then group defaults. With neither, it checks unbound members, then group defaults.
		PersonGroupTeamSet responsibleParty = null;
		MboSetRemote pgtSet = null;
		try
		{
			responsibleParty = (PersonGroupTeamSet) this.getResponsibleParty();
			if (responsibleParty.isEmpty())
				return null;
			int i = 0;
			String thisGroup = this.getString("PERSONGROUP");
			SqlFormat pgtSqf = null;
			// Eligible members have no site or this site, and either no org or this org when that
			// org owns the site.
			if ((siteID != null) && !siteID.equals(""))
			{
				//siteID is passed
				pgtSqf = new SqlFormat(getUserInfo(), 
						"persongroup = :1 and ((useforsite is null or useforsite = '')" +
						" or useforsite = :2) and ((usefororg is null or usefororg = '') or" +
						" (usefororg = :3 and usefororg in (select orgid from site where siteid = :4)))");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORSITE", siteID);
				pgtSqf.setObject(3, "PERSONGROUPTEAM", "USEFORORG", orgID);
				pgtSqf.setObject(4, "SITE", "SITEID", siteID);
				pgtSet = getMboSet("$PGTsiteTeam1", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				PersonGroupTeamRemote candidate;
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					// A member is chosen if the calendar shows them available on the date, or if
					// their person has no calendar for the org at all, because then nothing marks
					// them unavailable.
					if (candidate.isAvailableByCalendar(date, orgID, siteID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (!hasCalendar(candidate, orgID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					i++;
				}
				// The index is shared by every tier, so it is reset before each new set is walked.
				i = 0;
				pgtSqf = new SqlFormat(getUserInfo(), "persongroup = :1 and useforsite = :2 and sitedefault = :3");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORSITE", siteID);
				pgtSqf.setBoolean(3, true);
				pgtSet = getMboSet("$PGTsiteTeam2", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					// The default tiers do not check calendars; the first member whose
					// RESPPARTY_PERSONS set yields a person is returned.
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
				i = 0;
				pgtSqf =
						new SqlFormat(getUserInfo(),
								"persongroup = :1 and usefororg = :2 and orgdefault = :3 and usefororg in (select orgid from site where siteid = :4)");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORORG", orgID);
				pgtSqf.setBoolean(3, true);
				pgtSqf.setObject(4, "SITE", "SITEID", siteID);
				// Org defaults count here only if their org owns the given site.
				pgtSet = getMboSet("$PGTsiteTeam3", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
				i = 0;
				pgtSqf = new SqlFormat(getUserInfo(), "persongroup = :1 and groupdefault = :2");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setBoolean(2, true);
				pgtSet = getMboSet("$PGTsiteTeam4", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
			}
			else if ((orgID != null) && !orgID.equals(""))
			{
				//siteID is not passed but orgID is
				pgtSqf =
						new SqlFormat(getUserInfo(),
								"persongroup = :1 and (useforsite is null or useforsite = '') and usefororg = :2");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORORG", orgID);
				pgtSet = getMboSet("$PGTsiteTeam5", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				PersonGroupTeamRemote candidate;
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					if (candidate.isAvailableByCalendar(date, orgID, siteID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (!hasCalendar(candidate, orgID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					i++;
				}
				i = 0;
				pgtSqf =
						new SqlFormat(getUserInfo(),
								"persongroup = :1 and usefororg = :2 and orgdefault = :3");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setObject(2, "PERSONGROUPTEAM", "USEFORORG", orgID);
				pgtSqf.setBoolean(3, true);
				pgtSet = getMboSet("$PGTsiteTeam6", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
				i = 0;
				pgtSqf = new SqlFormat(getUserInfo(), "persongroup = :1 and groupdefault = :2");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setBoolean(2, true);
				pgtSet = getMboSet("$PGTsiteTeam7", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
			}
			else
			{
				//neither siteID nor orgID is passed
				pgtSqf =
						new SqlFormat(getUserInfo(),
								"persongroup = :1 and (useforsite is null or useforsite = '') and(usefororg is null or usefororg = '')");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSet = getMboSet("$PGTsiteTeam8", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				PersonGroupTeamRemote candidate;
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					if (candidate.isAvailableByCalendar(date, orgID, siteID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (!hasCalendar(candidate, orgID))
						return (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					i++;
				}
				i = 0;
				pgtSqf = new SqlFormat(getUserInfo(), "persongroup = :1 and groupdefault = :2");
				pgtSqf.setObject(1, "PERSONGROUPTEAM", "PERSONGROUP", thisGroup);
				pgtSqf.setBoolean(2, true);
				pgtSet = getMboSet("$PGTsiteTeam9", "PERSONGROUPTEAM", pgtSqf.format());
				pgtSet.setOrderBy("resppartygroupseq");
				while ((candidate = (PersonGroupTeamRemote) pgtSet.getMbo(i)) != null)
				{
					PersonRemote mbo = (PersonRemote) (candidate.getMboSet("RESPPARTY_PERSONS").getMbo(0));
					if (mbo != null)
						return mbo;
					i++;
				}
			}
		}
		catch (MXException mxe)
		{
			// Exceptions pass through unchanged; the finally block closes the member set and
			// whichever set pgtSet holds on every exit path, whether the method returns or throws.
			throw mxe;
		}
		finally
		{
			if (responsibleParty != null)
				responsibleParty.close();
			if (pgtSet != null)
				pgtSet.close();
		}
		// Reached when no tier produced a person.
		return null;
	}

	/**
	 * Passes empty org and site, so the lookup takes the branch that checks only members bound to
	 * neither, then group defaults.
	 */
	public PersonRemote getCurrentResponsiblePerson(Date date) throws MXException, RemoteException
	{
		String siteID = "";
		String orgID = "";
		return getCurrentResponsiblePerson(date, orgID, siteID);
	}

	/**
	 * Method to get the responsible person on a Person Group at this instant in time
	 */
	public PersonRemote getCurrentResponsiblePerson(Date date, String orgID, String siteID) throws MXException, RemoteException
	{
		// Delegates to getCurrentFirstAvailablePerson; no other rule is applied.
		PersonRemote current;
		current = this.getCurrentFirstAvailablePerson(date, orgID, siteID);
		return current;
	}

	public PersonSetRemote getResponsiblePeople() throws MXException, RemoteException
	{
		// Returns every person in the group through the ALLPEOPLEINPERSONGROUP relationship, in
		// whatever order that relationship gives.
		PersonSetRemote party = (PersonSetRemote) getMboSet("ALLPEOPLEINPERSONGROUP");
		return party;
	}

	/**
	 * method to check whether the person of a given group member has a calendar
	 */
	protected boolean hasCalendar(MboRemote pgTeamMbo, String orgID) throws MXException, RemoteException
	{
		// Loads the member's person by respparty. It returns true only when a PERSONCAL row exists
		// for that person and, if orgID is given, for that org; otherwise for the primary
		// calendar. It returns false when the person or the calendar is not found.
		SqlFormat personSqf = new SqlFormat(getUserInfo(), "personid = :1");
		personSqf.setObject(1, "PERSON", "PERSONID", pgTeamMbo.getString("respparty"));
		MboSetRemote personSet = getMboSet("$PERSONAVAILABLECAL", "PERSON", personSqf.format());
		//got the person.
		if (personSet != null)
		{
			PersonRemote personRemote = (PersonRemote) personSet.getMbo(0);
			if (personRemote != null)
			{
				// With an org, any calendar for that org counts; without one, only a calendar
				// marked primary counts.
				if ((orgID != null) && !orgID.equals(""))
				{
					String sql = "personid=:1 and orgid=:2";
					SqlFormat sqf = new SqlFormat(sql);
					sqf.setObject(1, "PERSONCAL", "PERSONID", personRemote.getString("personid"));
					sqf.setObject(2, "PERSONCAL", "ORGID", orgID);
					MboRemote personCal = getMboSet("$PERSONCAL", "PERSONCAL", sqf.format()).getMbo(0);
					if (personCal != null)
					{
						//the person has a calendar
						return true;
					}
				}
				else
				{
					String sql = "personid=:1 and isprimary=:yes";
					SqlFormat sqf = new SqlFormat(sql);
					sqf.setObject(1, "PERSONCAL", "PERSONID", personRemote.getString("personid"));
					MboRemote personCal = getMboSet("$PERSONCAL", "PERSONCAL", sqf.format()).getMbo(0);
					if (personCal != null)
					{
						//the person has a calendar
						return true;
					}
				}
			}
		}
		return false;
	}
}
