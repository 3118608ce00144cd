/*
 * Reacts to a location entered on a labor transaction. A non-null value passes the work order,
 * asset, labor code and, conditionally, GL debit account field names to the common location logic,
 * which then runs; the lookup list comes from a separate LOCATIONS set when the record is a
 * zombie.
 */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLocation;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldLabTransLocation extends FldCommonLocation {
    public FldLabTransLocation(final MboValue mbv) throws MXException, RemoteException {
        super(mbv, "");
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        final MboValue mboLocation = this.getMboValue();
        // A null location returns early, so no field names are set and the parent action never
        // runs.
        if (mboLocation.isNull()) {
            return;
        }
        this.setWonumField("wonum");
        this.setAssetnumField("assetnum");
        this.setLaborcodeField("laborcode");
        final Mbo mbo = mboLocation.getMbo();
        // The debit account field is passed only while its value contains '?', so a complete
        // account is not handed to the parent logic.
        if (mbo.getString("gldebitacct").contains("?")) {
            this.setGLDebitAcctField("gldebitacct");
        }
        super.action();
    }
    
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        final Mbo mbo = this.getMboValue().getMbo();
        // Zombie records take their list from a named LOCATIONS set rather than the parent's list.
        if (mbo.isZombie()) {
            return mbo.getMboSet("$ZOMBIE_LOCATIONS", "LOCATIONS");
        }
        return super.getList();
    }
}
