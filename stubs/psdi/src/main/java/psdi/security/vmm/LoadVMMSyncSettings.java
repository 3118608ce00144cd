// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.vmm;

import psdi.security.ldap.LoadSyncSettings;

/** The parameter values of a member repository synchronization instance. */
public class LoadVMMSyncSettings extends LoadSyncSettings
{
}
