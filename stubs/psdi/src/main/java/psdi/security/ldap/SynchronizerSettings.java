// Stand-in for the absent server framework: written from its callers in this project.
package psdi.security.ldap;

/** Which synchronizer class runs and which adapter hears it. */
public class SynchronizerSettings
{
    private final String synchronizerClassName, adapterClassName;

    public SynchronizerSettings(String synchronizerClassName, String adapterClassName)
    {
        this.synchronizerClassName = synchronizerClassName;
        this.adapterClassName = adapterClassName;
    }

    public String getSynchronizerClassName() { return synchronizerClassName; }
    public String getAdapterClassName() { return adapterClassName; }
}
