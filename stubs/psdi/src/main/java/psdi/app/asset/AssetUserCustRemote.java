// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

import psdi.mbo.MboRemote;

public interface AssetUserCustRemote extends MboRemote
{
}
