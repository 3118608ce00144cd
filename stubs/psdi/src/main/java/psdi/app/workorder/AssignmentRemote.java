// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import psdi.mbo.MboRemote;

/** A labor assignment of a work order. */
public interface AssignmentRemote extends MboRemote
{
}
