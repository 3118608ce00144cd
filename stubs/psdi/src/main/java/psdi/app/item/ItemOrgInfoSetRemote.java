// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import psdi.mbo.MboSetRemote;

/** The organization-level details (status, tax codes) of items. */
public interface ItemOrgInfoSetRemote extends MboSetRemote
{
}
