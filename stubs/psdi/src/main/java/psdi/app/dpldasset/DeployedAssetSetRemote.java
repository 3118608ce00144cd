// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.dpldasset;

public interface DeployedAssetSetRemote extends psdi.mbo.MboSetRemote
{
}
