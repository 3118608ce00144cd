// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import psdi.mbo.MboSetRemote;

/** Purchase requisitions. */
public interface PRSetRemote extends MboSetRemote
{
}
