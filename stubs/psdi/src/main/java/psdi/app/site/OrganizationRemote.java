// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.site;

import psdi.mbo.MboRemote;

public interface OrganizationRemote extends MboRemote
{
}
