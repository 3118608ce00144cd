// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import psdi.mbo.MboRemote;

/** A work order, as its callers see it. */
public interface WORemote extends MboRemote
{
}
