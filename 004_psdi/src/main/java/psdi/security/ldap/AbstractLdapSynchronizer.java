package psdi.security.ldap;

import com.sun.jndi.ldap.ctl.PagedResultsControl;
import com.sun.jndi.ldap.ctl.PagedResultsResponseControl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

/**
 * Description of AbstractLdapSynchronizer
 * This is <i>Synchronizer</i> abstraction uses the JNDI API to access
 * the LDAP.
 * This also provides a method to setup synchronization listener.
 */
public abstract class AbstractLdapSynchronizer extends LdapSynchronizer
{
    /** Users search result page size */
    public static final int USER_SEARCH_PAGE_SIZE = 500;
    /** Groups search result page size */
    public static final int GROUP_SEARCH_PAGE_SIZE = 20;
    /** Synchronizer Parameters */
    protected SyncParameters syncParameters = null;
    /** Synchronizer Settings */
    protected SynchronizerSettings synchronizerSettings = null;
    /** LdapContextSettings Settings */
    protected LdapContextSettings contextSettings = null;
    /** User Settings */
    protected UserSettings userSettings = null;
    /** Group Settings */
    protected GroupSettings groupSettings = null;
    /** Logger */
    protected MXLogger logger = null;
    /** Sql Logger */
    protected MXLogger sqlLogger = null;
    /** LDAP Synchronization Adapter */
    protected LdapSyncListener ldapSyncListener = null;
    /** Flag to indicate full synchronization required*/
    protected boolean fullSyncNeeded = false;
    /** Flag to Indicate of synchronization required */
    protected boolean syncNeeded = false;
    /** Number of users synchronized */
    protected int noUsersSynchronized = 0;
    /** Number of groups synchronized */
    protected int noGroupsSynchronized = 0;
    /** Connection to commit at regular interval */
    protected Connection connection = null;
    /** Error Count */
    protected int errorCount = 0;
    
    /** Maximum number of errors that can occur during search synchronization */
    protected static int maxErrors = 1000;

