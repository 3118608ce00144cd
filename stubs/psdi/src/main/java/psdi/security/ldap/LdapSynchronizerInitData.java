// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

import psdi.util.logging.MXLogger;

/** The settings a synchronizer starts with. */
public class LdapSynchronizerInitData
{
    private final SynchronizerSettings synchronizerSettings;
    private final LdapContextSettings contextSettings;
    private final UserSettings userSettings;
    private final GroupSettings groupSettings;
    private final MXLogger logger, sqlLogger;

    public LdapSynchronizerInitData(SynchronizerSettings synchronizerSettings, LdapContextSettings contextSettings,
            UserSettings userSettings, GroupSettings groupSettings, MXLogger logger, MXLogger sqlLogger)
    {
        this.synchronizerSettings = synchronizerSettings;
        this.contextSettings = contextSettings;
        this.userSettings = userSettings;
        this.groupSettings = groupSettings;
        this.logger = logger;
        this.sqlLogger = sqlLogger;
    }

    public SynchronizerSettings getSynchronizerSettings() { return synchronizerSettings; }
    public LdapContextSettings getContextSettings() { return contextSettings; }
    public UserSettings getUserSettings() { return userSettings; }
    public GroupSettings getGroupSettings() { return groupSettings; }
    public MXLogger getLogger() { return logger; }
    public MXLogger getSqlLogger() { return sqlLogger; }
}
