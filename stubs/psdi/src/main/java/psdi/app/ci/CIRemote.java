// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.ci;

import psdi.mbo.MboRemote;

public interface CIRemote extends MboRemote
{
}
