// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** An object linked to a parent of its own kind. */
public interface LinkedMboRemote extends MboRemote
{
}
