// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import psdi.mbo.MboSetRemote;

/** The set of inbound communications. */
public interface InboundCommSetRemote extends MboSetRemote
{
}
