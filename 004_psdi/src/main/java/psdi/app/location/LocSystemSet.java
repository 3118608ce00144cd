package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * See class description in interface.
 *
 */
public class LocSystemSet extends MboSet implements LocSystemSetRemote {


	/**
	 * see constructor in interface.
	 */
    public LocSystemSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
	/**
	 * returns an instance of this MboSet's Mbo.
	 */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new LocSystem(ms);
    }

    public MboRemote getCurrentPrimarySystemInSite(MboRemote locSystem) throws MXException, RemoteException{
        MboRemote locSys= null;
        String systemId = locSystem.getString("systemid");
        String siteId = locSystem.getString("siteId");
        
        // Returns the first other primary system in the same site; when none exists the loop runs
        // off the end and returns null.
        for (int i = 0; (locSys = getMbo(i)) != null; i++) {
        	if (locSys.getBoolean("primarysystem"))
			if (locSys.getString("siteid").equals(siteId)
					 && (!locSys.getString("systemid").equals(systemId)
					 || !locSys.getString("siteId").equals(siteId))
					 && locSys!=locSystem) {
				break;
            }
        }
        return locSys;
    }

    public void mustHaveOneAndOnlyOnePrimarySystemInSite() throws MXException, RemoteException {
        // data validation rule. There must always be one and only one primary system for a site
        setOrderBy("siteid");
        int countOfPrimarySystems = 0;
        MboRemote locSys;
        locSys = getMbo(0);
        String previousSiteId = "";
        if (locSys!=null) previousSiteId = locSys.getString("siteid");
        for (int i = 0; (locSys = getMbo(i)) != null; i++) {
            String siteId = locSys.getString("siteId");
            if (!siteId.equals(previousSiteId)) {
	            // Each finished site group must hold exactly one primary. The last group is
	            // checked after the loop ends.
	            if (countOfPrimarySystems != 1)
    	            throw new MXApplicationException("locations","needoneprimarysystem");
	            countOfPrimarySystems = 0;
			    previousSiteId = siteId;
            }
            if (locSys.getBoolean("primarysystem")) countOfPrimarySystems++;
            previousSiteId = siteId;
        }
        if (getMbo(0) != null && countOfPrimarySystems != 1)
            throw new MXApplicationException("locations","needoneprimarysystem");
    }
}
