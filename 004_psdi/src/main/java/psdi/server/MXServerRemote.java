package psdi.server;

import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Remote interface to the application server. Every method declares java.rmi.RemoteException
 * because a call may cross a JVM boundary, so callers must handle transport failure as well as the
 * application-level MXException. Arguments and return values pass through RMI, so they must be
 * serializable or themselves remote.
 */
public interface MXServerRemote extends Remote
{
  /**
   * Branding values are bit flags, not an enumeration: a server can carry several brands at once,
   * and getBranding returns their bitwise OR. BRAND_NONE is the empty set of bits, so test
   * membership with a mask rather than with equality.
   */
  public static final int BRAND_NONE             = 0x0000;
  /**
   * Occupies bit 0. Check it with (getBranding() & BRAND_MAXIMO) != 0, because a plain equality
   * test fails when BRAND_TIVOLI is also set.
   */
  public static final int BRAND_MAXIMO           = 0x0001;
  /**
   * Occupies bit 1. It must stay on a bit that no other brand uses; otherwise the OR in
   * BRAND_MAXIMO_AND_TIVOLI could no longer be split back into its parts.
   */
  public static final int BRAND_TIVOLI           = 0x0002;
  /**
   * The union of the two single-brand bits: 0x0001 | 0x0002 = 0x0003. Testing (flags &
   * BRAND_MAXIMO_AND_TIVOLI) != 0 means "either brand", while comparing the masked result with
   * BRAND_MAXIMO_AND_TIVOLI means "both brands". Any new brand needs its own fresh bit, such as
   * 0x0004.
   */
  public static final int BRAND_MAXIMO_AND_TIVOLI = BRAND_MAXIMO | BRAND_TIVOLI;

    /**
     * Creates a new unsaved MboSet that is uninitialized.
     * Unsaved MboSets are not live and can take the full advantage of
     * the database to perform set-oriented operations.
     * Unsaved MboSets are just like any other MboSets, except that you cannot save them.
     *
     * @param name  The name of the MboSet
     * @param mbo  The user information that represents who & where we are
     *             (from which org, site, etc.)
     *
     * @return      The new Mbo set object created.
     */
    public MboSetRemote getMboSet
        ( String           name
        , UserInfo         mbo
        )
            throws MXException, java.rmi.RemoteException;

    /**
     * Creates a new SrvComm object.
     * SrvComm objects handle communication among MAS Servers and their services.
     *
     * @param dbrName  The name of the database region
     * @param serverName  The name of the server
     *
     * @return      The new SrvComm instance.
     */
    public SrvCommRemote getSrvComm
        ( String           dbrName
        , String           serverName
        )
            throws java.rmi.RemoteException, MXApplicationException;

    /**
     * Get name of available application services on the server.
     */
    public String[] getAppServiceNames()
        throws java.rmi.RemoteException, MXApplicationException;

    /**
     * Look up for a remote service in the server.
     *
     * @param service  The name of the remote service.
     *
     * @return      The requested remote service in the server.
     */
    public ServiceRemote lookup
        ( String           service
        )
            throws java.rmi.RemoteException, MXException;

  /**
   * Look up for a remote service in the server.  Like normal lookup
   * except that this lookup only works from within the server.
   *
   * @param service  The name of the remote service.
   *
   * @return      The requested remote service in the server.
   */
    public ServiceRemote lookupLocal
        ( String           service
        )
            throws java.rmi.RemoteException, MXException;

    /**
     *  Get the current time from the database server
     *
     */
    public java.util.Date getDate()
        throws java.rmi.RemoteException;

  /**
   * Returns maxReg and customReg files as a String array
   */
  public String[] getLocalAppList()
      throws java.rmi.RemoteException;

    /**
     *  Get the system properties for the Java Runtime
     *
     */
    public Properties getSystemProperties()
        throws java.rmi.RemoteException;

