// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import psdi.mbo.MboRemote;

/** A bulletin board message. */
public interface BBRemote extends MboRemote
{
}
