// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.persongroup;

import psdi.mbo.MboSetRemote;

/** The members of a person group. */
public interface PersonGroupTeamSetRemote extends MboSetRemote
{
}
