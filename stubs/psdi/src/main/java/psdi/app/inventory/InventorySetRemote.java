// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import psdi.mbo.MboSetRemote;

public interface InventorySetRemote extends MboSetRemote
{
}
