// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A communication log entry: a message sent about a record. */
public interface CommLogRemote extends MboRemote
{
    /** Takes the sender, recipients, subject and message of the template, resolved against the record that owns the log. */
    void copyFromTemplate(MboRemote template) throws MXException, RemoteException;

    /** Mails the entry. */
    void sendMessage() throws MXException, RemoteException;
}
