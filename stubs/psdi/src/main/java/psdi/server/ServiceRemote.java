// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.Remote;

/** A service as MXServer.lookup hands it out. */
public interface ServiceRemote extends Remote
{
}
