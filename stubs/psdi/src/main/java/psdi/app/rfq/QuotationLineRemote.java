// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.rfq;

import psdi.mbo.MboRemote;

public interface QuotationLineRemote extends MboRemote
{
}
