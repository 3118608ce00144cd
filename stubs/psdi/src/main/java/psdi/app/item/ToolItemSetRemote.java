// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

public interface ToolItemSetRemote extends psdi.mbo.MboSetRemote
{
}
