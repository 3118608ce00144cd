// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A workflow assignment, as its callers see it. */
public interface WFAssignmentRemote extends MboRemote
{
    WFInstanceRemote getWFInstance() throws MXException, RemoteException;
}
