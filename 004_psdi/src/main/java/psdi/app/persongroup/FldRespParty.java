package psdi.app.persongroup;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.app.site.SiteServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/**
 * Responsible-party person field on a group team row; it adds duplicate and alternate checks and
 * copies calendar and shift numbers.
 */
public class FldRespParty extends FldPersonID {

    public FldRespParty(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }


    public void validate() throws MXException, RemoteException {
		PersonGroupTeam thisMbo = (PersonGroupTeam)getMboValue().getMbo();

		// Both group-membership checks run before the person-ID validation of the superclass.
		if (thisMbo.alreadyExists()) {
			// GROUPMEMBERALREADYEXISTS: Group member already exists in group and site
			throw new MXAccessException("persongroup", "groupmemberAlreadyExists");
		}

		if (thisMbo.alternateSameAsPrimaryParent()) {
			// GROUPALTERNATECANTBESAMEASPRIMARY: Group alternate cannot be the same as primary person
			throw new MXAccessException("persongroup", "groupalternatecantbesameasprimary");
		}
		super.validate();
    }

    public void action() throws MXException, RemoteException {

        MboRemote thisMbo = (MboRemote)getMboValue().getMbo();
        String useForOrg = null;

		useForOrg=thisMbo.getString("usefororg");
		String useForSite=thisMbo.getString("useforsite");

		// With only a site given, the organization is looked up from the site so the org-specific
		// calendar can be found.
		if(useForOrg.equals("") && !useForSite.equals("")){
			SiteServiceRemote siteService = (SiteServiceRemote)MXServer.getMXServer().lookup("SITE");
			useForOrg = siteService.getOrgForSite(useForSite,thisMbo.getUserInfo());
		}

		// An organization resolved from the site also takes this branch, not the primary-calendar
		// one.
		if(!useForOrg.equals("")){
			//fetch calendar information for organization value
			SqlFormat sqf = null;
			sqf = new SqlFormat(thisMbo.getUserInfo(),"personid=:1 and orgid = :2");
			sqf.setObject(1, "PERSONCAL", "personid", getMboValue().getString());
			sqf.setObject(2, "PERSONCAL", "orgid", useForOrg);
			//fetch calendar information
			MboSetRemote personCalSet = thisMbo.getMboSet("$PERSONCAL", "PERSONCAL", sqf.format());
			// Only the first matching calendar row is used; with none found, calnum and shiftnum
			// keep their values.
			MboRemote personCal = personCalSet.getMbo(0);
			if (personCal!=null) {
				thisMbo.setValue("calnum", personCal.getString("calnum"), 11L);
				thisMbo.setValue("shiftnum", personCal.getString("shiftnum"), 11L);
			}

		}
		else{
			// overwrite the calendar information for this person 
			SqlFormat sqf = null;
			sqf = new SqlFormat(thisMbo.getUserInfo(),"personid=:1 and isprimary = :2");
			sqf.setObject(1, "PERSONCAL", "personid", getMboValue().getString());
			sqf.setObject(2, "PERSONCAL", "isPrimary", "1");

			//fetch calendar information
			MboSetRemote personCalSet = thisMbo.getMboSet("$PERSONCAL", "PERSONCAL", sqf.format());
			MboRemote personCal = personCalSet.getMbo(0);
			if (personCal!=null) {
				thisMbo.setValue("calnum", personCal.getString("calnum"), 11L);
				thisMbo.setValue("shiftnum", personCal.getString("shiftnum"), 11L);
			}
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
			// A row that is still being added keeps its person lookup out of propagation, so the
			// new team row stays in the transaction opened by the UI.
			personSet.setExcludeMeFromPropagation(true);
		}

		return personSet;
	}

}
