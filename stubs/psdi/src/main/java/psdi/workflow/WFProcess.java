// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A workflow process revision. */
public class WFProcess extends Mbo
{
    private int noteUID;

    public WFProcess(MboSet ms) throws RemoteException { super(ms); }

    /** The next notification number of this revision: one above those it already has. */
    public int nextNoteUID() throws MXException, RemoteException
    {
        if (noteUID == 0)
        {
            psdi.mbo.MboSetRemote notes = getMboSet("$notes", "WFNOTIFICATION", "processname = :processname and processrev = :processrev");
            for (int i = 0; notes.getMbo(i) != null; i++) noteUID = Math.max(noteUID, notes.getMbo(i).getInt("UNIQUEID"));
        }
        return ++noteUID;
    }
}
