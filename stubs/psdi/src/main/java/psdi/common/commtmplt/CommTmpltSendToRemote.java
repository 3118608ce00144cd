// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import psdi.mbo.MboRemote;

/** A recipient of a communication template (TYPE, SENDTOVALUE, SENDTO, CC, BCC). */
public interface CommTmpltSendToRemote extends MboRemote
{
}