    /** 
     * Initialize the AbstractLdapSynchronizer class
     * @param initData Initialization data
     * @throws psdi.security.ldap.LdapSyncException on failure.
     */
    public void init(LdapSynchronizerInitData initData) throws LdapSyncException
    {
        this.synchronizerSettings = initData.getSynchronizerSettings();
        this.contextSettings = initData.getContextSettings();
        this.userSettings = initData.getUserSettings();
        this.groupSettings = initData.getGroupSettings();
        this.logger = initData.getLogger();
        this.sqlLogger = initData.getSqlLogger();
        // errorCount is reset here and again at the start of each performSync.
        errorCount = 0;

        String adapterClassName = synchronizerSettings.getAdapterClassName();
        try
        {
            // The adapter is loaded through this class's loader and built with its public
            // no-argument constructor. Loading, instantiation and access failures are wrapped in
            // LdapSyncException.
            Class<?> adapterClass = this.getClass().getClassLoader().loadClass(adapterClassName);
            Object obj = adapterClass.newInstance();
            // A class that loads but does not implement LdapSyncListener is rejected rather than
            // stored.
            if ( obj instanceof LdapSyncListener )
            {
                setLDAPSyncListener((LdapSyncListener) obj);
            }
            else
            {
                // The message is taken from the message cache when available. The finally block
                // supplies the built-in text when the cache is absent or the lookup throws.
                String msg_from_maxmessages = null;
                Object[] params_msg = {adapterClassName};
                try {
					if (MXServer.getMXServer().getMaxMessageCache() != null) {
					msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer01").getMessage(params_msg);
					}
					} catch (Exception e_msg) {
					}
					finally {
					if (msg_from_maxmessages == null) {
					msg_from_maxmessages = "BMXAA6740E - LDAP Synchronizer initialization failed; The adapter class " + adapterClassName + " specified is incompatible";
					}
				}
				// init fails here, and the listener field keeps whatever value it had before.
				throw new LdapSyncException(msg_from_maxmessages);
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new LdapSyncException(e);
        }
        catch (InstantiationException e)
        {
            throw new LdapSyncException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new LdapSyncException(e);
        }
    }

    /**
     * @return the syncParameters
     */
    public SyncParameters getSyncParameters()
    {
        return syncParameters;
    }

    /**
     * @return the synchronizerSettings
     */
    public SynchronizerSettings getSynchronizerSettings()
    {
        return synchronizerSettings;
    }

    /**
     * Perform synchronization based on the given parameters.
     * @param con Connection object to commit changes.
     * @param syncParams Synchronization parameters.
     * @param userInfo User information.
     * @throws LdapSyncException on failure.
     */
    public void performSync(Connection con, SyncParameters syncParams, UserInfo userInfo) throws LdapSyncException
    {
        boolean startSyncCalled = false;
        long startTime = 0 ;
        long endTime = 0 ;
        long userSyncTime = 0 ;
        long groupSyncTime = 0;
        
        // Stored so the commit helpers can commit on the caller's connection during paging. This
        // class never closes it.
        this.connection = con;
                
        // The listener is read once for the start and end events. A null listener makes
        // syncStarting throw, and startSyncCalled stays false.
        LdapSyncListener listener = getLDAPSyncListener();
        try
        {
            
            // Counters and the error budget are per run, so a reused instance starts each sync
            // from zero.
            noUsersSynchronized = 0;
            noGroupsSynchronized = 0;
            syncParameters = syncParams;
            errorCount = 0;

            // determine if synchronization is needed
            determineSynchronizationNeed();
        
            // determineSynchronizationNeed must set syncNeeded. When it is false, the run returns
            // before initSync and before any listener event.
            if (!isSyncNeeded())
            {
                String msg_from_maxmessages = null;
                try {
				if (MXServer.getMXServer().getMaxMessageCache() != null) {
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer02").getMessage();
				}
				} catch (Exception e_msg) {
				}
				finally {
				if (msg_from_maxmessages == null) {
				msg_from_maxmessages = "BMXAA6741I - LDAP Synchronizer determined that no synchronization is needed.";
				}
				}
				logger.info(msg_from_maxmessages);
                return;
            }

            // The full-versus-incremental choice is only logged here. The search methods below do
            // not read it.
            if (logger.isInfoEnabled())
            {
                if (isFullSyncNeeded())
                {
                    String msg_from_maxmessages = null;
                    try {
					if (MXServer.getMXServer().getMaxMessageCache() != null) {
					msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer03").getMessage();
					}
					} catch (Exception e_msg) {
					}
					finally {
					if (msg_from_maxmessages == null) {
					msg_from_maxmessages = "BMXAA6742I - LDAP Synchronizer is going to perform Full Synchronization.";
					}
					}
					logger.info(msg_from_maxmessages);
                }
                else
                {
                    String msg_from_maxmessages = null;
                    try {
					if (MXServer.getMXServer().getMaxMessageCache() != null) {
					msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer04").getMessage();
					}
					} catch (Exception e_msg) {
					}
					finally {
					if (msg_from_maxmessages == null) {
					msg_from_maxmessages = "BMXAA6743I - LDAP Synchronizer is going to perform Incremental Synchronization.";
					}
					}
					logger.info(msg_from_maxmessages);
                }
            }
                        
            initSync();
            // Users are synced before groups. The group member sync relies on those user records.
            LdapSyncEvent event = new LdapSyncEvent(100, con, logger, sqlLogger, userInfo);
            listener.syncStarting(event);
            // Set only after syncStarting returns, so syncEnded fires only when a start was
            // actually delivered.
            startSyncCalled = true;
            startTime = System.currentTimeMillis() ;
            syncUsers();
            endTime = System.currentTimeMillis();
            // Wall-clock milliseconds, reported only in the summary message.
            userSyncTime = endTime - startTime;

            
            startTime = System.currentTimeMillis();
            syncGroups();
            endTime = System.currentTimeMillis();
            groupSyncTime = endTime - startTime;
            
            
            // Runs only when both phases finished without throwing. A failed run leaves the stored
            // parameters as they were.
            updateSyncParameters();
            if ( logger.isInfoEnabled() )
            {
                // Counts are passed as strings to fill the message placeholders.
                Object[] params_msg = {noUsersSynchronized + "", userSyncTime + "",noGroupsSynchronized + "", groupSyncTime + "", errorCount + ""};
                String msg_from_maxmessages = null;
                try {
				if (MXServer.getMXServer().getMaxMessageCache() != null) {
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer05").getMessage(params_msg);
				}
				} catch (Exception e_msg) {
				}
				finally {
				if (msg_from_maxmessages == null) {
				msg_from_maxmessages = "BMXAA6744I - Synchronized " + noUsersSynchronized + " user(s) in "+ userSyncTime + " ms, Synchronized " + noGroupsSynchronized + " group(s) in "+ groupSyncTime + " ms, Error count = "+ errorCount + ", LDAP Synchronizer successfully completed Synchronization.";
				}
				}
				logger.info(msg_from_maxmessages);

            }
                      
        }
        finally
        {
            // syncEnded is sent only when syncStarting returned normally. It also runs when
            // syncUsers, syncGroups or updateSyncParameters throw. If
            // determineSynchronizationNeed, initSync or syncStarting itself throws, the listener
            // gets no end event.
            if (startSyncCalled)
	    {
                LdapSyncEvent event = new LdapSyncEvent(600, con, logger, sqlLogger, userInfo);
                listener.syncEnded(event);
            }
        }        
    }   
    
    /**
     * Used to close the LDAP context
     * 
     * @param ctx context to close
     */
    protected void closeContext(Context ctx)
    {
        try
        {
            if (ctx != null)
            {
                // A close failure is ignored, so cleanup in a finally block cannot hide the
                // original exception.
                ctx.close();
            }
        }
        catch (NamingException e)
        {
            // cant help it
        }
    }    
    
    
    /**
     * Update Synchronization parameters.
     */
    protected void updateSyncParameters()
    {
    }

    /**
     * This method returns default environment settings to be used by the LDAP context.
     * @return LDAP environment settings
     */
    @SuppressWarnings("unchecked")
    protected Hashtable getDefaultLdapContextEnvironment()
    {
        // Built fresh on each call, so changes to the context settings apply to the next context.
        Hashtable env = new Hashtable();
        String host = contextSettings.getHost();
        int port = contextSettings.getPort();
        boolean sslEnabled = contextSettings.isSSLEnabled();
        
        String url = buildURL(host, port, sslEnabled);
        
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        // Simple bind sends the principal and credential as given by the context settings.
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, contextSettings.getPrincipal());
        env.put(Context.SECURITY_CREDENTIALS, contextSettings.getCredential());
        // Referrals are ignored, so entries held on other servers are not followed.
        env.put(Context.REFERRAL, "ignore");
        
        if (sslEnabled)
        {
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        }       

        return env;
    }  

