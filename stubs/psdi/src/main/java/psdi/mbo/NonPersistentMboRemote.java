// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** An object that lives only in memory. */
public interface NonPersistentMboRemote extends MboRemote
{
}
