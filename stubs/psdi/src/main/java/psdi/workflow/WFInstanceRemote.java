// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A running workflow process on one record. */
public interface WFInstanceRemote extends MboRemote
{
    /** The record that the process runs on. */
    MboRemote getControlledMbo() throws MXException, RemoteException;
}