    /**
     * Create and return initial LDAP context 
     * @return LDAP context.
     * @throws javax.naming.NamingException on failure
     */
    protected LdapContext createDefaultLdapContext() throws NamingException
    {
        Hashtable env = getDefaultLdapContextEnvironment();
        return new InitialLdapContext(env, null);
    }
    
    /**
     * Builds LDAP URL using the given host, port and SSL flag
     * @param host
     * @param port
     * @param sslEnabled
     * @return URL string
     */
    protected String buildURL(String host, int port, boolean sslEnabled)
    {
        String url = "ldap://" + host + ":" + port;
        
        return url;
    }

    /**
     * This method returns settings to be used by the LDAP context during search.
     * @return LDAP environment settings
     */
    @SuppressWarnings("unchecked")
    protected Hashtable getSearchLdapContextEnvironment()
    {
        // Subclasses may override this to use different settings for searches than for the default
        // context.
        return getDefaultLdapContextEnvironment();
    }
    
    /**
     * Create and return the initial LDAP context to be used for search.
     * @return LDAP context.
     * @throws javax.naming.NamingException on failure
     */
    protected LdapContext createSearchLdapContext() throws NamingException
    {
        // Each sync phase opens its own search context and closes it in its finally block.
        Hashtable env = getSearchLdapContextEnvironment();
        return new InitialLdapContext(env, null);
    }       
    
    /**
     * Check if full synchronization is needed.
     * @return true if full synchronization required 
     */
    public boolean isFullSyncNeeded()
    {
        return fullSyncNeeded;
    }
    
    /**
     * Check if synchronization is needed.
     * @return true if synchronization required
     */
    public boolean isSyncNeeded()
    {
        return syncNeeded;
    }
    
    /**
     * Sets flag to indicate if full synchronization required.
     * @param needed
     */
    protected void setFullSyncNeeded(boolean needed)
    {
        this.fullSyncNeeded = needed;
    }
    
    /**
     * Sets flag to indicate if synchronization required.
     * @param needed 
     */
    protected void setSyncNeeded(boolean needed)
    {
        this.syncNeeded = needed;
    }
    
    /**
     * Perform the pre-synchronization activity. This default implementation does nothing ...
     * @throws LdapSyncException on failure.
     */
    protected void initSync() throws LdapSyncException
    {
    }    
    
    /**
     * Returns the search base DN to be used for searching users in the LDAP
     * @return search base DN
     */
    protected String getUserSearchBase()
    {
        return userSettings.getBaseDN();
    }
    
    /**
     * Returns the search filter to be used while searching users in the LDAP
     * @return search filter
     */
    protected String getUserSearchFilter()
    {
        return userSettings.getSearchFilter();
    }
    
    /**
     * Return Search Controls for the user search
     * @return search controls
     */
    protected SearchControls getUserSearchControls()
    {
        // A new SearchControls object is built per call. The paged loops call this for every page.
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(getUserSearchScope()); 
        constraints.setReturningAttributes(getUserAttributes());
    
        return constraints;
    }
    
