// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commtmplt;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A communication template: sends its message about a record. */
public interface CommTemplateRemote extends MboRemote
{
    void sendMessage(MboRemote targetMbo, MboRemote originatingMbo) throws MXException, RemoteException;

    /** Sends the message about that record, with no log. */
    void sendMessage(MboRemote mbo) throws MXException, RemoteException;
}
