// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import psdi.mbo.MboSetRemote;

/** Contract lines. */
public interface ContractLineSetRemote extends MboSetRemote
{
}