    /**
     * Return list of attributes to be returned during user search
     * @return list of attributes
     */
    protected String[] getUserAttributes()
    {
        return userSettings.getAttributeArray();
    }
    
    
    /**
     * Returns the search scope to be used for user search
     * @return search scope
     */
    protected int getUserSearchScope()
    {        
        return userSettings.getSearchScopeAsInt();
    }    
    
    /**
     * Returns the number of search results per page during the user search.
     * @return page size
     */
    protected int getUserSearchPageSize()
    {
        return USER_SEARCH_PAGE_SIZE;
    }
    
    
    /**
     * Performs the user synchronization using LDAP search with paging.
     * @throws LdapSyncException on failure.
     * @see #getUserSearchPageSize()
     * @see #getUserSearchFilter() 
     * @see #getUserSearchBase() 
     * @see #getUserSearchControls() 
     */
    protected void syncUsers() throws LdapSyncException
    {
        LdapContext ctx = null;
        try
        {
            // A separate context per phase keeps the user paging state apart from the group paging
            // state.
            ctx = createSearchLdapContext();
            byte[] cookie = null;
            // The first page is requested with the plain page size. Follow-up pages carry the
            // server cookie and are marked critical, so the server must honor paging or reject the
            // request.
            Control pageControl = new PagedResultsControl(getUserSearchPageSize());
            Control[] resultControls = new Control[] {pageControl};
            // The controls stay on the context, so every search on ctx carries them until they are
            // replaced.
            ctx.setRequestControls(resultControls);
            
            if (logger.isDebugEnabled())
            {
                StringBuffer msg = new StringBuffer();
                msg.append("Synchronizing users from base: {");
                msg.append(getUserSearchBase());            
                msg.append("}, using filter: {");
                msg.append(getUserSearchFilter());
                msg.append("}");
                logger.debug(msg.toString());
            }

            do
            {
                try
                {
                    NamingEnumeration results = null;

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Synchronizing Users:");
                    }
                                        
                    results = ctx.search(getUserSearchBase(), getUserSearchFilter(), getUserSearchControls());

                    // errorCount is reset only at the start of performSync, so user and group
                    // phases share one budget. Once more than maxErrors (1000) failures have been
                    // counted, this loop stops reading results. The do-while below then ends the
                    // paging too.
                    while ((results != null) && (results.hasMore()) && (errorCount <= maxErrors))
                    {
                        try
                        {
                            // A failure on one entry is counted and logged, and the loop moves on
                            // to the next entry.
                            SearchResult si = (SearchResult) results.next();
                            
                            if (logger.isInfoEnabled())
                            {
                                Object[] params_msg = {si.getName()};
                                String msg_from_maxmessages = null;
                                try {
								if (MXServer.getMXServer().getMaxMessageCache() != null) {
								msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer06").getMessage(params_msg);
								}
								} catch (Exception e_msg) {
								}
								finally {
								if (msg_from_maxmessages == null) {
								msg_from_maxmessages = "BMXAA6745I - User: " + si.getName();
								}
								}
								logger.info(msg_from_maxmessages);
                            }
                                                    
                            Attributes attrs = si.getAttributes();
                            if (attrs != null)
                            {
                                SyncData userSyncData = new SyncData();
                                
                                NamingEnumeration ae = attrs.getAll();
                                
                                while (ae.hasMoreElements())
                                {
                                    Attribute attr = (Attribute) ae.next();
                                    String attrId = attr.getID();
                                    
                                    // Only the first value of a multi-valued attribute is kept. An
                                    // attribute with no values makes get(0) throw, which counts as
                                    // an error for this entry.
                                    if (attr.size() == 1)
                                    {
                                        Object obj = attr.get();
                                        // Values that are not strings, such as binary attributes,
                                        // are left out of the sync data and only logged at debug
                                        // level.
                                        if (obj instanceof String)
                                        {
                                            userSyncData.put(attrId, (String) attr.get());
                                        }
                                        else
                                        {
                                            if (logger.isDebugEnabled())
                                            {
                                                logger.debug("    Value not instance of String for attribute " + attrId +  " "+ obj);
                                            }                                            
                                        }
                                    }
                                    else
                                    {
                                        Object obj = attr.get(0);
                                        if (obj instanceof String)
                                        {
                                            userSyncData.put(attrId, (String) attr.get(0));
                                        }
                                        else
                                        {
                                            if (logger.isDebugEnabled())
                                            {
                                                logger.debug("    Value not instance of String for attribute " + attrId +  " "+ obj);
                                            }                                    
                                        }
                                    }                                    
                                }
                                
                                LdapSyncListener listener = getLDAPSyncListener();
                                if (listener != null)
                                {
                                    // Each event takes the user data map, so attribute ids are
                                    // mapped by the listener, not here.
                                    LdapSyncEvent event = new LdapSyncEvent(200, userSettings.getDataMap(), userSyncData);
                                    listener.syncUser(event);
                                    // Users are counted only when a listener exists. The count
                                    // drives both the commit interval and the summary message.
                                    noUsersSynchronized++;
                                }
                            }
                        }
                        catch (Exception e2)
                        {
                            // Per-entry failures, including listener exceptions, use up the shared
                            // error budget.
                            errorCount++;
                            Object[] params_msg = {e2.getMessage(), errorCount + ""};
                            String msg_from_maxmessages = null;
                            try {
							if (MXServer.getMXServer().getMaxMessageCache() != null) {
							msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer07").getMessage(params_msg);
							}
							} catch (Exception e_msg) {
							}
							finally {
							if (msg_from_maxmessages == null) {
							msg_from_maxmessages = "BMXAA6746E - Failed to perform user synchronization. "+ e2.getMessage() + " Error count = " + errorCount;
							}
							}
							logger.error(msg_from_maxmessages, e2);
                        }
                    } // inner while

                    // This commits only when the running count is an exact multiple of
                    // USER_SEARCH_PAGE_SIZE. For example, counts of 500 and 1000 commit here,
                    // while 1200 waits for the final commit. A count of 0 also commits, since 0 %
                    // 500 is 0. A failed or skipped entry can leave the count off a multiple,
                    // which defers commits to the end. A commit failure here is caught below and
                    // counted, not thrown.
                    commitUserChanges(noUsersSynchronized);
                    
                    // Examine the paged results control response
                    cookie = parseResponseControls(ctx.getResponseControls());
                    // Re-activate paged results
                    pageControl = new PagedResultsControl(getUserSearchPageSize(), cookie, Control.CRITICAL);
                    ctx.setRequestControls(new Control[] {pageControl});                    
                    
                }
                catch (Exception e1)
                {
                    errorCount++;
                    Object[] params_msg = {e1.getMessage(), errorCount + ""};
                    String msg_from_maxmessages = null;
                    try {
					if (MXServer.getMXServer().getMaxMessageCache() != null) {
					msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer07").getMessage(params_msg);
					}
					} catch (Exception e_msg) {
					}
					finally {
					if (msg_from_maxmessages == null) {
					msg_from_maxmessages = "BMXAA6746E - Failed to perform user synchronization. "+ e1.getMessage() + " Error count = " + errorCount;
					}
					}
					logger.error(msg_from_maxmessages, e1);
                }                                

            } while ((cookie!=null) && (cookie.length != 0) && (errorCount <= maxErrors)); 
            
            // The final commit covers whatever the per-page commits left open. It sits outside the
            // per-page try, so an SQL failure here escapes syncUsers as LdapSyncException.
            commitUserChanges();

        }
        catch (IOException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer08").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6747E - Failed to perform user synchronization.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
        catch (NamingException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer08").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6747E - Failed to perform user synchronization.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
        finally
        {
            // The search context is closed on every exit path, including thrown LdapSyncException.
            closeContext(ctx);
        }
    }
    
    /**
     * Commit the user changes if the number of objects processed is a multiple of the user search page size.
     * @param objectsProcessed
     * @throws LdapSyncException on error.
     * @see #USER_SEARCH_PAGE_SIZE 
     */
    protected void commitUserChanges(int objectsProcessed) throws LdapSyncException
    {
        // The interval uses the constant, not getUserSearchPageSize(). A subclass that changes the
        // page size keeps committing every 500 users.
        if (objectsProcessed %  USER_SEARCH_PAGE_SIZE == 0)
        {
            commitUserChanges();
        }
    }

    /**
     * Commit the user changes
     * @throws LdapSyncException on error 
     */
    protected void commitUserChanges() throws LdapSyncException
    {
        try
        {
            // Commits everything on the shared connection, not only user rows.
            connection.commit();
            if ( logger.isInfoEnabled() )
            {
                Object[] params_msg = {noUsersSynchronized + ""};
                String msg_from_maxmessages = null;
                try {
				if (MXServer.getMXServer().getMaxMessageCache() != null) {
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer09").getMessage(params_msg);
				}
				} catch (Exception e_msg) {
				}
				finally {
				if (msg_from_maxmessages == null) {
				msg_from_maxmessages = "BMXAA6748I - Processed " + noUsersSynchronized + " User changes.";
				}
				}
				logger.info(msg_from_maxmessages);
            }
        }
        catch (SQLException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer10").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6749E - Failed to commit user changes.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
    }    
    
    /**
     * Commit the group changes if the number of objects processed is a multiple of the group search page size.
     * @param objectsProcessed
     * @throws LdapSyncException on error.
     * @see #GROUP_SEARCH_PAGE_SIZE
     */
    protected void commitGroupChanges(int objectsProcessed) throws LdapSyncException
    {
        // The interval uses the constant, not getGroupSearchPageSize(), so it stays at 20 even if
        // the page size is overridden.
        if (objectsProcessed %  GROUP_SEARCH_PAGE_SIZE == 0)
        {
            commitGroupChanges();
        }
    }

    /**
     * Commit group changes 
     * @throws LdapSyncException on error.
     */
    protected void commitGroupChanges() throws LdapSyncException
    {
        try
        {
            // Commits everything on the shared connection, not only group rows.
            connection.commit();
            if ( logger.isInfoEnabled() )
            {
                Object[] params_msg = {noGroupsSynchronized + ""};
                String msg_from_maxmessages = null;
                try {
				if (MXServer.getMXServer().getMaxMessageCache() != null) {
				msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer11").getMessage(params_msg);
				}
				} catch (Exception e_msg) {
				}
				finally {
				if (msg_from_maxmessages == null) {
				msg_from_maxmessages = "BMXAA6750I - Processed " + noGroupsSynchronized + " Group changes.";
				}
				}
				logger.info(msg_from_maxmessages);
            }
        }
        catch (SQLException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer12").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6751E - Failed to commit group changes.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
    }    
    



    /**
     * Parse the response controls & extract paged-results cookie from it.
     * 
     * @param controls response controls received
     * @return cookie for the paged results
     * @throws javax.naming.NamingException on failure
     */

    private byte[] parseResponseControls(Control[] controls) throws NamingException 
    {
        byte[] cookie = null;
        if (controls != null)
        {
            for (int i = 0; i < controls.length; i++)
            {
                // Both the com.sun and the javax.naming.ldap response control types are accepted.
                // If several are present, the last one in the array supplies the cookie.
                if (controls[i] instanceof PagedResultsResponseControl)
                {
                    PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
                    cookie = prrc.getCookie();
                }
                else if (controls[i] instanceof javax.naming.ldap.PagedResultsResponseControl)
                {
                    javax.naming.ldap.PagedResultsResponseControl prrc = (javax.naming.ldap.PagedResultsResponseControl) controls[i];
                    cookie = prrc.getCookie();                 
                }
            }
        }
        // A missing response control, or one without a cookie, becomes an empty array. Callers end
        // paging on length 0, so a server that does not page produces exactly one pass.
        return (cookie == null) ? new byte[0] : cookie;
    }    
    
    /**
     * Determine the synchronization need.
     * @throws psdi.security.ldap.LdapSyncException on failure.
     */
    protected abstract void determineSynchronizationNeed() throws LdapSyncException;    
    
    /**
     * Return the object class to be used during user search.
     * @return object class name for a user
     */
    protected abstract String getUserObjectClass();    
        
    /**
     * Returns group object class to be used during group search.
     * @return object class name of a group
     */
    protected abstract String getGroupObjectClass();
    
    /**
     * Returns the user DN attribute name.
     * @return Name of the attribute to be used to store user DNs
     */
    protected abstract String getUserDNAttributeName();
    
    /**
     * Returns the group DN attribute name.
     * @return Name of the attribute to be used to store group DNs 
     */
    protected abstract String getGroupDNAttributeName();    
    
    /**
     * Returns the group member attribute name.
     * @return Name of the attribute containing information about group member
     */
    protected String getGroupMembersAttribute()
    {
        return groupSettings.getMemberDataMap().getMemberAttribute();
    }
    
    /**
     * Returns the attribute name to be used while querying for a user inside the group search.
     * @return Name of the attribute to be used in the LDAP query for group members
     */
    protected String getGroupMemberAsUserAttribute()
    {
        return groupSettings.getMemberDataMap().getMemberUserAttribute();        
    }

    /**
     * Returns the attribute name to be used while querying for subgroup inside the group search.
     * @return Name of the attribute to be used in the LDAP query for subgroups
     */
    protected String getGroupMemberAsGroupAttribute()
    {
        return groupSettings.getMemberDataMap().getMemberGroupAttribute();        
    }  
    
    /**
     * Returns the search base DN to be used for searching Groups in the LDAP
     * @return search base DN
     */
    protected String getGroupSearchBase()
    {
        return groupSettings.getBaseDN();
    }
    
    /**
     * Returns the search filter to be used while searching Groups in the LDAP
     * @return search filter
     */
    protected String getGroupSearchFilter()
    {
        return groupSettings.getSearchFilter();
    }
        
    
    /**
     * Return Search Controls for the group search
     * @return search controls
     */
    protected SearchControls getGroupSearchControls()
    {
        SearchControls constraints = new SearchControls();
        constraints.setSearchScope(getGroupSearchScope()); 
        constraints.setReturningAttributes(getGroupAttributes());
    
        return constraints;
    }
    
    /**
     * Return list of attributes to be returned during group search
     * @return list of attributes
     */
    protected String[] getGroupAttributes()
    {
        return groupSettings.getAttributeArray();
    }    
    
    /**
     * Returns the search scope to be used for group search
     * @return search scope
     */
    protected int getGroupSearchScope()
    {        
        return groupSettings.getSearchScopeAsInt();
    }    
    
    /**
     * Returns the number of search results per page during the group search.
     * @return page size
     */
    protected int getGroupSearchPageSize()
    {
        return GROUP_SEARCH_PAGE_SIZE;
    }
    
    /**
     * Performs the group synchronization using LDAP search with paging.
     * @throws LdapSyncException on failure.
     * @see #getGroupSearchPageSize()
     * @see #getGroupSearchFilter() 
     * @see #getGroupSearchBase() 
     * @see #getGroupSearchControls() 
     */
    protected void syncGroups() throws LdapSyncException
    {
        LdapContext ctx = null;
        try
        {
            ctx = createSearchLdapContext();
            
            byte[] cookie = null;
            Control pageControl = new PagedResultsControl(getGroupSearchPageSize());
            Control[] resultControls = new Control[] {pageControl};
            ctx.setRequestControls(resultControls);

            if (logger.isDebugEnabled())
            {
                StringBuffer msg = new StringBuffer();
                msg.append("Synchronizing groups from base: {");
                msg.append(getGroupSearchBase());            
                msg.append("}, using filter: {");
                msg.append(getGroupSearchFilter());
                msg.append("}");
                logger.debug(msg.toString());
            }                        
            
            do
            {
                try
                {
                    NamingEnumeration results = null;

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Synchronizing Groups:");
                    }
    
                    results = ctx.search(getGroupSearchBase(), getGroupSearchFilter(), getGroupSearchControls());
    
                    // The error budget is shared with the user phase. If syncUsers has already
                    // pushed errorCount past maxErrors, this phase still runs one search but
                    // handles no results.
                    while ((results != null) && (results.hasMore()) && (errorCount <= maxErrors) )
                    {
                        try
                        {
                            SearchResult si = (SearchResult) results.next();
                            
                            if (logger.isDebugEnabled())
                            {
                                logger.debug(" group : " + si.getName());
                            }
                            
                            Attributes attrs = si.getAttributes();
                            if (attrs != null)
                            {
                                SyncData groupSyncData = new SyncData();
                                
                                int numOfAttributes = attrs.size();
                                
                                NamingEnumeration ae = attrs.getAll();
                                
                                while (ae.hasMoreElements())
                                {
                                    Attribute attr = (Attribute) ae.next();
                                    String attrId = attr.getID();
                                    
                                    if (attr.size() == 1)
                                    {
                                        Object obj = attr.get();
                                        // Non-string values are dropped silently here, with no
                                        // debug log as in the user phase.
                                        if (obj instanceof String)
                                        {
                                            groupSyncData.put(attrId, (String) attr.get());
                                        }
                                    }
                                    else
                                    {
                                        Object obj = attr.get(0);
                                        if (obj instanceof String)
                                        {
                                            groupSyncData.put(attrId, (String) attr.get(0));
                                        }
                                    }                                    
                                }
                                
                                LdapSyncListener listener = getLDAPSyncListener();
                                if (listener != null)
                                {
                                    // The group itself is handed to the listener before its
                                    // members are fetched. The same groupSyncData is then passed
                                    // on with the member set.
                                    LdapSyncEvent event = new LdapSyncEvent(300, groupSettings.getDataMap(), groupSyncData);
                                    listener.syncGroup(event);
                                    // The counter rises only when a listener is set. Member sync
                                    // below still runs without one, because syncGroupMembers
                                    // checks the listener itself.
                                    noGroupsSynchronized++;
                                }
                                
                                // The group DN attribute must be among the returned attributes. If
                                // it is missing, attrs.get returns null and the resulting
                                // exception counts as one error. The group event above has already
                                // been sent by then, but member sync is skipped.
                                String groupDN = attrs.get(getGroupDNAttributeName()).get().toString();
                                Set groupMembers = retrieveAllGroupMembers(groupDN);
                                syncGroupMembers(groupSyncData, groupMembers);
                            }
                        }
                        catch (Exception e2)
                        {
                            errorCount++;
                            Object[] params_msg = {e2.getMessage(), errorCount + ""};
                            String msg_from_maxmessages = null;
                            try {
							if (MXServer.getMXServer().getMaxMessageCache() != null) {
							msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer13").getMessage(params_msg);
							}
							} catch (Exception e_msg) {
							}
							finally {
							if (msg_from_maxmessages == null) {
							msg_from_maxmessages = "BMXAA6752E - Failed to perform group synchronization. "+ e2.getMessage() + " Error count = " + errorCount;
							}
							}
							logger.error(msg_from_maxmessages, e2);   
                        }
                    }// inner while
                    
                    // Commits when noGroupsSynchronized is a multiple of GROUP_SEARCH_PAGE_SIZE
                    // (20), e.g. at 20 and 40 but not at 45. Zero also matches.
                    commitGroupChanges(noGroupsSynchronized);
                    
                    // Examine the paged results control response
                    cookie = parseResponseControls(ctx.getResponseControls());
                    // Re-activate paged results
                    pageControl = new PagedResultsControl(getGroupSearchPageSize(), cookie, Control.CRITICAL);
                    ctx.setRequestControls(new Control[] {pageControl});
                }
                catch (Exception e1)
                {
                    errorCount++;
                    Object[] params_msg = {e1.getMessage(), errorCount + ""};
                    String msg_from_maxmessages = null;
                    try {
					if (MXServer.getMXServer().getMaxMessageCache() != null) {
					msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer13").getMessage(params_msg);
					}
					} catch (Exception e_msg) {
					}
					finally {
					if (msg_from_maxmessages == null) {
					msg_from_maxmessages = "BMXAA6752E - Failed to perform group synchronization. "+ e1.getMessage() + " Error count = " + errorCount;
					}
					}
					logger.error(msg_from_maxmessages, e1);                    
                }                
            } while ((cookie!=null) && (cookie.length != 0) && (errorCount <= maxErrors)); 
                                    
            // The final group commit escapes as LdapSyncException on failure, unlike the per-page
            // commit inside the loop.
            commitGroupChanges();

        }
        catch (IOException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer14").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6753E - Failed to perform group synchronization.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
        catch (NamingException e)
        {
            String msg_from_maxmessages = null;
            try {
			if (MXServer.getMXServer().getMaxMessageCache() != null) {
			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "abstractldapsynchronizer14").getMessage();
			}
			} catch (Exception e_msg) {
			}
			finally {
			if (msg_from_maxmessages == null) {
			msg_from_maxmessages = "BMXAA6753E - Failed to perform group synchronization.";
			}
			}
			throw new LdapSyncException(msg_from_maxmessages, e);
        }
        finally 
        {
            // The group search context is closed whether the phase succeeds or throws.
            closeContext(ctx);
        }        
    }        

    /**
     * Retrieves all group members for the given group DN
     * @param groupDN DN of the group whose members to be fetched
     * @return Retrieve Group Members
     * @throws psdi.security.ldap.LdapSyncException on failure.
     */
    protected abstract Set retrieveAllGroupMembers(String groupDN) throws LdapSyncException;
    
    
    /**
     * Fires an event to synchronize a given group members
     * @param groupSyncData
     * @param groupMembers set of subgroups/immediate members
     * @throws LdapSyncException
     */
    protected void syncGroupMembers(SyncData groupSyncData, Set groupMembers) throws LdapSyncException
    {
        LdapSyncListener listener = getLDAPSyncListener();
        if (listener != null)
        {
            // Called for every group with attributes, even one with an empty member set, so the
            // listener can act on empty groups.
            LdapSyncEvent event = new LdapSyncEvent(500, groupSettings.getMemberDataMap(), groupSyncData, groupMembers);
            listener.syncGroupMembers(event);
        }
    }   

    /**
     * Sets the LDAP Sync Listener
     * @param ldapSyncListener the listener to notify during synchronization
     */
    public void setLDAPSyncListener(LdapSyncListener ldapSyncListener)
    {
        this.ldapSyncListener = ldapSyncListener;
    }
    
    /**
     * Returns the LDAP Sync Listener
     * @return the ldapSyncListener
     */
    public LdapSyncListener getLDAPSyncListener()
    {
        return ldapSyncListener;
    }
    
}
