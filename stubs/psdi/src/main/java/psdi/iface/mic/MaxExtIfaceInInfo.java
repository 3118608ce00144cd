// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.List;

/** An enterprise service of an external system (MAXEXTIFACEIN): enabled or not, through the continuous queue or not. */
public class MaxExtIfaceInInfo
{
    private final String extSysName;
    private final boolean enabled, continuous;
    private final List<EnterpriseServiceInfo> services;

    MaxExtIfaceInInfo(String extSysName, boolean enabled, boolean continuous, List<EnterpriseServiceInfo> services)
    {
        this.extSysName = extSysName;
        this.enabled = enabled;
        this.continuous = continuous;
        this.services = services;
    }

    public String getExtSysName() { return extSysName; }
    public boolean isEnabled() { return enabled; }
    public boolean isContinuous() { return continuous; }
    /** The enterprise services of the row: none when the system does not have the interface. */
    public List<EnterpriseServiceInfo> getIntegrationService() { return services; }
}
