// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.workorder;

import psdi.mbo.MboRemote;

/** A meter of a work order (WOMETER). */
public interface WOMeterRemote extends MboRemote
{
}
