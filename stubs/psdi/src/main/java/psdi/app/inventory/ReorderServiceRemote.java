// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.inventory;

import psdi.server.ServiceRemote;

/** The reorder service (REORDER). */
public interface ReorderServiceRemote extends ServiceRemote
{
    /** The location that stands for direct orders, which have no storeroom. */
    String DIRECTORDERONLY = "DIRECTORDERONLY";
}
