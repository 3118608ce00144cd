// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.location;

import psdi.mbo.MboRemote;

public interface LocationSpecRemote extends MboRemote
{
}
