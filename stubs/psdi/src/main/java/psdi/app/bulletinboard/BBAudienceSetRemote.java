// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.bulletinboard;

import psdi.mbo.MboSetRemote;

/** The audiences of bulletin board messages (BBOARDAUDIENCE: a person group, an organization or a site). */
public interface BBAudienceSetRemote extends MboSetRemote
{
}
