package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Ensures a primary system is not made into a network.
 */
public class FldLocSystemNetwork extends MboValueAdapter 
{
	/**
	 * @param mbv  the specified MBOValue
	 */
    public FldLocSystemNetwork(MboValue mbv) throws MXException {
        super(mbv);
    }

	/**
	 * Rejects setting 'network' on the primary system.
	 */
    @Override
	public void validate() throws MXException, RemoteException {

        MboValue mbv = getMboValue();

        // Clearing the flag is always allowed; only setting it is checked.
        if ( !mbv.getBoolean() )
            return;

        if ( mbv.getMbo().getBoolean("primarysystem") ) {
                // The value is reset before throwing so the record does not keep the rejected
                // true.
                mbv.setValue(false, 11L);
                throw new MXApplicationException("locations", "notprimary");
        }
    }
}
