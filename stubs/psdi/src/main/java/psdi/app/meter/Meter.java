// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A meter: CONTINUOUS (a running count), CHARACTERISTIC (a value of a domain) or GAUGE. */
public class Meter extends Mbo implements MeterRemote
{
    public Meter(MboSet ms) throws RemoteException { super(ms); }

    public boolean isContinuous() throws MXException, RemoteException { return getString("METERTYPE").equalsIgnoreCase("CONTINUOUS"); }

    public boolean isCharacteristic() throws MXException, RemoteException { return getString("METERTYPE").equalsIgnoreCase("CHARACTERISTIC"); }
}
