// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.item;

import psdi.mbo.MboRemote;

public interface ItemSpecRemote extends MboRemote
{
}
