// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** A set whose objects live only in memory. */
public interface NonPersistentMboSetRemote extends MboSetRemote
{
}
