/*
 * Loads metadata tables from the database into in-memory maps over one system connection, and
 * answers lookups from those maps: services, object definitions and their attributes, tables,
 * views and view columns, relationships, domains, sequences, sites and organizations, base
 * currencies, e-signature options, GL account configuration and per-application field defaults.
 * init borrows the system connection and runs loadDataDictionary, whose fixed order matters
 * because later loaders resolve references that earlier ones put in the maps. reload() swaps in
 * fresh maps and reruns init, while reload(key) refreshes one slice chosen by the key's prefix.
 * Site, organization and currency lookups query the database on a cache miss and store what they
 * find.
 */
package psdi.mbo;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import psdi.configure.Util;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxSequenceProvider;
import psdi.util.logging.FixedLoggers;

public class MaximoDD implements psdi.mbo.MaximoCache, FixedLoggers
{
    /**
     * Service name to ServiceInfo. The access-order flag is false, so iteration follows insertion
     * order, which is the initorder sort of the loading query; getServicesInfo hands out services
     * in that order.
     */
    private LinkedHashMap<String, ServiceInfo> services = new LinkedHashMap<String, ServiceInfo>(100, 0.9F, false);
    /**
     * Trimmed object name to its MboSetInfo. getMboSetInfo upper-cases the name it is given, so an
     * entry is found only when the stored name is already upper case.
     */
    private HashMap<String, MboSetInfo> mbosets = new HashMap<String, MboSetInfo>();
    /**
     * Table name to a map of column name to sequence name, filled by loadSequenceInfo and read by
     * getSequenceName with exact-case keys.
     */
    private HashMap<String, HashMap<String, String>> sequences = new HashMap<String, HashMap<String, String>>();
    private HashMap<String, TableInfo> maxtables = new HashMap<String, TableInfo>();
    private HashMap<String, ViewInfo> maxviews = new HashMap<String, ViewInfo>();
    /**
     * Parent object name to a map of relationship name to RelationInfo. It holds rows from
     * maxrelationship plus generated relationships to language tables; MboSetInfo objects receive
     * the inner maps by reference through setRelationships.
     */
    private HashMap<String, HashMap<String, RelationInfo>> relations = new HashMap<String, HashMap<String, RelationInfo>>();
    /**
     * Domain name to DomainInfo, filled by the per-type factories; getDomainInfo upper-cases the
     * lookup name.
     */
    private HashMap<String, DomainInfo> domains = new HashMap<String, DomainInfo>();
    /**
     * Site id to organization id, both upper-cased on insert; filled in bulk at load and one site
     * at a time on a cache miss.
     */
    private HashMap<String, String> sites = new HashMap<String, String>();
    /**
     * Organization id to base currency. Keys are stored exactly as read or as passed in after
     * trimming, without upper-casing.
     */
    private HashMap<String, String> currency = new HashMap<String, String>();
    /**
     * Upper-cased application name to the upper-cased option names that have e-signature enabled.
     */
    private HashMap<String, List<String>> eSigOptions = new HashMap<String, List<String>>();
    /**
     * GL order number to that segment's settings; being a TreeMap, iteration runs in ascending
     * glorder.
     */
    private TreeMap<Integer, HashMap<String, Object>> glConfigure = new TreeMap<Integer, HashMap<String, Object>>();
    /**
     * Key "APP$$OBJECT" maps to a key "SITE$$GROUP$$USER", with "//" standing for any blank part,
     * which maps attribute name to default value.
     */
    private HashMap<String, HashMap<String, HashMap<String, String>>> appfieldDefaultsInfo = new HashMap<String, HashMap<String, HashMap<String, String>>>();
    /**
     * Becomes true when a LONGDESCRIPTION table is cached at load time.
     */
    private boolean longDescSearchable = false;
    /**
     * The only text getBoolean treats as true, compared case-insensitively after trimming.
     */
    private String yes = "1";
    private Translate translate = new Translate();
    /**
     * The CLOB and BLOB flags start false and are set true by loadLongDescriptionInfo for every
     * platform code except 2.
     */
    private boolean storeClobAsClob = false;
    private boolean storeLongalnAsClob = false;
    private boolean storeBlobAsBlob = false;
    /**
     * Platform code copied from DBManager in loadPlatformInfo; 999 until that has run.
     */
    private int dbPlatform = 999;
    /**
     * Version numbers are read only for platform codes 1 and 3 and otherwise stay 0.
     */
    private double oraVersion = 0;
    private double db2Version = 0;

    public String getName() 
    {
        return "MAXIMODD";
    }

    /**
     * Borrows a connection under the system key, loads everything through it, and always hands it
     * back. Any failure during the load is wrapped in MXSystemException, so callers see one
     * exception type; errors while freeing are swallowed so they cannot hide the load error.
     */
    public void init() throws MXException 
    {    
        Connection con = null;
        ConnectionKey sKey = null;
        try 
        {
            // The same key is needed later to free the connection, which is why it is kept in a
            // local visible to the finally block.
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            loadDataDictionary(con);
        } catch (Exception e) 
        {
            throw new MXSystemException("system", "major", e);
        } finally 
        {
            try 
            {
                // A null connection means getConnection never succeeded, so there is nothing to
                // free.
                if (con != null) 
                {
                    MXServer.getMXServer().getDBManager().freeConnection(sKey);
                }
            } catch (Exception ex) 
            {
            }
        }
    }
    
    
    /**
     * Every loader adds into the current maps rather than replacing them, so fresh maps are
     * installed first; otherwise entries deleted from the database would survive the reload. The
     * translator is also recreated because init calls translate.init again.
     */
    public void reload() throws MXException 
    {
        services = new LinkedHashMap<String, ServiceInfo>();
        mbosets = new HashMap<String, MboSetInfo>();
        sequences = new HashMap<String, HashMap<String, String>>();
        maxtables = new HashMap<String, TableInfo>();
        maxviews = new HashMap<String, ViewInfo>();
        relations = new HashMap<String, HashMap<String, RelationInfo>>();
        domains = new HashMap<String, DomainInfo>();
        sites = new HashMap<String, String>();
        currency = new HashMap<String, String>();
        eSigOptions = new HashMap<String, List<String>>();
        glConfigure = new TreeMap<Integer, HashMap<String, Object>>();
        translate = new Translate();
        init();
    }
    
