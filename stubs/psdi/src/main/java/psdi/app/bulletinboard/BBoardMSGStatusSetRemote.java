// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import psdi.mbo.MboSetRemote;

/** The viewed status of bulletin board messages for users. */
public interface BBoardMSGStatusSetRemote extends MboSetRemote
{
}
