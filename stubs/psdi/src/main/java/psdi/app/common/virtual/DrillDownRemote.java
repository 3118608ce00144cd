// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common.virtual;

import psdi.mbo.MboRemote;

/** The drill-down dialog's object: the site and the asset or location it starts from. */
public interface DrillDownRemote extends MboRemote
{
}
