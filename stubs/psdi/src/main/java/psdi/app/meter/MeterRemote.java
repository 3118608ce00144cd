// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** A meter definition (METER: METERNAME, METERTYPE, DOMAINID). */
public interface MeterRemote extends MboRemote
{
    boolean isContinuous() throws MXException, RemoteException;

    boolean isCharacteristic() throws MXException, RemoteException;
}