    /**
     * Refreshes one slice of the cache chosen by the key: "OBJECT:A|B" for named objects, "DOMAIN"
     * or "DOMAIN:ID" for domains, and "ESIGOPTIONS", "GLCONFIGURE", "RELATIONS" or "METASEQUENCE".
     * Any other key only borrows and frees a connection.
     */
    public void reload(String key) throws MXException 
    {
    	Connection con = null;
        ConnectionKey sKey = null;

        try 
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
        }catch (RemoteException e){ 
        	String msg_from_maxmessages = null;	
        	Object[] params =  {key};
    		try {
    			if (MXServer.getMXServer().getMaxMessageCache() != null) {
    				// The tagged message takes the key as its single parameter; when the message
    				// cache is absent or the lookup fails, the finally block below supplies fixed
    				// text instead.
    				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","maximodd01").getMessage( params );
    			}
    		} catch(Exception e_msg) {
    			// cannot thru errors or pblms in this, because we're already within an exception handler already. just fall-thru normally.		
    		}finally {
    			// Runs whether or not the tagged lookup threw, so a message is always available
    			// for the log call.
    			if (msg_from_maxmessages == null) {							
    				msg_from_maxmessages = "BMXAA6689E" + " - " + "Could not reload " + key + " information. Cannot access server.";;
    			}
    		}
    		if (DDLOGGER.isErrorEnabled()) {
    			DDLOGGER.error(msg_from_maxmessages, e);
    		}
        	try 
            {
                if (con != null) 
                {
                    MXServer.getMXServer().getDBManager().freeConnection(sKey);
                }
            } catch (Exception ex) 
            {

            }
    		return;
    	}
        try 
        {
	        // startsWith rather than equals because these keys carry arguments after the prefix,
	        // as in "OBJECT:ASSET".
	        if (key.startsWith("OBJECT")) 
	        {
	            reloadObject(key, con);
	        }
	        else if (key.startsWith("DOMAIN")) 
	        {
	            reloadDomain(key, con);
	        } 
	        else if (key.equals("ESIGOPTIONS")) 
	        {
	            // loadESigOptions appends to the lists already in the map, so without a new map
	            // every reload would add each option name a second time.
	            eSigOptions = new HashMap<String, List<String>>();
	            loadESigOptions(con);
	        } 
	        else if (key.equals("GLCONFIGURE")) 
	        {
	            // A new map drops segments that were deleted from glconfigure; loadGLConfigure
	            // only puts entries.
	            glConfigure = new TreeMap<Integer, HashMap<String, Object>>();
	            loadGLConfigure(con);
	        } 
	        else if (key.equals("RELATIONS")) 
	        {
	            // After rebuilding the relation maps, each cached object is given its new inner
	            // map, because objects keep the map reference they received at load time. Objects
	            // with no relationships receive null.
	            relations = new HashMap<String, HashMap<String, RelationInfo>>();
	            loadRelationsInfo(con);
	            loadRelationsInfoToLangTables(con);
	            Iterator maxObjectIterator = mbosets.values().iterator();
	            while (maxObjectIterator.hasNext()) 
	            {
	                MboSetInfo mboInfo = (MboSetInfo) maxObjectIterator.next();
	    
	                String objectName = mboInfo.getObjectName();
	                HashMap<String, RelationInfo> relationships = getRelationships(objectName);
	                mboInfo.setRelationships(relationships);
	            }
	        } 
	        else if (key.equals("METASEQUENCE")) 
	        {
	            // With loadAll false only the sequences of the metadata tables are reread; they
	            // are put into the existing sequences map, so other tables' entries stay.
	            loadSequenceInfo(con, false);
	            // For platform code 2 the sequence provider is also reinitialized on the same
	            // connection; a failure there is logged with the key and not rethrown.
	            if (dbPlatform == 2) 
	            {
	                MaxSequenceProvider msp = MaxSequence.getMaxSequenceProvider();
	                if (msp != null) 
	                {
	                    try 
	                    {
	                        msp.init(con, false);
	                    } catch (Exception e) {
	                    	String msg_from_maxmessages = null;
                    		Object[] params =  {key};
                    		try {
                    			if (MXServer.getMXServer().getMaxMessageCache() != null) {
                    				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","maximodd01").getMessage( params );
                    			}
                    		} catch(Exception e_msg) {
                    			// never throw exception here
                    		}finally {
                    			if (msg_from_maxmessages == null) {							
                    				msg_from_maxmessages = "BMXAA6689E" + " - " + "Could not reload " + key + " information. Cannot access server.";;
                    			}
                    		}
                    		if (DDLOGGER.isErrorEnabled()) {
                    			DDLOGGER.error(msg_from_maxmessages, e);
                    		}
	                    }
	                }
	            }
	        }
        } finally {
	        // The connection is returned whichever branch ran or threw.
	        try
	        {
	            if (con != null) MXServer.getMXServer().getDBManager().freeConnection(sKey);
	        }
	        catch (Exception ex) {}
        }
    }
    
    /**
     * Parses a key such as "OBJECT:asset| workorder" into the set {ASSET, WORKORDER} and the
     * IN-list text "'ASSET','WORKORDER'", widens both with dependent views, then reloads those
     * objects under the cache's lock. The key must carry a list after the colon for the second
     * nextToken call to succeed.
     */
    private void reloadObject(String key, Connection con) throws MXException 
    {
        StringTokenizer stk = new StringTokenizer(key, ":");
        String identifier = stk.nextToken();
        if (identifier == null || !identifier.equalsIgnoreCase("OBJECT"))
        {
            return;
        }
        String objects = stk.nextToken();
        if (objects == null || objects.trim().equals(""))
        {
            return;
        }
        String objectnamesSql = "";
        HashSet<String> objectNames = new HashSet<String>();
        stk = new StringTokenizer(objects, "|");
        while (stk.hasMoreTokens()) 
        {
            // Names are upper-cased and trimmed so they match the upper-case keys that
            // getMboSetInfo looks up.
            String objectname = stk.nextToken().toUpperCase().trim();
            objectNames.add(objectname);
            if (!objectnamesSql.equals(""))
            {
                objectnamesSql += ",";
            }
            objectnamesSql += "'" + objectname + "'";
        }

        // if there are any views using impacted tables, reload the views as well
        Statement s = null;
        try 
        {
	        // Finds view objects whose view reads a column of the base table of any listed
	        // non-view object, leaving out ones already listed. They are reloaded too, since their
	        // view metadata depends on the changed tables.
	        String sql = "select distinct objectname from maxobject where isview = 1 and entityname in (select viewname from maxviewcolumn where tablename in ";
	        sql += "\t(select entityname from maxobject where isview = 0 and objectname in (" + objectnamesSql + "))) ";
	        sql += " and objectname not in (" + objectnamesSql + ")";
	        s = con.createStatement();
	        ResultSet rs = s.executeQuery(sql);
	        while (rs.next()) 
	        {
	            String objectname = rs.getString(1);
	            objectNames.add(objectname);
	            objectnamesSql += ",'" + objectname + "'";
	        }
        } catch (SQLException se) 
        {
            // A SQL error here abandons the reload before any cached entry has been touched.
            se.printStackTrace();
            return;
        } finally {
            try 
            {
                if (s != null) s.close();
            } catch (Exception e){}
        }

        // lock the entire cache to reload
        synchronized (this) 
        {
            // The steps follow the order of loadDataDictionary: language relations before objects
            // so they get attached, tables and views before their columns and objects, objects
            // before attributes, and the view pruning after attributes exist.
            loadRelationsInfoToLangTables(con, objectnamesSql);
            // Each filtered loader puts new info objects over the existing entries with the same
            // name; entries for objects outside the list are left as they are.
            loadTableInfo(con, objectnamesSql);
            loadViewInfo(con, objectnamesSql);
            loadViewColumnInfo(con, objectnamesSql);
            loadMboSetsInfo(con, objectnamesSql);
            loadMboValuesInfo(con, objectnamesSql);
            // Pruning is limited to the reloaded names, so other user-defined views keep their
            // current state.
            cleanNonAutoViews(objectNames);
            // loadAll true rereads every sequence row into the existing map.
            loadSequenceInfo(con, true);
        }
    }
    
    /**
     * "DOMAIN" reloads every domain type and then re-points every attribute that has a domain id;
     * "DOMAIN:ID" loads just that domain and updates only attributes whose current domain has that
     * name. A first token other than DOMAIN does nothing.
     */
    private void reloadDomain(String key, Connection con) throws MXException 
    {
        StringTokenizer stk = new StringTokenizer(key, ":");
        String identifier = stk.nextToken();
        if (identifier == null) 
        {
            return;
        }
        if (identifier.equalsIgnoreCase("DOMAIN")) 
        {
            String domainName = stk.hasMoreTokens() ? stk.nextToken() : null;
            if (domainName == null) 
            {
                // refresh all domain info
                loadDomainInfo(con);
                // need to update domain info stored in other objects
                updateMboValueInfoWithDomainInfo();
            } else {
                // refresh domain info for the domainName
                loadDomainInfo(con, domainName);
                // Attributes hold references to DomainInfo objects, and loading puts new objects
                // in the domains map, so without this step the attributes would keep the old
                // definitions.
                updateMboValueInfoWithDomainInfo(domainName);
            }
        }
    }
      
    /**
     * The order is required: the platform code is read first; domains, services and relations must
     * exist before objects and attributes link to them; tables must precede views, view columns
     * and objects; objects must precede attributes; and view pruning needs both. Long-description
     * flags depend on the tables and the platform code.
     */
    private void loadDataDictionary(Connection con) throws MXException 
    {
        loadPlatformInfo(con);
        loadDomainInfo(con);
        loadServiceInfo(con);
        loadRelationsInfo(con);
        loadRelationsInfoToLangTables(con);
        loadTableInfo(con);
        loadViewInfo(con);
        loadViewColumnInfo(con);
        loadMboSetsInfo(con);
        loadMboValuesInfo(con);
        cleanNonAutoViews();
        loadSequenceInfo(con, true);
        loadLongDescriptionInfo(con);
        loadSiteAndOrgIds(con);
        loadBaseCurrency(con);
        loadESigOptions(con);
        loadGLConfigure(con);
        // ready translator
        translate.init();
        loadAppFieldDefaults(con);
    }
    
    /**
     * Stores the platform code and, for codes 1 and 3 only, reads the database version through
     * Util on this connection. Any failure is wrapped in MXSystemException and stops the load.
     */
    private void loadPlatformInfo(Connection con) throws MXException 
    {
        try 
        {
            dbPlatform = DBManager.getDBPlatform();
            if (dbPlatform == 1) 
            {
                Util util = new Util(con, null, null);
                oraVersion = util.getOracleVersion(true); 
            }else if (dbPlatform == 3){
                Util util = new Util(con, null, null);
                db2Version = util.getDB2Version(true); }
        }
         catch (Exception e) 
         {
             throw new MXSystemException("system", "major", e);
        }
    }
    public int getDBPlatform()
    {
        return dbPlatform;
    }
    public double getOraVersion()
    {
        return oraVersion;
    }
    public double getDB2Version()
    {
        return db2Version;
    }
    
    /**
     * Builds appfieldDefaultsInfo from every appfielddefaults row. Rows are sorted by app and
     * object so all rows sharing one key arrive together; when the key changes, a new inner map
     * replaces whatever that key held before. App, site, object, user and attribute names are
     * upper-cased; group names are kept as stored.
     */
    private void loadAppFieldDefaults(Connection con) throws MXException 
    {
        Statement s = null;
        ResultSet rs = null;

        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select app,siteid,objectname,grpname,username,attributename,defaultvalue from appfielddefaults " +
                    " order by app,objectname,siteid,grpname,username,attributename,defaultvalue ").format());
            rs = s.getResultSet();

            // read in resultset and build data structure & store it
            String appName = null;
            String siteid = null;
            String objectName = null;
            String grpName = null;
            String userName = null;
            String attributeName= null;
            String defaultValue = null;
            String keyStr;
            String lastKeyStr = "";	    
            while (rs.next()) 
            {
                appName = rs.getString(1);
                if(appName!=null && appName.trim().length()>0)
                	appName=appName.toUpperCase();
                siteid = rs.getString(2);
                if(siteid!=null && siteid.trim().length()>0)
                	siteid=siteid.toUpperCase();
                objectName = rs.getString(3);
                if(objectName!=null && objectName.trim().length()>0)
                	objectName=objectName.toUpperCase();
                grpName = rs.getString(4);
                userName = rs.getString(5);
                if(userName!=null && userName.trim().length()>0)
                	userName=userName.toUpperCase();
                attributeName = rs.getString(6);
                if(attributeName!=null && attributeName.trim().length()>0)
                	attributeName=attributeName.toUpperCase();
                defaultValue = rs.getString(7);
    
                // Blank site, group and user parts become "//" so that getAppFieldDefaults can
                // build the same composite keys for "any" positions.
                if (grpName == null || grpName.equals("")) grpName = "//";
                if (userName == null || userName.equals("")) userName = "//";
                if (siteid == null || siteid.equals("")) siteid = "//";
    
                // build the key
                keyStr = appName + "$$" + objectName;
    
                // The first row of a new key starts fresh maps for it; later rows with the same
                // key add into the maps already stored.
                if (!keyStr.equals(lastKeyStr)) 
                {
                    // first existence of this key (appname+objectname)
                    HashMap<String, HashMap<String,String>> grpUserMap = new HashMap<String, HashMap<String,String>>();
                    HashMap<String, String> colDefaultMap = new HashMap<String, String>();
                    // put column->defaultVal in map
                    colDefaultMap.put(attributeName, defaultValue);
                    String grpUserStr = "" + siteid + "$$" + grpName + "$$" + userName;
                    grpUserMap.put(grpUserStr, colDefaultMap);
                    appfieldDefaultsInfo.put(keyStr, grpUserMap);
                    lastKeyStr = keyStr;
                }
                else 
                {

                    // key already exists
                    HashMap<String,HashMap<String,String>> grpUserMap = appfieldDefaultsInfo.get(keyStr);
                    if(grpUserMap != null)
                    {
                        String grpUserStr = "" + siteid + "$$" + grpName + "$$" + userName;
                        HashMap<String,String> colDefaultMap = grpUserMap.get(grpUserStr);
                        // A site/group/user combination seen for the first time under an existing
                        // key gets its own attribute map.
                        if(colDefaultMap == null) colDefaultMap = new HashMap<String,String>();
                        // put column->defaultVal in map
                        colDefaultMap.put(attributeName,defaultValue);
                        grpUserMap.put(grpUserStr,colDefaultMap);
                    }
                }
            }
        } catch (SQLException e) 
        {
            // Like the other loaders, the vendor error code is passed as text so the "sql" message
            // can show it.
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (s != null) s.close();
            } catch (SQLException ex) 
            {
            }
        }

    }

    /**
     * Returns a new map built by layering defaults from least to most specific, each putAll
     * overriding earlier values: object-wide first, then for each group the site, group,
     * site/group, user, site/user and site/group/user layers. App, object, site and user must be
     * passed upper case to match the stored keys; group names must match as stored. Without a key
     * match the result is empty.
     */
    public HashMap<String,String> getAppFieldDefaults(String appName, String objectName, String siteid, String userName, HashSet groupNames)
    {  
        // for given app, object, site, user & group -> create list of applicable default values
        HashMap<String,String> returnMap = new HashMap<String,String>();
        String keyStr= appName + "$$"+ objectName;
        HashMap<String, HashMap<String, String>> grpUserMap = new HashMap<String, HashMap<String, String>>();
        // get object structure
        grpUserMap = appfieldDefaultsInfo.get(keyStr);
        HashMap<String, String> tmpMap = new HashMap<String,String>();
        String grpUserStr = null;
        //check if object has defaults already
        if(grpUserMap != null)
        {
            // if object has defaults, start to build map of applicable defaults
            grpUserStr = "" + "//" + "$$" + "//" + "$$" + "//";
            // put any object defaults in map; copy them so the cached map is not changed
            if(grpUserMap.containsKey(grpUserStr)) returnMap.putAll(grpUserMap.get(grpUserStr));
            // With an empty group set only the object-wide layer is applied. Example: object-wide
            // STATUS=A, site S1 STATUS=B and user U STATUS=C with one group give C. Because the
            // site and user layers are reapplied for every group, with several groups the last
            // group in the set's unspecified iteration order decides any conflict.
            Iterator i = groupNames.iterator();
            // iterate thru each group to determine if site/group/user has defaults
            while(i.hasNext())
            {
                String groupName = (String)(i.next());

                // look for defaults by site
                grpUserStr = "" + siteid + "$$" + "//" + "$$" + "//";
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap = grpUserMap.get(grpUserStr);
                    // found at least one default for site, so add to list of applicable defaults 
                    //for this object. if any of the same defaults exist at the object level,
                    //these combined defaults values would override that obj deft
                    returnMap.putAll(tmpMap);
                }

                // look for defaults by group
                grpUserStr = "" + "//" + "$$" + groupName + "$$" + "//";
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap = grpUserMap.get(grpUserStr);
                    // found at least one default for group, so add to list of applicablei defaults 
                    //for this object. if any of the same defaults exist at the object level,
                    //and/or the site level,
                    //these combined defaults values would override those deft
                    returnMap.putAll(tmpMap);
                }

                // look for defaults by site/group
                grpUserStr = "" + siteid + "$$" + groupName + "$$" + "//";
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap =  grpUserMap.get(grpUserStr);

                    // found at least one default for site/group, so add to list of applicable defaults 
                    //for this object. if any of the same defaults exist at the object level,
                    //and/or the site level,  and/or the group level,
                    //these site/group defaults values would override those deft
                    returnMap.putAll(tmpMap);
                }

                // look for defaults by user
                grpUserStr = "" + "//" + "$$" + "//" + "$$" + userName;
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap =  grpUserMap.get(grpUserStr);
                    // found at least one default for the user, so add to list of applicable defaults 
                    //for this object. if any of the same defaults exist at the object level,
                    //%SITE level%,%GROUP level%,%SITE/GROUP level%,
                    //these user defaults values would override those deft
                    returnMap.putAll(tmpMap);
                }

                // look for defaults by site/user
                grpUserStr = "" + siteid + "$$" + "//" + "$$" + userName;
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap =  grpUserMap.get(grpUserStr);
                    // found at least one default for the site/user, so add to list of applicable defaults 
                    //for this group. if any of the same defaults exist at the object level,
                    //%SITE level%,%GROUP level%,%SITE/GROUP level%, %USER level %
                    //these site/user defaults values would override those deft
                    returnMap.putAll(tmpMap);
                }

                // look for defaults by site/group/user
                grpUserStr = "" + siteid + "$$" + groupName + "$$" + userName;
                if(grpUserMap.containsKey(grpUserStr))
                {
                    tmpMap =  grpUserMap.get(grpUserStr);
                    // found at least one default for site/group/user, so add to list of applicable defaults 
                    //for this object. if any of the same defaults exist at the object level,
                    //%SITE level%,%GROUP level%,%SITE/GROUP level%, %USER level %,%SITE/USER level%
                    //these site/group/user defaults values would override those 
                    returnMap.putAll(tmpMap);
                }
            }
        }
        return returnMap;
    }

    /**
     * Fills sequences from maxsequence, relying on the sort by tbname to group rows: rows
     * (T1,C1,S1) and (T1,C2,S2) become {T1: {C1: S1, C2: S2}}. The first row of each table
     * installs a new column map, replacing any earlier map for that table.
     */
    private void loadSequenceInfo(Connection con, boolean loadAll) throws MXException 
    {
        Statement s = null;
        ResultSet rs = null;

        try 
        {
            s = con.createStatement();
            String sql = "select tbname, name, sequencename from maxsequence";
            // A partial load covers only the metadata tables listed, as used by
            // reload("METASEQUENCE").
            if (!loadAll) {
                sql += " where tbname in ('MAXOBJECT','MAXOBJECTCFG','MAXTABLE','MAXTABLECFG',"
                    + "'MAXVIEW','MAXVIEWCFG','MAXVIEWCOLUMN','MAXVIEWCOLUMNCFG','MAXATTRIBUTE','MAXATTRIBUTECFG')";
            }
            sql += " order by tbname";
            s.execute(new SqlFormat(sql).format());
            rs = s.getResultSet();

            // read in resultset and build data structure & store it
            String tbName = null;
            String columnName = null;
            String seqName = null;
            String lastTableName = "";
            while (rs.next()) 
            {
                tbName = rs.getString(1);
                columnName = rs.getString(2);
                seqName = rs.getString(3);

                if (!tbName.equals(lastTableName)) 
                {
                    // first existence of this tablename
                    HashMap<String,String> seqMap = new HashMap<String,String>();
                    seqMap.put(columnName, seqName);
                    sequences.put(tbName, seqMap);
                    lastTableName = tbName;
                } else 
                {
                    // tablename already exists
                    HashMap<String,String> hm = sequences.get(tbName);
                    hm.put(columnName, seqName);
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (s != null) s.close();
            } catch (SQLException ex) 
            {
            }
        }
    }

    /**
     * Exact-case lookup of both names; returns null when the table or the column has no sequence.
     */
    public String getSequenceName(String tbName, String colName)
    {
        String seqName = null;
        HashMap map = sequences.get(tbName);

        if (map != null) 
        {
            seqName = (String) map.get(colName);
        }
        return seqName;
    }

    /**
     * Reads only active services, in initorder. If a name appears twice, the later row's info
     * replaces the earlier one, but the entry keeps its first position in the linked map.
     */
    private void loadServiceInfo(Connection con) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            stmt.execute("Select servicename, classname from maxservice where active=1 order by initorder");
            rs = stmt.getResultSet();
            
            while (rs.next()) 
            {
                ServiceInfo si = new ServiceInfo(rs.getString("servicename"));
                si.setClassName(rs.getString("classname"));
                services.put(si.getName(), si);
            }
            
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (stmt != null) stmt.close();
            } catch (SQLException ex) 
            {
            }
        }
    }

    private TableInfo getTableInfo(String tableName)
    {
        return maxtables.get(tableName);
    }

    private ViewInfo getViewInfo(String viewName)
    {
        return maxviews.get(viewName);
    }
    
    /**
     * Exact-case lookup; null when the object is not the parent of any relationship.
     */
    public HashMap<String, RelationInfo> getRelationships(String objectName)
    {
        return relations.get(objectName);
    }

    private void loadMboSetsInfo(Connection con) throws MXException 
    {
        loadMboSetsInfo(con, null);
    }
    
    /**
     * Builds MboSetInfo objects in three passes. Pass one reads maxobject rows (all, or those
     * named in objectnamesSql) and attaches each object's view or table info. Pass two links every
     * cached object to its base object, service and relationships. Pass three gives views that
     * extend another object their inheritance list, ordered table list and inherited unique id
     * name.
     */
    private void loadMboSetsInfo(Connection con, String objectnamesSql) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            String sql = "select * from maxobject";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
                sql += " where objectname in (" + objectnamesSql + ")";
            }
            rs = stmt.executeQuery(sql);
            
            while (rs.next()) 
            {
                MboSetInfo mboInfo = new MboSetInfo();
                // The name is trimmed because it becomes the map key used by every later lookup.
                mboInfo.setObjectName(rs.getString("objectname").trim());
                mboInfo.setClassName(rs.getString("classname"));
                mboInfo.setDescription(rs.getString("description"));
                mboInfo.setServiceName(rs.getString("servicename"));
                // The stored site/org type is translated through the synonym domain; a value with
                // no mapping throws and stops the whole load.
                mboInfo.setSiteOrgType(getInternalSiteOrgType(con, rs.getString("siteorgtype")));
                mboInfo.setEAuditFilter(rs.getString("eauditfilter"));
                mboInfo.setESigFilter(rs.getString("esigfilter"));
                mboInfo.setEntityName(rs.getString("entityname"));
                mboInfo.setExtendsObject(rs.getString("extendsobject"));
                mboInfo.setMainObject(rs.getBoolean("mainobject"));
                boolean internal = rs.getBoolean("internal");
                mboInfo.setInternal(internal);

                boolean eAudit = getBoolean(rs.getString("eauditenabled"));
                mboInfo.setEAuditEnabled(eAudit);

                boolean view = getBoolean(rs.getString("isview"));
                mboInfo.setView(view);

                boolean persistent = getBoolean(rs.getString("persistent"));
                mboInfo.setPersistent(persistent);

                boolean userDefined = getBoolean(rs.getString("userdefined"));
                mboInfo.setUserdefined(userDefined);

                boolean imported = getBoolean(rs.getString("imported"));
                mboInfo.setImported(imported);

                
                if (mboInfo.isView()) 
                {
                    // View objects take their ViewInfo and persistent table objects their
                    // TableInfo, so loadTableInfo and loadViewInfo must already have run; the
                    // table supplies the unique id and content attribute names.
                    mboInfo.setEntity(getViewInfo(mboInfo.getEntityName()));
                } else if (mboInfo.isPersistent()) 
                {
                    mboInfo.setEntity(getTableInfo(mboInfo.getEntityName()));
                    mboInfo.setUniqueIDName(getTableInfo(mboInfo.getEntityName()).getUniqueColumnName());
                    mboInfo.setContentAttrName(getTableInfo(mboInfo.getEntityName()).getContentAttrName());
                }

                mbosets.put(mboInfo.getObjectName(), mboInfo);
            }

            // This pass covers every cached object, not just the ones read above, so objects that
            // were not reloaded are re-linked to the new instances of reloaded base objects and
            // services.
            Iterator maxObjectIterator = mbosets.values().iterator();
            while (maxObjectIterator.hasNext()) 
            {
                MboSetInfo mboInfo = (MboSetInfo) maxObjectIterator.next();

                String baseObjectName = mboInfo.getExtendsObject();
                if (baseObjectName != null && baseObjectName.length() > 0) 
                {
                    MboSetInfo baseMboInfo = getMboSetInfo(baseObjectName);
                    // An extendsobject naming an object that is not cached leaves the base link
                    // unset rather than failing.
                    if (baseMboInfo != null) 
                    {
                        mboInfo.setBaseMboInfo(baseMboInfo);
                    }
                }

                String serviceName = mboInfo.getServiceName();
                if (serviceName != null && serviceName.length() > 0) 
                {
                    ServiceInfo serviceInfo = getServiceInfo(serviceName);
                    mboInfo.setServiceInfo(serviceInfo);
                }
                
                String objectName = mboInfo.getObjectName();
                HashMap<String, RelationInfo> relationships = getRelationships(objectName);
                mboInfo.setRelationships(relationships);
            }

            maxObjectIterator = mbosets.values().iterator();
            while (maxObjectIterator.hasNext()) 
            {
                MboSetInfo mboInfo = (MboSetInfo) maxObjectIterator.next();
                if (mboInfo.isView()) 
                {
                    if (mboInfo.getBaseMboInfo() != null) 
                    {
                        // Example: view V extends B, which extends A, giving [A, B, V]; the table
                        // list then holds the tables of A, B and V in that order, each table once.
                        ArrayList hierarchyList = getHierarchyList(mboInfo);
                        ArrayList<String> tableList = getTablesFromHierarchyList(hierarchyList);
	                    
	                	Entity entity = mboInfo.getEntity();
	                	if (entity instanceof ViewInfo)
	                	{
	                	    ViewInfo viewInfo = (ViewInfo)entity;
	                	    viewInfo.setTablesInHierarchyOrder(tableList);
	                	}

	                    mboInfo.setHierarchyList(hierarchyList);
	                    
	                    // take the unique id name from the nearest base object that has one
	                    MboSetInfo currMboSetInfo = mboInfo.getBaseMboInfo();
	                	String uniqueIDName = currMboSetInfo.getUniqueIDName();
	                	while (uniqueIDName == null && currMboSetInfo.getBaseMboInfo() != null)
	                	{
	                    	currMboSetInfo = currMboSetInfo.getBaseMboInfo();
	                    	uniqueIDName = currMboSetInfo.getUniqueIDName();
	                	}
	                	mboInfo.setUniqueIDName(uniqueIDName);
                    }

                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException e1) 
            {
            }
            try 
            {
                if (stmt != null) stmt.close();
            } catch (SQLException e1) 
            {
            }
        }
    }

    /**
     * Cache from external site/org type value to internal value, filled on first use from the
     * SITEORGTYPE synonym domain and kept for the life of this instance; reload() does not clear
     * it.
     */
    private HashMap<String, String> siteOrgTypes = new HashMap<String, String>();
    private String getInternalSiteOrgType(Connection con, String externalSiteOrgType) throws MXException 
    {
        if (siteOrgTypes.isEmpty()) 
        {
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try 
            {
                stmt = con.prepareStatement("select value, maxvalue from synonymdomain where domainid = 'SITEORGTYPE'");
                rs = stmt.executeQuery();
                while (rs.next()) 
                {
                    String value = rs.getString(1);
                    String maxvalue = rs.getString(2);
                    siteOrgTypes.put(value, maxvalue);
                }
            } catch (SQLException e) 
            {
                Object[] params =  { new Integer(e.getErrorCode()).toString()};
                throw new MXSystemException("system", "sql", params, e);
            } finally 
            {
                try 
                {
                    if (rs != null) rs.close();
                } catch (SQLException e1) 
                {
                }
                try 
                {
                    if (stmt != null) stmt.close();
                } catch (SQLException e1) 
                {
                }
            }
        }

        String internalSiteOrgType = null;
        // A value missing from the map, or mapped to null, leaves the result null and raises
        // invalidSiteOrgType with the value as parameter.
        if (siteOrgTypes.containsKey(externalSiteOrgType)) internalSiteOrgType = siteOrgTypes.get(externalSiteOrgType);
        
        if (internalSiteOrgType == null)
        {
        	throw new MXSystemException("system", "invalidSiteOrgType", new String [] {externalSiteOrgType});
        }

        return internalSiteOrgType;
    }

    /**
     * Walks the base-object chain, putting each ancestor at the front, so the root comes first and
     * the object itself last. A base already in the list means a cycle: for A extends B extends A,
     * the list grows to [B, A], the next base A is found, and a RuntimeException with the tagged
     * or fixed message is thrown.
     */
    private ArrayList<String> getHierarchyList(MboSetInfo mboSetInfo)
    {
        ArrayList<String> hierarchyList = new ArrayList<String>(5);

        MboSetInfo baseMboInfo = null;
        MboSetInfo currentMboInfo = mboSetInfo;
        hierarchyList.add(mboSetInfo.getObjectName());
        do 
        {
            baseMboInfo = currentMboInfo.getBaseMboInfo();
            if (baseMboInfo != null) 
            {
                // check if infinite loop
                if (hierarchyList.contains(baseMboInfo.getObjectName())) 
                {
                	String msg_from_maxmessages = null;
                	Object[] params =  {mboSetInfo.getObjectName()};
            		try {
            			if (MXServer.getMXServer().getMaxMessageCache() != null) {
            				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","maximodd02").getMessage( params );
            			}
            		} catch(Exception e_msg) {
            			// never throw from here; fall through to the default message
            		}finally {
            			if (msg_from_maxmessages == null) {							
            				msg_from_maxmessages = "BMXAA6690E" + " - " + "Data Dictionary: Inheritance hierarchy is circular for " + mboSetInfo.getObjectName();
            			}
            		}
                    throw new RuntimeException(msg_from_maxmessages);
                }

                hierarchyList.add(0, baseMboInfo.getObjectName());
                currentMboInfo = baseMboInfo;
            }
        } while (baseMboInfo != null);

        return hierarchyList;
    }

    /**
     * Turns an object list into the ordered list of tables behind those objects' entities, keeping
     * the first occurrence of each table. A null list yields null; every name must be a cached
     * object.
     */
    private ArrayList<String> getTablesFromHierarchyList(ArrayList hierarchyList) 
    {
        if (hierarchyList == null) 
        {
            return null;
        }

        int hierarchyOrder = hierarchyList.size();
        ArrayList<String> tableList = new ArrayList<String>(hierarchyOrder);
        for (int i = 0; i < hierarchyOrder; i++) 
        {
            String mboName = (String) hierarchyList.get(i);
            MboSetInfo mboSetInfo = getMboSetInfo(mboName);
            Iterator tableIterator = mboSetInfo.getEntity().getTables();
            while (tableIterator.hasNext()) 
            {
                String tableName = (String) tableIterator.next();
                if (!tableList.contains(tableName)) tableList.add(tableName);
            }
        }

        return tableList;
    }

    private void loadMboValuesInfo(Connection con) throws MXException 
    {
        loadMboValuesInfo(con, null);
    }
    
    /**
     * Reads maxattribute rows (all, or those of the named objects) sorted by object and attribute
     * number, so attributes are added in number order. Each MboValueInfo gets its flags, domain
     * link and table column entry. Two further database-wide passes then align multi-language
     * flags between views and tables and mark content attributes.
     */
    private void loadMboValuesInfo(Connection con, String objectnamesSql) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            String sql = "select * from maxattribute";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
                sql += " where objectname in (" + objectnamesSql + ")";
            }
            sql += " order by objectname, attributeno";
            rs = stmt.executeQuery(sql);
            while (rs.next()) 
            {
                MboValueInfo attributeInfo = new MboValueInfo();
                String attrName = rs.getString("attributename");
                attributeInfo.setAttributeName(attrName);
                
                String objectName = rs.getString("objectname").trim();
                attributeInfo.setObjectName(objectName);
                
                attributeInfo.setAlias(rs.getString("alias"));
                attributeInfo.setAutoKeyName(rs.getString("autokeyname"));
                attributeInfo.setAttributeNumber(rs.getInt("attributeno"));
                attributeInfo.setClassName(rs.getString("classname"));
                attributeInfo.setEntityColumnName(rs.getString("columnname"));
                attributeInfo.setDefaultValue(rs.getString("defaultvalue"));
                attributeInfo.setDomainId(rs.getString("domainid"));
                attributeInfo.setEntityName(rs.getString("entityname"));
                
                attributeInfo.setScale(rs.getInt("scale"));

                // A positive scale adds one to the stored length: length 10 with scale 2 gives 11,
                // leaving room for the decimal symbol.
                if (attributeInfo.getScale() > 0) 
                {
                    // this is needed so that the legacy applications continue to support decimal symbol
                    attributeInfo.setLength(rs.getInt("length") + 1);
                } else 
                {
                    attributeInfo.setLength(rs.getInt("length"));
                }
                attributeInfo.setMaxType(rs.getString("maxtype"));
                attributeInfo.setPrimaryKeyColSequence(rs.getInt("primarykeycolseq"));
                attributeInfo.setSameAsAttribute(rs.getString("sameasattribute"));
                attributeInfo.setSameAsObject(rs.getString("sameasobject"));
                attributeInfo.setScale(rs.getInt("scale"));
                attributeInfo.setTitle(rs.getString("title"));
                
                String searchType = rs.getString("searchtype");
                attributeInfo.setSearchType(searchType);

                attributeInfo.setHandleColumnName(rs.getString("handlecolumnname"));

                boolean eAudit = getBoolean(rs.getString("eauditenabled"));
                attributeInfo.setEAuditEnabled(eAudit);

                boolean eSig = getBoolean(rs.getString("esigenabled"));
                attributeInfo.setESigEnabled(eSig);

                boolean persistent = false;
                // This one object/attribute pair loses its entity and column names and is always
                // non-persistent, whatever the row says.
                if (objectName.equals("DUMMY_TABLE") && attrName.equals("DUMMY_CRYPTO"))
                {
                	attributeInfo.setEntityName(null);
                	attributeInfo.setEntityColumnName(null);
                }
                else
                {
                	persistent = getBoolean(rs.getString("persistent"));
                }
                attributeInfo.setPersistent(persistent);

                boolean mlsupported = getBoolean(rs.getString("mlsupported")); 
                attributeInfo.setMLSupported(mlsupported);

                boolean mlInUse = getBoolean(rs.getString("mlinuse"));
                attributeInfo.setMLInUse(mlInUse);

                // For persistent multi-language attributes the table that owns the column is found
                // through the object's entity and counted as having one more such column. The
                // object must already be cached.
                if (mlInUse && persistent) 
                {
                    MboSetInfo msi = getMboSetInfo(objectName);
                    // use the attribute name to get base MboSetInfo for the table column
                    String tbName = msi.getEntity().getTableName(attrName);
                    getTableInfo(tbName).addMLInUseColumn();
                }

                boolean isLDOwner = getBoolean(rs.getString("isldowner")); 
                attributeInfo.setLDOwner(isLDOwner);

                boolean isPositive = getBoolean(rs.getString("ispositive")); 
                attributeInfo.setPositive(isPositive);

                boolean required = getBoolean(rs.getString("required")); 
                attributeInfo.setRequired(required);
                
                boolean userDefined = getBoolean(rs.getString("userdefined")); 
                attributeInfo.setUserdefined(userDefined);

                boolean restricted = getBoolean(rs.getString("restricted")); 
                attributeInfo.setRestricted(restricted);

                boolean localizable = getBoolean(rs.getString("localizable")); 
                attributeInfo.setLocalizable(localizable);

                String domainId = attributeInfo.getDomainId();
                if (domainId != null && domainId.length() > 0) 
                {
                    DomainInfo domainInfo = getDomainInfo(domainId);
                    attributeInfo.setDomainInfo(domainInfo);
                }

                // Attributes of objects not in the cache are skipped without error.
                MboSetInfo mboInfo = getMboSetInfo(attributeInfo.getObjectName());
                if (mboInfo != null) 
                {
                    mboInfo.addAttribute(attributeInfo);
                    // Each multi-language attribute gets a non-persistent companion
                    // NAME_BASELANGUAGE of the same type and length; it gets the FldBaseLangAttr
                    // class only when the original is persistent.
                    if (mlInUse) 
                    {
                        // create a non-persistent attribute to hold BaseLanguage values
                        String nonPersistField = attrName + "_BASELANGUAGE";
                        MboValueInfo baseLangMvi = new MboValueInfo();
                        baseLangMvi.setAttributeName(nonPersistField);
                        baseLangMvi.setLength(attributeInfo.getLength());
                        baseLangMvi.setMaxType(attributeInfo.getMaxType());
                        baseLangMvi.setPersistent(false);
                        if (persistent) {
                            baseLangMvi.setClassName("psdi.mbo.FldBaseLangAttr");
                        }
                        baseLangMvi.setMLInUse(false);
                        // set an alias of at most 18 characters
                        int length = nonPersistField.length();
                        // Aliases are capped at 18 characters by keeping the first 17 and the
                        // last: DESCRIPTION_BASELANGUAGE, 24 long, becomes DESCRIPTION_BASELE.
                        baseLangMvi.setAlias(length <= 18 ? nonPersistField : nonPersistField.substring(0, 17) + nonPersistField.substring(length - 1, length));
                        mboInfo.addAttribute(baseLangMvi);
                    }

                    // add columnInfo to TableInfo, providing this is not a view, is persistent
                    if (!mboInfo.isView() && attributeInfo.isPersistent() && mboInfo.isPersistent()) 
                    {
                        TableInfo tableInfo = getTableInfo(attributeInfo.getEntityName());
                        if (tableInfo != null) 
                        {
                            TableColumnInfo columnInfo = new TableColumnInfo();
                            columnInfo.setTableName(tableInfo.getTableName());
                            columnInfo.setColumnName(attributeInfo.getEntityColumnName());
                            columnInfo.setLength(attributeInfo.getLength());
                            columnInfo.setMaxType(attributeInfo.getMaxType());
                            // The nullAllowed flag is the inverse of the required flag.
                            columnInfo.setNullAllowed(!attributeInfo.isRequired());
                            columnInfo.setPrimaryKeyColSequence(attributeInfo.getPrimaryKeyColSequence());
                            columnInfo.setScale(attributeInfo.getScale());
                            tableInfo.addColumnInfo(columnInfo);
                        }
                    }
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException e1) 
            {
            }
            try 
            {
                if (stmt != null) stmt.close();
            } catch (SQLException e1) 
            {
            }
        }

        // If mlInUse differs between a view and its underlying table, 
        // turn it on for the first of the two that has it off.
        try 
        {
            stmt = con.createStatement();
            // Pairs each view attribute with the table attribute its view column reads, keeping
            // only pairs whose mlinuse values differ.
            rs = stmt.executeQuery("select a.objectname, a.attributename, b.objectname, b.attributename, a.mlinuse, b.mlinuse from maxattribute a, maxattribute b, maxviewcolumn v where v.viewname=a.entityname and v.viewcolumnname=a.columnname and v.tablename=b.entityname and v.tablecolumnname=b.columnname and a.mlinuse!=b.mlinuse");
            while (rs.next())
            {
                String[] objectName = new String[2];
                String[] attrName = new String[2];
                objectName[0] = rs.getString(1);
                attrName[0] = rs.getString(2);
                objectName[1] = rs.getString(3);
                attrName[1] = rs.getString(4);

                // Index 0 is the view attribute and index 1 the table attribute. The first one
                // that is off is turned on and given its base-language companion, and the loop
                // stops so at most one companion is added per row.
                for (int i = 0 ; i < 2 ; i++)
                {
                    MboValueInfo attrInfo = getMboSetInfo(objectName[i]).getMboValueInfo(attrName[i]);
                    if (!attrInfo.isMLInUse())
                    {
                        attrInfo.setMLInUse(true);
                        // create a non-persistent attribute to hold BaseLanguage values
                        String nonPersistField = attrName[i] + "_BASELANGUAGE";
                        MboValueInfo baseLangMvi = new MboValueInfo();
                        baseLangMvi.setAttributeName(nonPersistField);
                        baseLangMvi.setLength(attrInfo.getLength());
                        baseLangMvi.setMaxType(attrInfo.getMaxType());
                        baseLangMvi.setPersistent(false);
                        baseLangMvi.setClassName("psdi.mbo.FldBaseLangAttr");
                        // set an alias of at most 18 characters
                        int length = nonPersistField.length();
                        baseLangMvi.setAlias(length <= 18 ? nonPersistField : nonPersistField.substring(0, 17) + nonPersistField.substring(length - 1, length));
                        getMboSetInfo(objectName[i]).addAttribute(baseLangMvi);
                        break; //can't add the same attribute name twice
                    }
                }
            }
        }
        catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } 
            catch (SQLException e1) 
            {
            }
            try 
            {
                if (stmt != null) stmt.close();
            } 
            catch (SQLException e1) 
            {
            }
        }
        
        // set isContentAttribute for both table and views
        try 
        {
            stmt = con.createStatement();
            // find views that is directly built on tables.  Columns in those view may
            // contain table attribute name
            String[] sqls = {"select a.objectname, a.attributename from maxattribute a, maxtable t where a.persistent=1 and a.entityname=t.tablename and a.columnname=t.contentattribute and t.contentattribute is not null",
                             "select a.objectname, a.attributename from maxattribute a, maxviewcolumn v, maxtable t where a.columnname=v.viewcolumnname and v.tablename=t.tablename and v.viewcolumnname=t.contentattribute and t.contentattribute is not null and a.entityname=v.viewname"};
            // The first query matches table attributes stored in their table's content column; the
            // second matches view attributes whose view column carries the underlying table's
            // content column name.
            for (int i = 0; i < sqls.length; i++)
            {
                rs = stmt.executeQuery(sqls[i]);
                while (rs.next())
                {
                    String objectName = rs.getString(1);
                    String attrName = rs.getString(2);
                    getMboSetInfo(objectName).getMboValueInfo(attrName).setIsContentAttribute(true);
                }
                // Each result set is closed before the same statement runs the next query.
                rs.close();
            }
        } catch (SQLException e)  
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } 
            catch (SQLException e1) 
            {
            }
            try 
            {
                if (stmt != null) stmt.close();
            } 
            catch (SQLException e1) 
            {
            }
        }
    }

    public void updateMboValueInfoWithDomainInfo()
    {
        updateMboValueInfoWithDomainInfo(null);
    }

    /**
     * With null, every attribute that has a domain id is pointed at the current DomainInfo for
     * that id. With a name, only attributes whose present DomainInfo has that name, ignoring case,
     * are updated, so attributes that had no DomainInfo before stay without one.
     */
    public void updateMboValueInfoWithDomainInfo(String domainId)
    {
        Iterator msiIt;
        boolean all = false;
        if (domainId == null) all = true;
        for (msiIt = getMboSetsInfo(); msiIt.hasNext();)
        {
            MboSetInfo msi = (MboSetInfo) msiIt.next();

            Enumeration mviEnum = msi.getMboValuesInfo();
            while (mviEnum.hasMoreElements())
            {
                MboValueInfo mvi = (MboValueInfo) mviEnum.nextElement();
                if (all)
                {
                    if (mvi.getDomainId() != null) mvi.setDomainInfo(getDomainInfo(mvi.getDomainId()));
                }
                else
                {
                    // update domain for complete match
                    if ((mvi.getDomainInfo()!=null)&&
                    	mvi.getDomainInfo().getName().equalsIgnoreCase(domainId))
                    {
                        mvi.setDomainInfo(getDomainInfo(mvi.getDomainId()));
                    }
                }
            }
        }
    }

    private void cleanNonAutoViews() 
    {
        cleanNonAutoViews(null);
    }

    /**
     * For user-defined, non-imported views with a hand-written select, cuts the object's
     * attributes and the view's columns down to those named in the select. Non-persistent
     * attributes are always kept, ROWSTAMP view columns are restored, and other dropped columns
     * with a same-storage link are kept per table as orphans. A non-empty set limits the work to
     * views whose name is in it.
     */
    private void cleanNonAutoViews(HashSet objectNames) 
    {
        // for user-defined, non-imported views with a hand-written select,
        // keep only the attributes and view columns that the select lists

        Iterator i = maxviews.values().iterator();
        while (i.hasNext()) 
        {
            ViewInfo vi = (ViewInfo) i.next();
            String viewname = vi.getViewName();
            if(objectNames != null && !objectNames.isEmpty() && !objectNames.contains(viewname)) continue;
            MboSetInfo msi = getMboSetInfo(viewname);
            // The view may belong to an object with a different name; if no object carries the
            // view's own name as a view on that entity, every object is scanned for a view whose
            // entity is this view.
            if (msi == null || !msi.isView() || !msi.getEntityName().equals(viewname)) 
            {
                Iterator i2 = getMboSetsInfo(); // all objects
                while (i2.hasNext()) 
                {
                    MboSetInfo msi2 = (MboSetInfo) i2.next();
                    if (msi2.isView() && msi2.getEntityName().equals(viewname)) 
                    {
                        msi = msi2;
                        break;
                    }
                }
            }
            if (msi != null && msi.isUserdefined() && !vi.getAutoSelect() && !msi.isImported()) 
            {
                String viewselect = vi.getViewSelect();
                if (viewselect != null && !viewselect.equals("")) 
                {
                    // The original column and attribute maps are taken before clearing so that
                    // matching entries can be added back from them.
                    HashSet selectCols = parseViewSelect(viewselect);
                    HashMap viewColsOrig = vi.getViewColumns();
                    HashMap attrsOrig = msi.getAttributeDetails();
                    vi.clearColumnInfo();
                    msi.clearAttributes();
                    Iterator i3 = attrsOrig.values().iterator();
                    while (i3.hasNext()) 
                    {
                        MboValueInfo mvi = (MboValueInfo) i3.next();
                        if (!mvi.isPersistent())
                        {
                            msi.addAttribute(mvi);
                        }
                        else 
                        {
                            String columnname = mvi.getEntityColumnName();
                            ViewColumnInfo vci = (ViewColumnInfo) viewColsOrig.get(columnname);
                            Iterator i4 = selectCols.iterator();
                            while (i4.hasNext()) 
                            {
                                String[] selectCol = (String[]) i4.next();
                                String selectViewColname = selectCol[2];
                                // An attribute survives when its column name equals the view
                                // column name of any select entry; the table parts of the entry
                                // are not compared.
                                if (selectViewColname.equals(columnname)) 
                                {
                                    msi.addAttribute(mvi);
                                    vi.addColumnInfo(vci);
                                    break; // next attribute please
                                }
                            }
                        }
                    }
                    // keep the ROWSTAMP column and collect orphaned same-storage columns per table
                    HashMap<String, HashSet<ViewColumnInfo>> orphanMap = new HashMap<String, HashSet<ViewColumnInfo>>();
                    Iterator i4 = viewColsOrig.keySet().iterator(); // column info on viewName
                    while (i4.hasNext()) 
                    {
                        String viewColumnName = (String) i4.next();
                        
                        if (!vi.getViewColumns().containsKey(viewColumnName)) 
                        {
                            ViewColumnInfo vci = (ViewColumnInfo) viewColsOrig.get(viewColumnName);
                            
                            if (vci.getTableColumnName().equals("ROWSTAMP")) {
                                vi.addColumnInfo(vci);
                            } else if (vci.getSameStorageAs() != null) {
                                String tableName = vci.getTableName();
                                HashSet<ViewColumnInfo> members = null;
                                if (orphanMap.containsKey(tableName)) {
                                    members = orphanMap.get(tableName);
                                } else {
                                    members = new HashSet<ViewColumnInfo>();
                                }
                                
                                members.add(vci);
                                orphanMap.put(tableName,members);
                            }
                        }
                    }
                    // set orphan columns on the view
                    vi.setOrphans(orphanMap);
                }
            }
        }
    }

    /**
     * Splits a select list into {table, table column, view column} entries. A leading "SELECT " is
     * removed, the rest is split on commas and each part is trimmed and upper-cased. "SELECT ab.x
     * AS y, cd.z" gives {AB, X, Y} and {CD, Z, Z}; a plain "x" gives {"", X, X}. A table prefix is
     * split off only when the dot has at least two characters before it.
     */
    private HashSet<String[]> parseViewSelect(String viewselect) 
    {
        // each entry is {table name, table column name, view column name}
        if (viewselect.startsWith("SELECT ")) viewselect = viewselect.substring(7);
        StringTokenizer tok = new StringTokenizer(viewselect, ",");
        HashSet<String[]> selectCols = new HashSet<String[]>();
        while (tok.hasMoreTokens()) 
        {
            String frag = tok.nextToken().trim().toUpperCase();
            int idx = frag.indexOf(" AS ");
            String tableColumn = "";
            String viewColumn = "";
            String tbname = "";
            String tbColname = "";
            String viewColname = "";
            
            // " AS " must start at index 2 or later for the fragment to count as an aliased
            // column.
            if (idx > 1) 
            {
                tableColumn = frag.substring(0, idx).trim();
                viewColumn = frag.substring(idx + 4).trim();
                
                int idx1 = tableColumn.indexOf(".");
                if (idx1 > 1)
                {
                    tbname = tableColumn.substring(0, idx1);
                    tbColname = tableColumn.substring(idx1 + 1);
                }
                else
                    tbColname = tableColumn;
                
                int idx2 = viewColumn.indexOf(".");
                if (idx2 > 1) 
                {
                    viewColname = viewColumn.substring(idx2 + 1);
                }
                else
                    viewColname = viewColumn;
            } 
            else 
            {
                tableColumn = frag;
                
                int idx1 = tableColumn.indexOf(".");
                if (idx1 > 1) 
                {
                    tbname = tableColumn.substring(0, idx1);
                    tbColname = tableColumn.substring(idx1 + 1);
                }
                else
                    tbColname = tableColumn;
                viewColname = tbColname;
            }
            
            String[] values = { tbname, tbColname, viewColname};
            selectCols.add(values);
        }
        
        return selectCols;
    }

    private void loadTableInfo(Connection con) throws MXException 
    {
        loadTableInfo(con, null);
    }

    /**
     * Reads maxtable rows, all or those behind the named objects' entities, into TableInfo objects
     * that replace same-named entries. Tables flagged for a row stamp get a synthetic ROWSTAMP
     * column: ALN, length 40, not null, scale 0, outside the primary key.
     */
    private void loadTableInfo(Connection con, String objectnamesSql) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            String sql = "select * from maxtable";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
            	sql += " where tablename in (select entityname from maxobject where objectname in (" + objectnamesSql + "))";
            	}
            rs = stmt.executeQuery(sql);
            
            while (rs.next()) 
            {
                TableInfo tableInfo = new TableInfo();
                tableInfo.setTableName(rs.getString("tablename"));

                boolean addRowStamp = getBoolean(rs.getString("addrowstamp"));
                tableInfo.setRowStampColumnExists(addRowStamp);
                tableInfo.setEAuditTableName(rs.getString("eaudittbname"));

                boolean isAuditTable = getBoolean(rs.getString("isaudittable"));
                tableInfo.setUsedForAuditing(isAuditTable);
                
                boolean isLangTable = getBoolean(rs.getString("islangtable"));
                tableInfo.setUsedForMLang(isLangTable);
                tableInfo.setLangColumnName(rs.getString("langcolumnname"));
                String langTBName = rs.getString("langtablename");
                // The language table name is set only when present and non-empty.
                if (langTBName != null && !langTBName.equals("")) tableInfo.setLangTBName(langTBName);
                
                String uniqueColName = rs.getString("uniquecolumnname");
                tableInfo.setUniqueColumnName(uniqueColName);

                String contentAttrName = rs.getString("contentattribute");
                tableInfo.setContentAttrName(contentAttrName);
                
                tableInfo.setAltIxName(rs.getString("altixname"));

                boolean isTextSearchEnabled = getBoolean(rs.getString("textsearchenabled"));
                tableInfo.setTextSearchEnabled(isTextSearchEnabled);
                
                maxtables.put(tableInfo.getTableName(), tableInfo);

                if (tableInfo.isRowStampColumnExists())
                {
                    // add the ROWSTAMP column to the table columns
                    TableColumnInfo columnInfo = new TableColumnInfo();
                    columnInfo.setTableName(tableInfo.getTableName());
                    columnInfo.setColumnName("ROWSTAMP");
                    columnInfo.setLength(40);
                    columnInfo.setMaxType("ALN");
                    columnInfo.setNullAllowed(false);
                    columnInfo.setPrimaryKeyColSequence(0);
                    columnInfo.setScale(0);
                    tableInfo.addColumnInfo(columnInfo);
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {if (rs != null) rs.close(); } catch (SQLException e1) {}
            try 
            {if (stmt != null) stmt.close(); } catch (SQLException e1) {}
        }
    }

    private void loadViewInfo(Connection con) throws MXException 
    {
        loadViewInfo(con, null);
    }

    /**
     * Reads maxview rows into ViewInfo objects; the select text is stored, and auto-select turned
     * off, only when the autoselect flag is not "1".
     */
    private void loadViewInfo(Connection con, String objectnamesSql) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            String sql = "select * from maxview";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
            	sql += " where viewname in (select entityname from maxobject where objectname in (" + objectnamesSql + "))";
            	}
            rs = stmt.executeQuery(sql);
            
            while (rs.next()) 
            {
                ViewInfo viewInfo = new ViewInfo();
                viewInfo.setViewName(rs.getString("viewname"));
                if (!getBoolean(rs.getString("autoselect"))) 
                {
                    viewInfo.setAutoSelect(false);
                    viewInfo.setViewSelect(rs.getString("viewselect"));
                }
                maxviews.put(viewInfo.getViewName(), viewInfo);
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {if (rs != null) rs.close(); } catch (SQLException e1) {}
            try 
            {if (stmt != null) stmt.close(); } catch (SQLException e1) {}
        }
    }
    
    private void loadViewColumnInfo(Connection con) throws MXException 
    {
        loadViewColumnInfo(con, null);
    }

    /**
     * Attaches each maxviewcolumn row to its cached view and registers the column's source table
     * with that view. It must run after loadTableInfo and loadViewInfo; a table that is not cached
     * is registered with a null TableInfo.
     */
    private void loadViewColumnInfo(Connection con, String objectnamesSql) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            String sql = "select * from maxviewcolumn";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
            	sql += " where viewname in (select entityname from maxobject where objectname in (" + objectnamesSql + "))";
            	}
            rs = stmt.executeQuery(sql);
            
            while (rs.next()) 
            {
                ViewColumnInfo viewColumnInfo = new ViewColumnInfo();
                viewColumnInfo.setViewName(rs.getString("viewname"));
                viewColumnInfo.setViewColumnName(rs.getString("viewcolumnname"));
                viewColumnInfo.setTableName(rs.getString("tablename"));
                viewColumnInfo.setTableColumnName(rs.getString("tablecolumnname"));
                viewColumnInfo.setSameStorageAs(rs.getString("samestorageas"));

                ViewInfo viewInfo = getViewInfo(viewColumnInfo.getViewName());
                if (viewInfo != null) 
                {
                    viewInfo.addColumnInfo(viewColumnInfo);
                }
                
                // register the underlying table of this view column with the view
                String tableName = viewColumnInfo.getTableName();
                if (tableName != null && tableName.trim().length() > 0) 
                {
                    TableInfo tableInfo = getTableInfo(tableName);
                    
                    if (viewInfo != null) 
                    {
                        viewInfo.addTableInfo(tableName, tableInfo);
                    }
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {if (rs != null) rs.close(); } catch (SQLException e1) {}
            try 
            {if (stmt != null) stmt.close(); } catch (SQLException e1) {}
        }
    }

    /**
     * Null or blank gives false; otherwise true only for "1" after trimming, ignoring case, so " 1
     * " is true and "0" or "Y" are false.
     */
    private boolean getBoolean(String yesNoValue) 
    {
        if (yesNoValue == null) return false;

        yesNoValue = yesNoValue.trim();
        if (yesNoValue.length() == 0) return false;

        return yesNoValue.equalsIgnoreCase(yes);
    }

    public boolean isLongDescriptionSearchable()
    {
        return longDescSearchable;
    }

    /**
     * Depends on loadTableInfo and loadPlatformInfo having run, since it reads the cached
     * LONGDESCRIPTION table and the platform code.
     */
    private void loadLongDescriptionInfo(Connection con) 
    {
        TableInfo info = getTableInfo("LONGDESCRIPTION");
        if (info != null) 
        {
            longDescSearchable = true;
        }

        if (dbPlatform != 2) {
            storeClobAsClob = true;
            storeBlobAsBlob = true;
        }
    }
    
    private void loadRelationsInfoToLangTables(Connection con) throws MXException 
    {
        loadRelationsInfoToLangTables(con, null);
    }

    /**
     * Generates a relationship from each object with multi-language attributes to its language
     * table. The first query covers objects on tables; the second covers view objects whose views
     * read a table that has a language table. Relationships are named after the language table
     * with where clause "ownerid=:" plus the unique column, so L_T with TID gives "L_T" and
     * "ownerid=:TID". Loaded after maxrelationship rows, these replace any same-named relationship
     * of that object.
     */
    private void loadRelationsInfoToLangTables(Connection con, String objectnamesSql) throws MXException 
    {
        Statement[] stmt = new Statement[2];       
        ResultSet[] rss = new ResultSet[2];
        try 
        {
            stmt[0] = con.createStatement();
            String sql = "select distinct a.objectname, t.tablename, t.langtablename, t.uniquecolumnname from maxobject o, maxtable t, maxattribute a where a.objectname= o.objectname and o.entityname=t.tablename and a.mlinuse=1";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
                sql += " and a.objectname in (" + objectnamesSql + ")";
            }
            stmt[0].execute(sql);
            rss[0] = stmt[0].getResultSet();
            
            stmt[1] = con.createStatement();
            String sqlV = "select distinct a.objectname, t.tablename, t.langtablename, t.uniquecolumnname from maxobject o, maxviewcolumn v, maxattribute a, maxtable t where o.objectname=a.objectname and o.entityname=v.viewname and t.tablename=v.tablename and o.isview=1 and a.mlinuse=1 and t.langtablename is not null";
            if (objectnamesSql != null && !objectnamesSql.equals("")) {
                sqlV += " and a.objectname in (" + objectnamesSql + ")";
            }
            stmt[1].execute(sqlV);
            rss[1] = stmt[1].getResultSet();
                
            for (int i = 0; i < rss.length; ++i)
            {
                ResultSet rs = rss[i];
		        while (rs.next()) 
		        {
		            String name = rs.getString("langtablename");
		            String src = rs.getString("objectname");
		            String dest = name;
		            String unqiueColumnName = rs.getString("uniquecolumnname");
		            String whereclause = "ownerid=:" + unqiueColumnName;
		
		            RelationInfo ri = null;
		            // A row without a language table name or unique column gets no relationship;
		            // the configuration error is logged with the object name.
		            if (name != null && unqiueColumnName != null) 
		            {
		                ri = new RelationInfo(name, src, dest, whereclause);
		                
		                HashMap<String, RelationInfo> relationsMap = relations.get(src);
		                if (relationsMap == null) 
		                {
		                    relationsMap = new HashMap<String, RelationInfo>();
		                    relations.put(src, relationsMap);
		                }
		    
		                relationsMap.put(name, ri);
		            } 
		            else 
		            {
		                if (DDLOGGER.isErrorEnabled()) 
		                {
		                	String msg_from_maxmessages = null;	
		                	Object[] params =  {src};
		            		try {
		            			if (MXServer.getMXServer().getMaxMessageCache() != null) {
		            				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system","maximodd03").getMessage( params );
		            			}
		            		} catch(Exception e_msg) {
		            			// never throw from here; fall through to the default message
		            		}finally {
		            			if (msg_from_maxmessages == null) {							
		            				msg_from_maxmessages = "BMXAA6691E" + " - " + "The multi-language configuration for " + src + "is Faulty."; ;
		            			}
		            		}
		            		
		                    DDLOGGER.error(msg_from_maxmessages);
		                }
		            }
		        }
            } 
        } 
        catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } 
        finally 
        {
            try 
            {
                if (rss[0] != null) rss[0].close();
                if (rss[1] != null) rss[1].close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (stmt[0] != null) stmt[0].close();
                if (stmt[1] != null) stmt[1].close();
            } catch (SQLException ex) 
            {
            }
        }
    }
    
    /**
     * Loads every maxrelationship row whose parent is an existing object, keyed by parent then
     * name, so a repeated name under one parent keeps the last row. A null where clause is stored
     * as an empty string.
     */
    private void loadRelationsInfo(Connection con) throws MXException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try 
        {
            stmt = con.createStatement();
            stmt.execute("Select r.name as name, r.parent as parent, r.child as child, r.whereclause as whereclause from maxrelationship r, maxobject t where r.parent = t.objectname");
            rs = stmt.getResultSet();
            
            while (rs.next()) 
            {
                String name = rs.getString("name");
                String src = rs.getString("parent");
                String dest = rs.getString("child");
                String whereclause = rs.getString("whereclause");
                if (whereclause == null) whereclause = "";
               
                RelationInfo ri = null;
                ri = new RelationInfo(name, src, dest, whereclause);
                
                HashMap<String, RelationInfo> relationsMap = relations.get(src);
                if (relationsMap == null) 
                {
                    relationsMap = new HashMap<String, RelationInfo>();
                    relations.put(src, relationsMap);
                }
                relationsMap.put(name, ri);
            }
        } 
        catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } 
        finally 
        {
            try 
            {if (rs != null) rs.close(); } catch (SQLException ex) {}
            try 
            {if (stmt != null) stmt.close(); } catch (SQLException ex) {}
        }
    }

    
    /**
     * Reloads one domain: its type is looked up through the DOMTYPE synonym domain and turned into
     * a factory class name, so type X gives psdi.mbo.XDomainInfoFactory. That class is created
     * reflectively through its public no-argument constructor and asked to load only this domain.
     * No matching row changes nothing; a factory failure is logged and the old entry kept.
     */
    private void loadDomainInfo(Connection con, String domainId) throws MXException
    {
        Statement s = null;
        ResultSet rs = null;

        try 
        {
            SqlFormat sqf = new SqlFormat("select s.maxvalue "
                    + " from maxdomain d, synonymdomain s  where d.domainid=:1 and d.domaintype=s.value and s.domainid='DOMTYPE'");
            try 
            {
                sqf.setObject(1, "MAXDOMAIN", "DOMAINID", domainId);

            } 
            catch (RemoteException e) 
            {
                // Failing to bind the domain id ends the reload silently.
                return;
            }
            s = con.createStatement();
            s.execute(sqf.format());
            rs = s.getResultSet();
            
            // read in resultset and create factory of appropriate type
            if (rs.next())
            {
                String domainType = rs.getString(1);
                String domainFactoryName = "psdi.mbo." + domainType + "DomainInfoFactory";
                
                try 
                {
                    // create instance
                    Class domainFactoryClass = Class.forName(domainFactoryName);
                    Constructor c = domainFactoryClass.getConstructor();
                    DomainInfoFactory df = (DomainInfoFactory) c.newInstance();
                    
                    // load the specified domain
                    List result = df.load(con, domainId);
                    
                    // put results in domains Hashmap
                    Iterator i = result.iterator();
                    while (i.hasNext())
                    {
                        DomainInfo di = (DomainInfo) i.next();
                        domains.put(di.getName(), di);
                    }
                } 
                catch (Exception ce) 
                {
                    if (DDLOGGER.isErrorEnabled()) 
                    {
                    	String msg_from_maxmessages = null;
                    	try {
        					if (MXServer.getMXServer().getMaxMessageCache() != null) {
        						msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "maximodd04").getMessage();
        					}
        				} catch (Exception e_msg) {
        					// cannot thru errors or pblms in this because we're already within an exception handler already. just fall-thru normally.
        				} finally {
        					if (msg_from_maxmessages == null) {
        						msg_from_maxmessages = "BMXAA6692E" + " - " + "Could not load domain information."; 
        					}
        				}
                        DDLOGGER.error(msg_from_maxmessages, ce);
                    }
                    // do nothing because domain type unavailable or unknown, so ignore
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (s != null) s.close();
            } catch (SQLException ex) 
            {
            }
        }
    }
    /**
     * Loads every domain type: for each distinct type, sorted descending, the matching factory
     * loads all its domains into the map. A name produced by two types keeps the entry from the
     * type processed later, which is the one that sorts lower. A type whose factory is missing or
     * fails is logged and skipped.
     */
    private void loadDomainInfo(Connection con) throws MXException 
    {
        Statement s = null;
        ResultSet rs = null;

        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select distinct maxvalue from synonymdomain where domainid = 'DOMTYPE' order by maxvalue desc").format());
            rs = s.getResultSet();
            
            // read in resultset and create factory of appropriate type
            while (rs.next()) 
            {
                String domainType = rs.getString(1);
                String domainFactoryName = "psdi.mbo." + domainType + "DomainInfoFactory";
                
                try 
                {
                    // create instance
                    Class domainFactoryClass = Class.forName(domainFactoryName);
                    Constructor c = domainFactoryClass.getConstructor();
                    DomainInfoFactory df = (DomainInfoFactory) c.newInstance();
                    
                    // load this domain type
                    List result = df.load(con);
                    
                    // put results in domains Hashmap
                    Iterator i = result.iterator();
                    while (i.hasNext()) 
                    {
                        DomainInfo di = (DomainInfo) i.next();
                        domains.put(di.getName(), di);
                    }
                } catch (Exception ce) 
                {
                	if (DDLOGGER.isErrorEnabled()) {
                		String msg_from_maxmessages = null;	
                    	try {
        					if (MXServer.getMXServer().getMaxMessageCache() != null) {
        						msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "maximodd04").getMessage();
        					}
        				} catch (Exception e_msg) {
        					// cannot thru errors or pblms in this because we're already within an exception handler already. just fall-thru normally.
        				} finally {
        					if (msg_from_maxmessages == null) {
        						msg_from_maxmessages = "BMXAA6692E" + " - " + "Could not load domain information."; 
        					}
        				}
                        DDLOGGER.error(msg_from_maxmessages, ce);
                    }
                    // do nothing because domain type unavailable or unknown, so ignore
                }
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally 
        {
            try 
            {
                if (rs != null) rs.close();
            } catch (SQLException ex) 
            {
            }
            try 
            {
                if (s != null) s.close();
            } catch (SQLException ex) 
            {
            }
        }
    }

    /**
     * Caches every site with its organization, both upper-cased.
     */
    private void loadSiteAndOrgIds(Connection con) throws MXException 
    {
        Statement s = null;
        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select siteid, orgid from site").format());
            ResultSet rs = s.getResultSet();
            while (rs.next()) 
            {
                String siteId = rs.getString(1);
                String orgId = rs.getString(2);
                sites.put(siteId.toUpperCase(), orgId.toUpperCase());
            }
            rs.close();
        } catch (SQLException e) {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally {
            try 
            {if (s != null) s.close(); } catch (Exception ex) {}
        }
    }

    /**
     * Uses its own system connection because it is called from lookups outside a load; the site
     * and its organization are stored upper-cased only when the site exists.
     */
    private void loadSiteAndOrgId(String siteId) throws MXException, RemoteException
    {
        PreparedStatement s = null;
        Connection con = null;
        ConnectionKey sKey = null;
        try 
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            s = con.prepareStatement("select orgid from site where siteid=?");
            s.setString(1, siteId);
            ResultSet rs = s.executeQuery();
            if (rs.next()) 
            {
                String orgId = rs.getString(1);
                sites.put(siteId.toUpperCase(), orgId.toUpperCase());
            }
            rs.close();
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally {
            try { if (s != null) s.close(); } catch (Exception ex) {}
            try { if (con != null) MXServer.getMXServer().getDBManager().freeConnection(sKey); } catch (Exception ex) {}
        }
    }
    
    /**
     * Trims the id and looks it up exactly as given; on a miss it queries that site and reads back
     * under the upper-cased id. Example: " s1 " misses on "s1", the query finds the site and
     * stores it under "S1", and that organization is returned. Errors are logged and give null, as
     * do null, blank and unknown ids.
     */
    public String getOrgId(String siteId) 
    {
        Object orgId = null;
        if (siteId == null) return null;
        if (siteId.trim().length() == 0) return null;
        try 
        {
            siteId = siteId.trim();
            orgId = sites.get(siteId);
            if (orgId == null) 
            {
                loadSiteAndOrgId(siteId);
                orgId = sites.get(siteId.toUpperCase());
            }
        } catch (Exception ex) 
        {
            if (DDLOGGER.isErrorEnabled()) 
            {
                DDLOGGER.error(ex.getMessage(), ex);
            }
        }
        return (String) orgId;
    }

    public boolean isValidSite(String siteId) 
    {
        if (getOrgId(siteId) == null) return false;
        return true;
    }
    
    /**
     * First checks organizations already known through cached sites, upper-casing the id;
     * otherwise asks the organization table.
     */
    public boolean isValidOrganization(String orgId) 
    {
        if (orgId == null) return false;
        if (orgId.trim().length() == 0) return false;
        if (sites.containsValue(orgId.toUpperCase())) return true;
        return checkValidOrg(orgId.toUpperCase());
    }
    
    
    /**
     * Any failure, including getting the connection, is logged and treated as not valid.
     */
    private boolean checkValidOrg(String orgId) 
    {
        PreparedStatement s = null;
        Connection con = null;
        ConnectionKey sKey = null;
        ResultSet rs = null;
        try {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            s = con.prepareStatement("select orgid from organization where orgid=?");
            s.setObject(1, orgId);
            rs = s.executeQuery();
            if (rs.next()) 
                return true;
        } catch (Exception e) 
        {
            if (DDLOGGER.isErrorEnabled()) 
            {
                DDLOGGER.error(e.getMessage(), e);
            }
        } finally {
            if (rs != null) try { rs.close(); } catch (SQLException ex) {}
            try { if (s != null) s.close(); } catch (Exception ex) {}
            try { if (con != null) MXServer.getMXServer().getDBManager().freeConnection(sKey); } catch (Exception ex) {}
        }
        return false;
    }

    /**
     * True only when the site resolves to an organization equal to orgId, ignoring case; null or
     * blank inputs give false.
     */
    public boolean isSiteInOrganization(String siteId, String orgId)
    {
        Object siteOrgId = null;
        if (orgId == null) return false;
        if (orgId.trim().length() == 0) return false;
        siteOrgId = getOrgId(siteId);
        if (siteOrgId == null) return false;
        if (orgId.equalsIgnoreCase((String) siteOrgId))
            return true;
        else
            return false;
    }
    
    /**
     * Caches every organization's first base currency under the organization id as stored.
     */
    private void loadBaseCurrency(Connection con) throws MXException 
    {
        Statement s = null;
        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select orgid,basecurrency1 from organization").format());
            ResultSet rs = s.getResultSet();
            while (rs.next()) 
            {
                String orgId = rs.getString(1);
                String baseCurrency = rs.getString(2);
                currency.put(orgId, baseCurrency);
            }
            rs.close();
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } 
        finally 
        {
            try { if (s != null) s.close(); } catch (Exception ex) {}
        }
    }

    /**
     * Builds one settings map per GL segment keyed by glorder. The GL type is stored as its
     * internal value from the GLDATYPE synonym domain, MANDATORY is true only for 1, and DELIMITER
     * falls back to "" if reading it throws. A repeated glorder keeps the later row.
     */
    private void loadGLConfigure(Connection con) throws MXException 
    {
        Statement s = null;
        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select g.glorder, g.glaccountfield, g.mandatory, g.delimiter, v1.maxvalue, g.gllength from glconfigure g, synonymdomain v1 " +
                                    "where g.gltype = v1.value and v1.domainid = 'GLDATYPE' ").format());
            ResultSet rs = s.getResultSet();
            while (rs.next()) 
            {
                Integer glOrder = new Integer(rs.getInt(1));
                HashMap<String, Object> glInfo = new HashMap<String, Object>();
                glInfo.put("GLORDER", glOrder);
                glInfo.put("GLACCOUNTFIELD", rs.getString(2));
                glInfo.put("MANDATORY", new Boolean(rs.getInt(3) == 1));
                try
                {
                    glInfo.put("DELIMITER", rs.getString(4));
                }
                catch (Exception e)
                {
                    glInfo.put("DELIMITER", "");
                }
                glInfo.put("GLTYPE", rs.getString(5));
                glInfo.put("GLLENGTH", new Integer(rs.getInt(6)));
                glConfigure.put(glOrder, glInfo);
            }
            rs.close();
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } 
        finally 
        {
            try { if (s != null) s.close(); } catch (Exception ex) {}
        }
    }

    /**
     * Returns the cached map itself, so any change a caller makes alters the cache.
     */
    public TreeMap<Integer, HashMap<String, Object>> getGLConfigure()
    {
        return glConfigure;
    }


    /**
     * Groups enabled options by application, both upper-cased; it appends to existing lists, which
     * is why reload("ESIGOPTIONS") installs a new map first.
     */
    private void loadESigOptions(Connection con) throws MXException 
    {
        Statement s = null;
        try 
        {
            s = con.createStatement();
            s.execute(new SqlFormat("select app, optionname from sigoption where esigenabled=:yes").format());
            ResultSet rs = s.getResultSet();
            while (rs.next()) 
            {
                String appName = rs.getString(1).toUpperCase();
                String optionName = rs.getString(2).toUpperCase();
                List<String> optionNames = eSigOptions.get(appName);
                if (optionNames == null)
                {
                    optionNames = new ArrayList<String>();
                    eSigOptions.put(appName, optionNames);
                }
                optionNames.add(optionName);
            }
            rs.close();
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } 
        finally 
        {
            try { if (s != null) s.close(); } catch (Exception ex) {}
        }
    }

    /**
     * E-signature counts only while the LOGINTRACKING setting is on; if that setting is off or
     * cannot be read, the answer is false. Otherwise the application and option are upper-cased
     * and looked up.
     */
    public boolean isESigEnabled(String applicationName, String optionName)
    {
        // e-signatures are off unless login tracking is enabled
        try
        {
            if (!((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).getBoolean("LOGINTRACKING", null))
        {
            return false;
        } 
        }
        catch (Exception e)
        {
            return false;    
        }
        List<String> optionNames = eSigOptions.get(applicationName.toUpperCase());
        if (optionNames == null) return false;
        return optionNames.contains(optionName.toUpperCase());
    }
    
    
    /**
     * Per-organization fallback on its own system connection; stores the currency under orgId
     * exactly as passed only when the organization exists.
     */
    private void loadBaseCurrency(String orgId) throws MXException, RemoteException
    {
        PreparedStatement s = null;
        Connection con = null;
        ConnectionKey sKey = null;
        ResultSet rs = null;
        try 
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            s = con.prepareStatement("select basecurrency1 from organization where orgid=?");
            s.setObject(1, orgId);
            rs = s.executeQuery();
            if (rs.next()) 
            {
                String baseCurrency = rs.getString(1);
                currency.put(orgId, baseCurrency);
            }
        } catch (SQLException e) 
        {
            Object[] params =  { new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } finally {
            if (rs != null) try { rs.close(); } catch (SQLException ex) {}
            try { if (s != null) s.close(); } catch (Exception ex) {}
            try { if (con != null) MXServer.getMXServer().getDBManager().freeConnection(sKey); } catch (Exception ex) {}
        }
    }
    
    /**
     * Trims the id and uses it unchanged as the key, querying on a miss. Errors are logged and
     * give null, as do null, blank and unknown ids.
     */
    public String getBaseCurrency(String orgId) 
    {
        Object baseCurrency = null;
        if (orgId == null) return null;
        if (orgId.trim().length() == 0) return null;
        try 
        {
            orgId = orgId.trim();
            baseCurrency = currency.get(orgId);
            if (baseCurrency == null) 
            {
                loadBaseCurrency(orgId);
                baseCurrency = currency.get(orgId);
            }
        } catch (Exception ex) 
        {
            if (DDLOGGER.isErrorEnabled()) 
            {
                DDLOGGER.error(ex.getMessage(), ex);
            }
        }
        return (String) baseCurrency;
    }

    public Translate getTranslator() 
    {
        return translate;
    }
    
    @Override
    public String toString() 
    {
        
        return services.toString() + mbosets.toString() + domains.toString();

    }

    /**
     * Upper-cases the name before the lookup, so service names must be stored upper case.
     */
    public ServiceInfo getServiceInfo(String service) 
    {
        return services.get(service.toUpperCase());
    }

    public Iterator getServicesInfo() 
    {
        return services.values().iterator();
    }

    public MboSetInfo getMboSetInfo(String ms) 
    {
        return mbosets.get(ms.toUpperCase());
    }

    public Iterator getMboSetsInfo() 
    {
        return mbosets.values().iterator();
    }

    public RelationInfo getRelationInfo(String n) 
    {
        return null;
    }
    
    public Iterator getRelationsInfo() 
    {
        return relations.values().iterator();
    }

    public Iterator getDomainsInfo() 
    {
        return domains.values().iterator();
    }

    public DomainInfo getDomainInfo(String name) 
    {
        return domains.get(name.toUpperCase());
    }

    public boolean storeClobAsClob() 
    {
        return storeClobAsClob;
    }

    public boolean storeLongalnAsClob() 
    {
        return storeLongalnAsClob;
    }

    public boolean storeBlobAsBlob() 
    {
        return storeBlobAsBlob;
    }
    
    /**
     * Only this accessor upper-cases the table name; the ones below need the exact stored case.
     */
    public String getLangTableName(String table)
    {
        return getTableInfo(table.toUpperCase()).getLangTBName();
    }

    public String getUniqueIdColumn(String table)
    {
        return getTableInfo(table).getUniqueColumnName();
    }
    
    public String getContentAttrName(String table)
    {
        return getTableInfo(table).getContentAttrName();
    }
    
    public String getLangCodeColumn(String table)
    {
        // The table name is passed through to getLangColumnName, which decides the column from it.
        return getTableInfo(table).getLangColumnName(table);
    }
    
    public boolean isMLInUse(String table)
    {
        return getTableInfo(table).isMLInUse();
    }
    
    public String getAltIxName(String table)
    {
        return getTableInfo(table).getAltIxName();
    }
}
