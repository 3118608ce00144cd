// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import psdi.mbo.MboSetRemote;

/** The meters of a work order. */
public interface WOMeterSetRemote extends MboSetRemote
{
}
