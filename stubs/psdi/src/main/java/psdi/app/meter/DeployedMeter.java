// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A meter deployed on an asset or location (ASSETMETER, LOCATIONMETER): its meter and the checks of a new reading. */
public class DeployedMeter extends Mbo implements DeployedMeterRemote
{
    private boolean readingUpdate, skipDateUniquenessCheck;

    public DeployedMeter(MboSet ms) throws RemoteException { super(ms); }

    /** The METER row of METERNAME. */
    public MeterRemote getTheMeter() throws MXException, RemoteException
    {
        return (MeterRemote) getMboSet("$meter", "METER", "metername = :metername").getMbo(0);
    }

    /** A continuous reading (NEWREADING, or a delta over PREVIOUSREADING) may not pass the rollover. */
    public void validateReading(MboRemote reading) throws MXException, RemoteException
    {
        double value = reading.getDouble("NEWREADING");
        if (reading.getBoolean("ISDELTA")) value += reading.getDouble("PREVIOUSREADING");
        double rollover = reading.getDouble("ROLLOVER");
        if (rollover > 0 && value > rollover)
            throw new MXApplicationException("meter", "cantExceedRollover", new Object[] {reading.getString("NEWREADING"), reading.getString("ROLLOVER")});
    }

    /** The reading at that date: the last one unless it was taken after that date, then the one before it. */
    public double getReadingValueAsDouble(java.util.Date date) throws MXException, RemoteException
    {
        if (date != null && !isNull("LASTREADINGDATE") && getDate("LASTREADINGDATE").after(date)) return getDouble("PREVIOUSREADING");
        return getMboValue("LASTREADING") == null ? getDouble("PREVIOUSREADING") : getDouble("LASTREADING");
    }

    /** Whether the reading being entered corrects the last one rather than adding a new one. */
    public boolean getIsReadingUpdate() { return readingUpdate; }

    /** Lets a reading share its date with another. */
    public void setSkipDateUniquenessCheck(boolean skip) { skipDateUniquenessCheck = skip; }

    /** The reading entered from a work order's meter dialog is stamped with the work order's inspector. */
    public void handleAssetMeterLocMeterForWOEnterMeterReading() throws MXException, RemoteException
    {
        MboRemote wo = getOwner();
        if (wo != null && getMboValue("INSPECTOR").isNull() && wo.getMboValueInfoStatic("LEAD") != null && !wo.isNull("LEAD"))
            setValue("INSPECTOR", wo.getString("LEAD"), NOACCESSCHECK);
    }
}
