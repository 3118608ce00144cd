// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import psdi.mbo.MboRemote;

/** A meter reading taken from a deployed meter. */
public interface ReadingRemote extends MboRemote
{
}
