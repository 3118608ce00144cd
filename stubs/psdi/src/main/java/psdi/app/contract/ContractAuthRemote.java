// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import psdi.mbo.MboRemote;

/** A contract's authorization for a site and vendor (CONTRACTAUTH). */
public interface ContractAuthRemote extends MboRemote
{
}
