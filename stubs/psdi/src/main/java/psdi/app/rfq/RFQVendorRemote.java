// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.rfq;

import psdi.mbo.MboRemote;

/** A vendor of a request for quotation (RFQVENDOR). */
public interface RFQVendorRemote extends MboRemote
{
}
