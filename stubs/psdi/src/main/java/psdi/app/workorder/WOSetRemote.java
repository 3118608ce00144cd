// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

/** Work orders, as their callers see them. */
public interface WOSetRemote extends MboSetRemote
{
}
