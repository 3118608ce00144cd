// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common.purchasing;

import psdi.mbo.StatefulMboRemote;

/** A purchasing header (PO, PR, RFQ, contract). */
public interface PurchasingMboRemote extends StatefulMboRemote
{
}
