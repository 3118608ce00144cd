// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset.virtual;

public interface AssetUserCusDfltSetRemote extends psdi.mbo.MboSetRemote
{
}