    /**
     *  Get all of the configurable properties from this MAS instance.
     *
     */
    public Properties getConfig(UserInfo userInfo)
        throws java.rmi.RemoteException;
  /**
   * Pass a key to get a property
   *
   * @return the property
   */
    public String getPublicProperty(String key)
      throws java.rmi.RemoteException;

  /**
   * Pass a key to get a property, with a default value if it is not set
   */
    public String getPublicProperty(String key, String defvalue)
      throws java.rmi.RemoteException;

    /**
     * Call to get a single  property
     *
     * @param key, name of the property
     * @param userinfo, Remote User
     */
    public String getProperty(String key, UserInfo userinfo)
        throws java.rmi.RemoteException;

  /**
   * Call to get a single  property
   *
   * @param key, name of the property
   * @param defValue, default value if property not set
   * @param userinfo, Remote User
   */
    public String getProperty(String key, String defValue, UserInfo userinfo)
        throws java.rmi.RemoteException;

    /**
     * What database product is this MAS using. This tells you the "Real" database level for the current schema.
     *
     */
    public String getDatabaseProductName()
        throws java.rmi.RemoteException;

    /**
     * Get the value of the admin mode
     */
    public boolean isAdminModeOn( boolean originalMode )
        throws MXException, java.rmi.RemoteException;

    /**
     * Get the value of the admin mode
     */
    public boolean isAdminModeOff( boolean originalMode )
        throws MXException, java.rmi.RemoteException;

    /**
     * ..DO NOT use this method unless you are absolutely sure it is the right
     * thing to use
     */
    public void listenToAdmin( MboRemote obj, boolean add )
        throws MXException, java.rmi.RemoteException;

    /**
     * Get the LicenseKey for this server
     */
    public String getUserLicenseKey()
        throws java.rmi.RemoteException;

  /**
   * Get the AppServer Name and Version of this server
   */
  public String getAppServerNameandVersion() throws java.rmi.RemoteException;

  /**
   * Get the Meta_Application_Server version of this server
   */
  public ArrayList getMEAServerVersion() throws java.rmi.RemoteException;

    /**
     * Check to see if the supplied site is valid.
     */
    public boolean isValidSite( String siteName )
        throws java.rmi.RemoteException;

    /**
     * Check to see if the supplied organization is valid.
     */
    public boolean isValidOrganization( String orgName )
        throws java.rmi.RemoteException;


    /**
     * Check to see if the supplied site is associated with the supplied organization
     */
    public boolean isSiteInOrganization( String siteName, String orgName)
        throws java.rmi.RemoteException;

    /**
     * Return the organization associated with the site
     */
    public String getOrganization( String siteName)
        throws java.rmi.RemoteException;

    /**
     * Get the Unique Name of this MXServer that is set in the Config Manager
     * For a cluster, this value will be the same for every member.
     */
    public String getName()
        throws java.rmi.RemoteException;


    /**
     * Clear and optionally reload the Application caches
     * NOTE: really for internal testing only, since it will impact
     * ALL running applications
     *
     * @param toBeLogged - set to true if the cache loaded should be
     *                     recorded
     */
    public void reloadMaximoCache( boolean toBeLogged )
        throws java.rmi.RemoteException, MXException;

    /**
     * Clear and optionally reload the Application caches for only
     * the application named.  Pass in "*" as the app name for ALL apps.
     * NOTE: really for internal testing only, since it will impact
     * ALL running applications
     *
     * @param appName - application to clear & reload cache for
     * @param toBeLogged - set to true if the cache loaded should be
     *                     recorded
     */
    public void reloadMaximoCache( String appName, boolean toBeLogged )
        throws java.rmi.RemoteException, MXException;

    /**
     * Clear and optionally reload the Application caches for only
     * the application & key named.  Pass in "*" as the app or key name
     * for ALL apps / keys
     * NOTE: really for internal testing only, since it will impact
     * ALL running applications
     *
     * @param appName - application to clear & reload cache for
     * @param cacheName - name of the cache to reload
     * @param toBeLogged - set to true if the cache loaded should be
     *                     recorded
     */
    public void reloadMaximoCache( String appName, String cacheName, boolean toBeLogged )
        throws java.rmi.RemoteException, MXException;


