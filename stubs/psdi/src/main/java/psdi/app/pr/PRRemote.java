// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.pr;

import psdi.app.common.purchasing.PurchasingMboRemote;

/** A purchase requisition (PR). */
public interface PRRemote extends PurchasingMboRemote
{
}
