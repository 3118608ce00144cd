// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import psdi.mbo.MboRemote;

/** A parent-child link of two locations in one system. */
public interface LocHierarchyRemote extends MboRemote
{
}
