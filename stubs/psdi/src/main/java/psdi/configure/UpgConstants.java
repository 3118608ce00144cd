// Stand-in for the absent upgrade framework: written from its callers in this project.
package psdi.configure;

/** Marks the upgrade and configuration steps; the present steps read no constant from it. */
public interface UpgConstants
{
}
