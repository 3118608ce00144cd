// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.financial;

import psdi.mbo.MboSetRemote;

public interface TaxTypeSetRemote extends MboSetRemote
{
}
