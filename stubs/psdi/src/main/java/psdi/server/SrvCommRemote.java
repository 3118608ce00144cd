// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.rmi.Remote;

/** Communication among the servers of one database. */
public interface SrvCommRemote extends Remote
{
}