    /**
     * Reload the Admin Mode for a specific thread
     */
    public void reloadAdminModeByThread( String threadID, MboRemote mbo )
        throws java.rmi.RemoteException, MXException;

    /** Called after a user is added into the system (or at the end of logging in)
     *  to post data needed BEFORE they access another altserver (accessing macros
     *  can cause the EventListener framework to get spun up).
     */
    public void postUserInput(String loginId, Object onBehalfOfID, UserInfo userInfo) throws java.rmi.RemoteException;
    
    /**
     * Returns the data posted for the given user.
     */
    public Object getUserInput(String loginId, UserInfo userInfo) throws java.rmi.RemoteException;

    /** Called to remove the data inserted for a specific user BEFORE they access
     *  another altserver. This will be called before any context information for
     *  the user is actually removed to ensure that no elements in the eventlisteners
     *  framework is still active when the user's data is removed. AccessingMacros
     *  are often not removed until their individual txns time out since AccessingMacro
     *  is a stackable structure and they cannot be found in the framework.
     */
    public void removeUserInput(String loginId, UserInfo userInfo) throws java.rmi.RemoteException;    

    /** Called to clear all of the data inserted for all users.
     */    
    public void clearUserInput(UserInfo userInfo) throws java.rmi.RemoteException;    

    /**
     * Get the language list.
     */
    public String[][] getLanguageList()
        throws MXException, java.rmi.RemoteException;

    /**
     * Get the base language.
     */
    public String getBaseLang()
        throws MXException, java.rmi.RemoteException;

    /**
     * Given a key and a language code, returns the message in the
     * appropriate language.  Messages have the format XXnnnn where
     * XX is the group key and nnnn is the message number.  In addition,
     * if the message is in English, the first line of the message will
     * be returned.
     */
    public String getMessage(String key, String group, String lang)
        throws MXException, java.rmi.RemoteException;

    /**
     * Given a group key and an array of message numbers, and a language code,
     * returns the messages in the appropriate language.  Messages have
     * the format XXnnnn where XX is the group key and nnnn is the
     * message number.
     */
    public String[] getMessages(String key, String[] group, String lang)
        throws MXException, java.rmi.RemoteException;

    /**
     * Given a MXException and language code,
     * returns the message in the appropriate language.
     */
    public String getMessage(MXException mxe, String lang)
        throws MXException, java.rmi.RemoteException;

    /**
     * Returns true if the license is permanent; false otherwise.
     *
     * @return  true if the license is permanent; false otherwise.
     */
    public boolean isPermanentLicense()
        throws MXException, java.rmi.RemoteException;

    /**
     * Returns the number of days remaining in the Evaluation License.
     *
     * @return      The number of days remaining.
     */
    public int getEvalDaysRemaining()
        throws MXException, java.rmi.RemoteException;

    /**
     * Returns the branding flag for this server. The bit values represent
     * which product(s) the server is brand for:
     *   0x0001: Maximo
     *   0x0002: Tivoli
     *
     */
    public int getBranding()
        throws java.rmi.RemoteException;

    /**
     * Generate encryption information for the specified string
     *
     * @param cookie the cookie value
     * @return      The encrypted value.
     */
    public byte[] encData(String cookie, int type)
        throws MXException, java.rmi.RemoteException;

    /**
     * Processes information from the license on the products and number of seats
     */
    public void getPackagingInfo( UserInfo userInfo )
        throws MXException, java.rmi.RemoteException;

    /**
     * Returns a hashset of the license keys that are currently active in the db.
     *
     * @return      Set of license keys.
     */
    public HashSet getLicenseKeys()
        throws java.rmi.RemoteException;
}
