// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.rfq;

import psdi.mbo.MboRemote;

/** A request for quotation (RFQ). */
public interface RFQRemote extends MboRemote
{
}
