/*
 * Loads bulletin board messages, works out which ones a user may see, and serves them to callers
 * as value-data arrays, filtered search results and unviewed counts. Visibility is worked out in
 * two stages. First, getValidMessagesMboSet gives a set a where clause for dates and approval.
 * Then setVisibleMessages collects the user's person groups, orgs and sites, loads three audience
 * sets for the set's rows, and fills personMessages and messageIds. A message is kept if an
 * audience row for its bulletinboardid names one of the user's groups, sites or orgs, or if no
 * audience row refers to it at all. getResultSetData and getValidMessageCount read the lists left
 * by the last such pass, while msgCountForIcon runs the pass itself; viewed state comes from
 * BBOARDMSGSTATUS rows read through the shared BULLETBOARD service cache.
 */
package psdi.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import psdi.app.site.SiteCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetData;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class BBSet extends MboSet implements BBSetRemote
{
    /**
     * Distinct PERSONGROUP values from PERSONGROUPTEAM rows whose resppartygroup equals the user's
     * person id; rebuilt by setPersonGroups on each visibility pass.
     */
    private ArrayList<Object> personGroups = null;
    /**
     * Org ids granted by the user's profile, or every org id found in the site cache when the
     * profile holds &ALL&.
     */
    private ArrayList<Object> personOrgs = null;
    /**
     * Site ids granted by the user's profile, or every site id in the site cache when the profile
     * holds &ALL&.
     */
    private ArrayList<Object> personSites = null;
    /**
     * One MboValueData array per visible message, in attribs order; handed out by getValidMessages
     * and searched by getResultSetData.
     */
    private ArrayList<Object> personMessages = null;
    /**
     * bulletinboarduid strings of messages already in personMessages; checked before every add so
     * a message matched by several audience rows appears once.
     */
    private Vector messageIds = null;
    /**
     * Candidate system-wide messages: each message is added before its audience scan and removed
     * once any audience row shares its bulletinboardid, so what is left had no audience rows.
     */
    private Vector systemWideMessages = null;   
    /**
     * Audience rows aimed at a person group only (no org, no site), loaded by setAudienceSets.
     */
    private BBAudienceSetRemote bb_group = null;
    /**
     * Audience rows with a site and no person group; msgorgid is not tested for this set.
     */
    private BBAudienceSetRemote bb_site = null;
    /**
     * Audience rows with an org but neither a site nor a person group.
     */
    private BBAudienceSetRemote bb_org = null;
    private boolean queryExists = true;
	private int noOfRecords = 0;

    /**
     * Attributes copied for each message; getResultSetData relies on this order, index 0 being the
     * uid and 4 the expire date, to name value-data entries.
     */
    private String[] attribs = {"bulletinboarduid", "subject", "message", "postdate",
                                "expiredate"};
    
    /**
     * Constructor
     * @param ms MboServerInterface
     * @throws RemoteException
     */
    public BBSet(MboServerInterface ms) throws RemoteException
    {
    	super(ms);
        // Lists start empty rather than null so the clear calls at the start of each visibility
        // pass always have an object to act on.
        personGroups = new ArrayList();
        personOrgs = new ArrayList();
        personSites = new ArrayList();
        personMessages = new ArrayList();
        messageIds = new Vector();
        systemWideMessages = new Vector();
    }

    /**
     * Get BB MBO instance
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new BB(ms);
    }

    /**
     * Save MBOSet
     */
    public void save() throws MXException, RemoteException
    {
        super.save();
    	// The shared cache is refreshed only after the rows are written, so later reads through
    	// the cache see the saved data.
    	BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
        bsr.refreshBulletinBoardCache();
    }

    /**
     * Gets the recordset containing only those records that are valid given todays date (based on
     * the bulletinboard postdate and expiredate fields).
     * @throws MXException
     * @throws RemoteException
     */
    public void setValidMessages() throws MXException, RemoteException
    {
        Date today = Calendar.getInstance().getTime();
     
        String dateCrit = "postdate <= :1 and expiredate >= :2";
        SqlFormat sqf = new SqlFormat(getUserInfo(),dateCrit);
        // Both bounds bind the current server date formatted in the user's locale and time zone,
        // so a row is kept when posted on or before it and expiring on or after it.
        String dt =MXFormat.dateToString(MXServer.getMXServer().getDate(),
                getUserInfo().getLocale(),getUserInfo().getTimeZone());
        sqf.setObject(1, "BULLETINBOARD", "POSTDATE", dt);
        sqf.setObject(2, "BULLETINBOARD", "EXPIREDATE", dt);
        setWhere(sqf.format());
        setOrderBy("POSTDATE desc");
        // reset runs the query with the where clause and order just set; without it the old rows
        // would stay loaded.
        reset();
     }

    /**
     * Get the BB Mboset instance
     * @param userId
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    public MboSetRemote getValidMessagesMboSet(String userId) throws MXException, RemoteException 
    {
    	MXServer mxs = MXServer.getMXServer(); // get server instance
    	UserInfo ui = mxs.getUserInfo(userId);//getting userInfo instance
    	// A fresh BULLETINBOARD set under the named user's UserInfo, so the visibility pass below
    	// gathers that user's groups, orgs and sites rather than this set's user's.
    	BBSetRemote bbset = (BBSetRemote) this.getMboServer().getMboSet("BULLETINBOARD", ui);
    	return getValidMessagesMboSet(bbset);
    }
    
    /**
     * Get/Set the BB Mboset instance
     * @param bbset
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    public MboSetRemote getValidMessagesMboSet(BBSetRemote bbset) throws MXException, RemoteException 
    {
    	Date today = Calendar.getInstance().getTime();
    	
    	// Keeps messages live at this moment whose status is any synonym of APPROVED in the
    	// BULLETINSTATUS domain.
    	String dateCrit = ":1 >= postdate and :2 <= expiredate and status in " +
    			"(select value from synonymdomain where domainid='BULLETINSTATUS' and maxvalue='APPROVED') ";
        SqlFormat sqf = new SqlFormat(getUserInfo(),dateCrit);
        String dt = MXFormat.dateToString(MXServer.getMXServer().getDate(),
                getUserInfo().getLocale(),getUserInfo().getTimeZone());
     
        // Both placeholders bind the same JVM clock instant as a timestamp, unlike
        // setValidMessages, which binds the server date as a string.
        sqf.setTimestamp(1, today);
        sqf.setTimestamp(2, today);
           
        // The SqlFormat is built with this set's user info, but the clause is placed on the passed
        // set, which may be a different one.
        bbset.setWhere(sqf.format());
        bbset.setOrderBy("POSTDATE desc");
        bbset.reset();
        // setVisibleMessages runs on the passed set, so its own lists and audience sets are
        // filled, not this set's unless the two are the same object.
        bbset.setVisibleMessages();
    	   	
    	return (MboSetRemote) bbset;
    }
    
    /**
     * Get the BB Mboset instance
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    public MboSetRemote getValidMessagesMboSet() throws MXException, RemoteException
    {
    	// Applies the filter to this set itself, replacing its where clause, order and
    	// visible-message lists.
    	return getValidMessagesMboSet(this);
    }

    /**
     * Gets the records from the MBOSet that are valid for the userid.  This method
     * will only be valid if it is called after the setValidMessages method has already been
     * called.
     * @throws MXException
     * @throws RemoteException
     */
    public void setUserValidMessages() throws MXException, RemoteException
    {
        // Unlike setVisibleMessages, this path does not reload bb_group, bb_site and bb_org; each
        // message is scanned against whatever audience sets the last setAudienceSets call left.
        setPersonGroups();
        setPersonOrgSite();

        // Results are rebuilt from scratch; without these clears, ids kept from an earlier pass
        // would stop messages from being added again.
        personMessages.clear();
        messageIds.clear();
        systemWideMessages.clear();

        MboRemote curMbo = null;
        int ctr = 0;
        // getMbo returns null past the last row, ending the walk over the rows of the current
        // query.
        while ((curMbo = getMbo(ctr)) != null)
        {
            setUserValidMessages(curMbo);
            ctr++;
        }

        // Must come after the loop: only once every message has been scanned has each audience row
        // had its chance to remove a message from systemWideMessages.
        setSystemWideMessage();
    }
    
    /**
     * Gets the records from the MBOSet that are valid for the userid.  This method
     * will only be valid if it is called after the setValidMessages method has already been
     * called.
     * @throws MXException
     * @throws RemoteException
     */
    public void setVisibleMessages() throws MXException, RemoteException
    {
        setPersonGroups();
        setPersonOrgSite();
        // Audience sets are built from this set's current rows through getBBIds, so the where
        // clause must already be set and reset.
        setAudienceSets();                                   
        personMessages.clear();
        messageIds.clear();
        systemWideMessages.clear();
 
        MboRemote curMbo = null;
        int ctr = 0;
        while ((curMbo = getMbo(ctr)) != null)
        {
            setUserValidMessages(curMbo);
            ctr++;
        }
        
        setSystemWideMessage();
    }
    
    /**
     * Loads the three audience kinds into separate sets, each limited to the bulletinboardid
     * values of this set's rows. When this set is empty, getBBIds returns an empty string and the
     * in-list is left off, so each set holds every audience row of its kind.
     */
    private void setAudienceSets() throws MXException, RemoteException
    {
        MXServer mxs = MXServer.getMXServer();
        UserInfo ui = getUserInfo();
        SqlFormat sqf = null;
        
        //check for group audience
        String bbIds = getBBIds();
    	// A new BBOARDAUDIENCE set is fetched for each kind, so the three sets are queried
    	// independently.
    	bb_group = (BBAudienceSetRemote) this.getMboServer().getMboSet("BBOARDAUDIENCE", ui);
    	
        String where = "msgorgid is null and msgsiteid is null and persongroup is not null";
        if(bbIds != null && bbIds.length() > 0)
        {
        	where += " and bulletinboardid in ("+ bbIds+")";
        }
        sqf = new SqlFormat(getUserInfo(),where);
        bb_group.setWhere(sqf.format());
        bb_group.reset();
        
        //check for org audience
        bb_org= (BBAudienceSetRemote) this.getMboServer().getMboSet("BBOARDAUDIENCE", ui);
        
        where = "msgorgid is not null and msgsiteid is null and persongroup is null";
        if(bbIds != null && bbIds.length() > 0)
        {
        	where += " and bulletinboardid in ("+ bbIds+")";
        }
        sqf = new SqlFormat(getUserInfo(),where);
        bb_org.setWhere(sqf.format());
        bb_org.reset();
        
        //check for site audience
        bb_site= (BBAudienceSetRemote) this.getMboServer().getMboSet("BBOARDAUDIENCE", ui);
        
        where = "msgsiteid is not null and persongroup is null";
        // The site condition leaves msgorgid untested, so a row carrying both a site and an org
        // counts as a site audience here and never as an org audience.
        if(bbIds != null && bbIds.length() > 0)
        {
        	where += " and bulletinboardid in ("+ bbIds+")";
        }
        sqf = new SqlFormat(getUserInfo(),where);
        bb_site.setWhere(sqf.format());
        bb_site.reset();
    }
    
    /**
     * Scans the group audience rows and returns true as soon as a row for this message names one
     * of the user's groups and the message is newly added. A matching row whose uid is already in
     * messageIds does not return, and the scan goes on.
     */
    private boolean setPersonGroupAudience(MboRemote msgMbo) throws RemoteException, MXException
    {
    	MboRemote mbo = null;
    	String id = "";
        int i = 0;
        if(!bb_group.isEmpty())
        {
	    	while ((mbo = bb_group.getMbo(i)) != null) 
	        {			   
	            // Runs for every row before the match test, so the message leaves
	            // systemWideMessages once any row of its bulletinboard is seen, whether or not the
	            // user is in that audience.
	            updateSystemWideCache(msgMbo, mbo);
	            
	            // bulletinboardid is compared without case, so an audience row for bb10 matches a
	            // message BB10.
	            if(msgMbo.getString("bulletinboardid").equalsIgnoreCase(mbo.getString("bulletinboardid")) &&
	               personGroups.contains(mbo.getString("persongroup"))
	            )
	            {
	                id = msgMbo.getString("bulletinboarduid");
	                if(!messageIds.contains(id))
	                {
	            	    personMessages.add(setData(msgMbo));
	            	    messageIds.add(id);
	            	    return true;
	                }
	            }
	            
	            i++;
	        }
        }
    	
    	return false;
    }
    
    private void updateSystemWideCache(MboRemote msgMbo, MboRemote audienceMbo) throws RemoteException, MXException
    {
        // Removes the very message object that setUserValidMessages added; Vector.remove leaves
        // the vector unchanged when the object is already gone.
        if(msgMbo.getString("bulletinboardid").equalsIgnoreCase(audienceMbo.getString("bulletinboardid")))
        {        	
        	 systemWideMessages.remove(msgMbo);
        }    	
    }
    
    /**
     * Same scan as the group case, matching each row's msgsiteid against the user's sites.
     */
    private boolean setPersonSiteAudience(MboRemote msgMbo) throws RemoteException, MXException
    {
    	MboRemote mbo = null;
    	String id = "";
   	
        int i = 0;
        if(!bb_site.isEmpty())
        {
	    	while ((mbo = bb_site.getMbo(i)) != null) 
	        {
	            updateSystemWideCache(msgMbo, mbo);
	            
	            if(msgMbo.getString("bulletinboardid").equalsIgnoreCase(mbo.getString("bulletinboardid")) &&
	               personSites.contains(mbo.getString("msgsiteid"))
	            )
	            {
	                id = msgMbo.getString("bulletinboarduid");
	                if(!messageIds.contains(id))
	                {
	                	personMessages.add(setData(msgMbo));
	                	messageIds.add(id);
	                	return true;
	                }
	            }
	            
	            i++;
	        }
        }
    	
    	return false;
    }
    
    /**
     * Same scan as the group case, matching each row's msgorgid against the user's orgs.
     */
    private boolean setPersonOrgAudience(MboRemote msgMbo) throws RemoteException, MXException
    {
    	MboRemote mbo = null;
    	String id = "";
    	
        int i = 0;
        if(!bb_org.isEmpty())
        {
	    	while ((mbo = bb_org.getMbo(i)) != null) 
	        {
	            updateSystemWideCache(msgMbo, mbo);
	            
	            if(msgMbo.getString("bulletinboardid").equalsIgnoreCase(mbo.getString("bulletinboardid")) &&
	               personOrgs.contains(mbo.getString("msgorgid"))
	            )
	            {
	                id = msgMbo.getString("bulletinboarduid");
	                if(!messageIds.contains(id))
	                {
	                	personMessages.add(setData(msgMbo));
	                	messageIds.add(id);
	                	return true;
	                }
	            }
	            
	            i++;
	        }
        }
        
        return false;
    }
    
    private void setSystemWideMessage(MboRemote msgMbo) throws RemoteException, MXException
    {
        String id = "";
   	 
    	id = msgMbo.getString("bulletinboarduid");
    	 
        if(!messageIds.contains(id))
        {
        	personMessages.add(setData(msgMbo));
	        messageIds.add(id);
        }
    }
    
    private void setSystemWideMessage() throws RemoteException, MXException
    {
        // Adds every message that no audience row referred to, skipping ids already present, so
        // these follow the audience-matched messages in personMessages.
        if(!systemWideMessages.isEmpty())
        {
        	String id = "";
        	MboRemote msgMbo = null;
        	
        	for (Iterator it = systemWideMessages.iterator(); it.hasNext(); ) 
        	{
        		msgMbo = (MboRemote) it.next();
        		id = msgMbo.getString("bulletinboarduid");
        		
        		if(!messageIds.contains(id))
        		{
        		    personMessages.add(setData(msgMbo));
        		    messageIds.add(id);
        		}
        	}
        }
    }
    
    private void setUserValidMessages(MboRemote msgMbo) throws RemoteException, MXException
    {
    	// The message is first assumed system-wide. The group, site and org audiences are then
    	// tried in turn, and a later kind is scanned only when the earlier one did not add the
    	// message. Example: a message whose only audience row names org X is not matched by the
    	// group or site scans. When the org scan sees that row, the message leaves
    	// systemWideMessages, and it is added only if the user holds org X. Otherwise the user
    	// never sees it.
    	systemWideMessages.add(msgMbo); //system wide cache
    			
    	if(!setPersonGroupAudience(msgMbo))
    		if(!setPersonSiteAudience(msgMbo))
    			setPersonOrgAudience(msgMbo);
    }

    /**
     * Returns those messages (an ArrayList of data) that are valid for the user.  This method
     * will only be valid if it is called after the setUserValidMessages method has already been
     * called.
     * @throws MXException
     * @throws RemoteException
     * @return ArrayList of valid messages for the user
     */
    public ArrayList getValidMessages() throws RemoteException, MXException
    {
        // Returns the field itself, so the caller shares the list that the next visibility pass
        // clears and refills.
        return personMessages;
    }

    /**
     * Get the assigned groups of the person.  The groups are stored in the private ArrayList<Object> variable
     * called personGroups.  This method must be called before setUserValidMessages
     * @throws MXException
     * @throws RemoteException
     */
    private void setPersonGroups() throws MXException, RemoteException
    {
        // Cleared first so groups from a previous pass or user do not linger.
        personGroups.clear();
        MboSetRemote partySet = getMboServer().getMboSet("PERSONGROUPTEAM", getUserInfo());
        SqlFormat sqf = new SqlFormat(getUserInfo(),"resppartygroup = :1");
        String personid = getUserInfo().getPersonId();
        // The person id is bound as the PERSONGROUPTEAM resppartygroup attribute.
        sqf.setObject(1, "PERSONGROUPTEAM", "resppartygroup", personid);
        partySet.setWhere(sqf.format());
        partySet.reset();

        MboRemote partyMbo = null;
        int ctr = 0;

        while ((partyMbo = partySet.getMbo(ctr)) != null)
        {
            String grp = partyMbo.getString("PERSONGROUP");
            // A group reached through several team rows is stored once.
            if (!personGroups.contains(grp)) personGroups.add(grp);
            ctr++;
        }
    }

    /**
     * Get the users assigned orgs and sites.  The assigned orgs and sites are
     * stored in the private ArrayList<Object> variables personOrgs and personSites respectively.
     * This method must be called before setUserValidMessages
     * @throws MXException
     * @throws RemoteException
     */
    private void setPersonOrgSite() throws MXException, RemoteException
    {
        personSites.clear();
        personOrgs.clear();
        ProfileRemote profile = getProfile();

        TreeSet sites = profile.getSites();
        TreeSet orgs = profile.getOrgs();

        // &ALL& in the profile stands for every site; the ids are then taken from the keys of the
        // site cache map.
        if (sites.contains("&ALL&"))
        //the user has access to all sites.
        {
          Hashtable siteIds = ((SiteCache) MXServer.getMXServer().getFromMaximoCache("SITE")).getAllSites();
          Enumeration it = siteIds.keys();
          while (it.hasMoreElements())
          {
             personSites.add((String) it.nextElement());
          }
        }
        else
        {
            // Otherwise the profile's own site ids are copied as they are.
            for (Iterator i = sites.iterator(); i.hasNext();)
            {
                String siteid = (String) i.next();
                personSites.add(siteid);
            }
        }

        if (orgs.contains("&ALL&"))
           //the user has access to all organizations.
        {
          Hashtable siteIds = ((SiteCache) MXServer.getMXServer().getFromMaximoCache("SITE")).getAllSites();
          // For all orgs, the values of the same site map are used as org ids; several sites can
          // share one org, hence the contains check.
          Iterator it = siteIds.values().iterator();
          while (it.hasNext())
          {
             String orgId = (String) it.next();
             if (!personOrgs.contains(orgId))
             {
               personOrgs.add(orgId);
             }
          }
        }
        else
        {
            for (Iterator i = orgs.iterator(); i.hasNext();)
            {
                String orgid = (String) i.next();
                personOrgs.add(orgid);
            }
        }
    }

    /**
     * Get the mbo data from the user mbo.
     * @param message MboRemote
     * @throws MXException
     * @throws RemoteException
     * @return array of MboValueData
     */
    private MboValueData[] setData(MboRemote message) throws MXException, RemoteException
    {
        new Hashtable(); 	
        // getMboValueData returns values in attribs order, which getResultSetData depends on.
        MboValueData[] data = message.getMboValueData(attribs);
        return data;
    }
    
    /**
     * Returns the number of valid messages for the user.  This method should be
     * called only after the method setUserValidMessages has been called.
     * @throws RemoteException
     * @throws MXException
     * @return Valid message count
     */
    public int getValidMessageCount() throws RemoteException, MXException
    {
        // Counts personMessages, which holds each message once because of the messageIds checks.
        return personMessages.size();
    }
    
    public int getCachedMessageCount() throws RemoteException, MXException 
    {               
    	BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
    	// Reads the count held by the shared service cache, so it does not depend on a visibility
    	// pass over this set.
    	return bsr.getBulletinBoardCache().getValidMessagesCount();
    }

    /**
     * Get the list of BB columns
     * @return Vector
     * @throws RemoteException
     * @throws MXException
     */
    public Vector getColumns() throws RemoteException, MXException
    {
        Vector vecAttributes = new Vector();
        String[] arrColumn = null;

        String sql = "display = :1";
        SqlFormat sqf = new SqlFormat(sql);
        sqf.setBoolean(1, true);
        // Reorders and requeries this set itself, so any earlier order is lost for later callers.
        this.setOrderBy("subject asc, message asc");
        this.reset();

        BBRemote gen = null;

        int i = 0;
        while ((gen = (BBRemote) getMbo(i)) != null)
        {
            arrColumn = new String[2];
            // Each entry is a two-element array holding the bulletinboardid, then the message
            // text.
            arrColumn[0] = gen.getString("BULLETINBOARDID");
            arrColumn[1] = gen.getString("MESSAGE");
            vecAttributes.add(arrColumn);
            
            i++;
        }

        return vecAttributes;
    }

    
    /* search feature START */
    /**
     * Get the result set based on the search criteria.
     * @param start
     * @param rowcount
     * @param sortBy
     * @param qbes
     * @return the filtered messages, or null if the set is empty
     */
   
    public MboSetData getResultSetData(int start, int rowcount, String sortBy, Hashtable qbes)
    	throws RemoteException, MXException 	
    {    	    	
		// An empty set yields null rather than an empty data object.
		if(isEmpty()) 
        {            
            return null;
        }
		
		String viewStatusValue = "";		
		
		// check for viewstatus key
		if(qbes != null)
		{
			// get the filter attribute and value
			for (Enumeration attributes = qbes.keys(); attributes.hasMoreElements();)
			{
				String filterAttribName = attributes.nextElement().toString();
				String filterAttribValue = qbes.get(filterAttribName).toString();
			    if(filterAttribName.equals("viewstatus"))
				{
			    	viewStatusValue = filterAttribValue;
					break;
				}			        	
			}

			// When viewstatus is the only key, the attribute filter is dropped so every visible
			// message is collected; viewstatus is then applied on its own below.
			if(!viewStatusValue.equals("") && qbes.size() == 1)
				qbes = null;
		}        
		
        // Holds rows of this set whose uid matches a visible message; personMessages drives the
        // loop, so only messages from the last visibility pass can appear.
        List filteredMbo = new ArrayList();

        for (int i = 0; i < personMessages.size(); i++)
        {        	
        	String attName ="";
        	String attvalue ="";
        	String arrayId = "";
        	MboRemote curMbo = null;
        	boolean nextMboValueData = false;
        	MboValueData[] data = (MboValueData[]) personMessages.get(i);         	           		
        	
           	for(int j=0; j < data.length;j++)
	        {
           	 attName = "";
			   
   		    // j names each value-data entry by its place in attribs.
   		    if(j == 0){
   	            	attName = "bulletinboarduid";   		           
   		    }else if(j == 1){
   		            attName = "subject";   		        
   		        
   		    }else if(j == 2){
   		            attName = "message";   		           
   		  
   		    }else if(j == 3){
   		            attName = "postdate";   		           
   		  
   		    }else if(j == 4){
   		            attName = "expiredate";   		           
   		  
   		    }
   		    
   		    attvalue = data[j].getData();
   		    
   		    // The first entry is the uid, used below to find the matching row of this set.
   		    if(j == 0)
   		        arrayId = data[j].getData();
			   
   		    if (qbes != null)
   		    {
   		    	for (Enumeration attributes = qbes.keys(); attributes.hasMoreElements();)
   		    	{
   		    		String filterAttribName = attributes.nextElement().toString();
   		    		String filterAttribValue = qbes.get(filterAttribName).toString();
   		            //viewStatusValue will used to check status flag
   		    		if(filterAttribName.equals("viewstatus"))
   		    		{
   		    			continue;	
   		            }		            
   		    		
   		    		// A filter key acts only on the attribute with the same name; keys naming none
   		    		// of the five attributes add nothing, so if every key is like that no message
   		    		// is collected.
   		    		if(filterAttribName.equals(attName))
   		    		{	
   		    			 // Values match as substrings without case, e.g. filter subject outage
   		    			 // keeps a message whose subject is Planned OUTAGE tonight.
   		    			 int ctr = 0;
   		    			 
   		    		     while ((curMbo = getMbo(ctr)) != null)
   		    		     {	
   		    		    	String id = curMbo.getString("bulletinboarduid");
   		    		        if(!id.equals("") && !arrayId.equals("") && id.equals(arrayId))		    		    
   		    		        {
   		    		    	    //checks the filterattribvalue is matching with any of the attribute value
   		    		        	if(attvalue.toLowerCase().contains(filterAttribValue.toLowerCase())) {
   		    		        		
   		    		        		if(!filteredMbo.contains(curMbo))
   		    		        			filteredMbo.add(curMbo);
   		    		        	}
   		    		        	else
   		    		        	{  		    		        			   		    		        		
   		    		        		// A failing attribute removes the row even if an earlier
   		    		        		// attribute added it, and nextMboValueData stops this
   		    		        		// message's checks, so every filtered attribute must match.
   		    		        		// Example: with filters subject outage and message pump, a row
   		    		        		// added at j=1 for its subject is removed at j=2 if its
   		    		        		// message lacks pump.
   		    		        		if(filteredMbo.contains(curMbo))
   		    		        			filteredMbo.remove(curMbo);   		    		        			   		    		        		
   		    		        		
   		    		        		//no matching value found
   		    		        		nextMboValueData = true;
   		    		        	}
   		    		        	
   		    		        	// Only one row per uid is looked for, so the scan stops at the
   		    		        	// first uid match.
   		    		        	break;
   		    		        }	
   		    		        
   		    		        ctr++;
   		    		     }
   		    		}		                	               
   		    		
   		    		// Leaves the filter-key loop once this message has failed; the outer check
   		    		// below then ends the attribute loop.
   		    		if(nextMboValueData)
   		    			break;
   		    	}
   		    	
   		    }
   		    else
   		    {
	   		    //no filter given: collect the mbo matching this message
	   		    if(j== 0)
	   		    {
	                // Without filters, the row is found once at j=0 and the message is done.
	                int ctr = 0;
	   		    	
	   		    	 while ((curMbo = getMbo(ctr)) != null)
	   		    	 {
	   		    
	   		    		String id = curMbo.getString("bulletinboarduid");
		   		        if(!id.equals("") && !arrayId.equals("") && id.equals(arrayId))		    		    
		   		        {
		   		    	    if(!filteredMbo.contains(curMbo))
		   		    	        filteredMbo.add(curMbo);
		   		    	    
		   		    	    nextMboValueData = true;
		   		    	    
		   		    	    break;
		   		        }		    		     
		   		        
		   		        ctr++;
	   		    	 }
	   		    	
	   		    }
   		    }   		    
   		    
   		    if(nextMboValueData)
   		    {
	   		    break;
   		    }
   		    
	   	}  	
        }
        
        if(!viewStatusValue.equals(""))
        {
        	BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
            List viewedBBMsgList = bsr.getBulletinBoardCache().getViewedMessages();
            List unViewedMsgList = new ArrayList();
            List viewMsgList = new ArrayList();
            
            // When nothing passed the attribute filter, this step is skipped and the result stays
            // empty.
            if(filteredMbo.size() > 0)
            {            
            	//filter the Mbo as per the ViewStatus value
            	for(int i = 0; i< filteredMbo.size();i++)
            	{
            		MboRemote mboRemote = (MboRemote)filteredMbo.get(i);
            		int bulletinboardUId;

            		bulletinboardUId = mboRemote.getInt("BULLETINBOARDUID");

            		int BBId = -1;
                    // The cached viewed list holds Integer uids, so the row's uid is boxed before
                    // the contains test.
                    if(viewedBBMsgList.contains(new Integer(bulletinboardUId)))
                    	BBId = 1;

                    // BB messages are not available in the viewed messages list
                    if (BBId == -1)
                    {
                    	unViewedMsgList.add(mboRemote);                    	
                    }
                    else
                    {
                        viewMsgList.add(mboRemote); 
                    }
            	}
            	
            	// A viewstatus equal to the display Yes value for the client locale keeps viewed
            	// messages; any other non-empty value keeps unviewed ones.
            	if(!viewStatusValue.equals("") && viewStatusValue.equalsIgnoreCase(MXFormat.getDisplayYesValue(this.getClientLocale())))
				{             	
		        		filteredMbo = viewMsgList;

				}else //get the unviewed message list
				{					
					filteredMbo = unViewedMsgList;
				}
            }
        }
        
    
        BBMboSetData data = null;
        
        if (filteredMbo.size() > 0)
        {
            MboData[] result = new MboData[filteredMbo.size()];
            for(int i = 0; i< filteredMbo.size();i++)
            {
            	MboRemote mboRemote = (MboRemote)filteredMbo.get(i);
            	// Each kept row contributes MboData for the attribs columns only.
            	result[i] =  mboRemote.getMboData(attribs);
            }
        	data = new BBMboSetData(this);
            data.setMboData(result);
                
        }
        else
        {
            // With no rows, a BBMboSetData without data is returned, and its getMboDataCount
            // reports 0.
            data = new BBMboSetData(this);
        }
       
        return data;
        
    } 
    
    private List getBBMboListforId(List filteredMbo, String arrayId) throws RemoteException, MXException 
    {
    	MboRemote curMbo = null;
		 
		int ctr = 0;
		while ((curMbo = getMbo(ctr)) != null) 
		{
			String id = curMbo.getString("bulletinboarduid");
			if (!id.equals("") && !arrayId.equals("") && id.equals(arrayId)) 
			{
				if (!filteredMbo.contains(curMbo))
					filteredMbo.add(curMbo);

				break;
			}

			ctr++;
		}
		
		return filteredMbo;
    }
    
  
    /**
     * Result holder that reports a count of 0 when setMboData was never called, which is how
     * getResultSetData returns an empty match.
     */
    public class BBMboSetData extends MboSetData
       {

          public BBMboSetData(MboSet set)
          {
              super(set);
          }

          public void setMboData(MboData[] values)
          {
              super.setMboData(values);
          }

          public int getMboDataCount()
          {
        	  if(getMboData() == null)
        		  return 0;
        	  else
        		  return super.getMboDataCount();
          }

       }
       
   /* search feature END */
	
   public int getNoOfRecords() throws RemoteException, MXException
   {
	   return noOfRecords;
   }

   /**
    * Add bulletinboard msg Status
    * @param bulletinboarduid
    * @throws MXException
    * @throws RemoteException
    */
   public void addBBMsgStatus(int bulletinboarduid) 
		throws MXException, RemoteException
   {	   	   
	   MboSetRemote BBMsgStatusSet = getMboServer().getMboSet("BBOARDMSGSTATUS", getUserInfo());   
       String userId = getUserInfo().getUserName();
       
       // check for the existng messages
       BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
       // The viewed list comes from the shared cache; this method does not set the cache's current
       // user first, as msgCountForIcon does.
       List viewedBBMsgList = bsr.getBulletinBoardCache().getViewedMessages();
       int BBId = -1;
       if(viewedBBMsgList.contains(new Integer(bulletinboarduid)))
       	BBId = 1;
        
       // BB messages are available in the viewed messages list
       if (BBId != -1)
       {
    	   // A uid already in the cached viewed list writes nothing, so repeated calls for it add
    	   // no rows.
    	   return;
       }           
       
       // The new row marks the message viewed by this user at the server date; NOACCESSCHECK sets
       // each value without field access checks.
       MboRemote BBoardMSGStatusMBO = BBMsgStatusSet.add();
       BBoardMSGStatusMBO.setValue("BULLETINBOARDID", new Integer(bulletinboarduid).toString(), MboConstants.NOACCESSCHECK);
       BBoardMSGStatusMBO.setValue("USERID", userId, MboConstants.NOACCESSCHECK);            
       BBoardMSGStatusMBO.setValue("ISVIEWED", MXFormat.getStoreYesValue(), MboConstants.NOACCESSCHECK);      
       BBoardMSGStatusMBO.setValue("VIEWEDDATE",MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK); 
       BBMsgStatusSet.save();
       // Refreshing after the save lets the next read of the viewed list include this message.
       bsr.refreshBulletinBoardCache();
   }   

   /**
    * search bulletinBoard Status
    * BullitinBoardId for current user
    * @param bulletinboarduid
    * @throws MXException
    * @throws RemoteException
    */
   private int searchBBMsgStatusSet(int bulletinboarduid) 
		throws MXException, RemoteException
   {	   
	   BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
	   int msgStatuscount = bsr.getBulletinBoardCache().getBBMSgStatusCount();	   
	   MboSetRemote BBMsgStatusSet = getMboServer().getMboSet("BBOARDMSGSTATUS", getUserInfo());
       String userId = getUserInfo().getUserName();
       
       for(int i=0; i< msgStatuscount;i++)
       {
    	   MboRemote msgStatusMbo = BBMsgStatusSet.getMbo(i);
    	   int existingBBId = msgStatusMbo.getInt("BULLETINBOARDID");
    	   String existingUserId = msgStatusMbo.getString("USERID"); 
    	   
    	   if(existingBBId != -1 && !existingUserId.equals("") && bulletinboarduid == existingBBId && userId.equals(existingUserId))
    	   {
    		   return existingBBId;
    	   }
       }
       
       return -1;       
   }
   
   /**
    * Get the unviewed message count
    */
   public int msgCountForIcon() throws MXException, RemoteException
   { 
	   BBServiceRemote bsr = (BBServiceRemote) MXServer.getMXServer().lookup("BULLETBOARD");
       // Points the shared cache at this set's user before its viewed list is read.
       bsr.getBulletinBoardCache().setCurrentUserInfo(getUserInfo());
       List viewedBBMsgList = bsr.getBulletinBoardCache().getViewedMessages();
  
       if (getMboLogger().isDebugEnabled()){
	       getMboLogger().debug("viewedBBMsgList has " + viewedBBMsgList.size() + " messages for user " + getUserInfo().getUserName());
       }
       
       int unViewedMessageCount = 0;
      
       //BB visible message count
       MboSetRemote bbSet = getValidMessagesMboSet();
       // The count covers every valid approved row, including ones outside the user's audience;
       // the messageIds test below drops those.
       int validBBcount = bbSet.count();

       if (getMboLogger().isDebugEnabled()) {
	       getMboLogger().debug("bbSet has " + validBBcount + " messages");
       }
       if(bbSet != null)
       {
           MboRemote bb = null;
           // Each valid message that the user's board lists (messageIds, by audience) and whose uid
           // is not in the user's viewed list counts once toward the icon count.
           for(int i=0; i< validBBcount;i++)
           {
        	   bb = bbSet.getMbo(i);
        	   if(bb != null)
        	   {
	        	   int bulletinboardUId;
	               
	        	   bulletinboardUId = bb.getInt("BULLETINBOARDUID");
	               
                   if(messageIds.contains(bb.getString("BULLETINBOARDUID")) && !viewedBBMsgList.contains(new Integer(bulletinboardUId)))
                   {
	            	   if (getMboLogger().isDebugEnabled()) {
		            	   getMboLogger().debug("bulletinboardUId " + bulletinboardUId + " is not contained in ViewedBBMsgList");
	            	   }
	            	   unViewedMessageCount++;
	               }
        	   }
           }
       }
       
       if (getMboLogger().isDebugEnabled()) {
    	   getMboLogger().debug("Total unviewed message count: " + unViewedMessageCount);
       }
   
       return unViewedMessageCount;       
   } 
   
   /**
    * This method retrieves the list of unique records from the BBOARDMSGSTATUS object
    */
	public List getUniqueBBMsgStatusIdList() throws MXException, RemoteException
	{
		List UniqueIdList = new ArrayList();

		// The status set is fetched without its own where clause, so the loop filters rows by
		// USERID.
		MboSetRemote BBMsgStatusSet = getMboServer().getMboSet("BBOARDMSGSTATUS",getUserInfo());
		String userId = getUserInfo().getUserName();

		for (int i = 0; i < BBMsgStatusSet.count(); i++) {
			MboRemote msgStatusMbo = BBMsgStatusSet.getMbo(i);
			int existingBBId = msgStatusMbo.getInt("BULLETINBOARDID");
			String existingUserId = msgStatusMbo.getString("USERID");

			if (!existingUserId.equals("") && userId.equals(existingUserId)) {
				// One string entry is added per matching row.
				UniqueIdList.add(new Integer(existingBBId).toString());
			}
		}

		return UniqueIdList;
	} 
	
	public List getViewedMessages() throws MXException, RemoteException {
		return null;
    }
	
	public List getUnViewedMessages() throws MXException, RemoteException {
		return null;
	}
	
	/**
     * This method retrieves BB Message Status
     */
	public MboSetRemote getBBMsgStatusSet() throws MXException, RemoteException
	{
		return getMboServer().getMboSet("BBOARDMSGSTATUS",getUserInfo());
	}
	
	/**
	 * Joins the bulletinboardid of every row into a quoted, comma-separated list for an SQL in
	 * clause; rows A1 and B2 give 'A1', 'B2', and an empty set gives an empty string.
	 */
	public String getBBIds() throws MXException, RemoteException
	{
		StringBuffer strBuf = new StringBuffer();
		// count and getMbo follow the set's current query, so the where clause must be set and
		// reset before this is called.
		for (int i = 0; i < this.count(); i++) 
		{
			if (i > 0)
				strBuf.append(", ");
			
			// quotes are doubled so the id stays a single SQL literal
			strBuf.append("'" + this.getMbo(i).getString("bulletinboardid").replace("'", "''") + "'");
		} 
		
		return strBuf.toString();
	}
   
}// bulletinboard class
