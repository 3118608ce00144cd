// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.person;

import psdi.mbo.MboSetRemote;

/** A set of person records. */
public interface PersonSetRemote extends MboSetRemote
{
}
