// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import psdi.mbo.MboRemote;

/** A row of the reorder pad (REORDERPAD). */
public interface ReorderRemote extends MboRemote
{
}
