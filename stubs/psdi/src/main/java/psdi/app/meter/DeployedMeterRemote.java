// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import psdi.mbo.MboRemote;

/** A meter deployed on an asset or location. */
public interface DeployedMeterRemote extends MboRemote
{
}
