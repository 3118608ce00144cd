// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A MAXLOGGER row, written as log4j settings. */
public interface MaxLoggerRemote extends MboRemote
{
    String write() throws MXException, RemoteException;
}
