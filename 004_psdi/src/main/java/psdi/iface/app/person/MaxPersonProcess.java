/*
 * Handles inbound person records without extra rules: checkBusinessRules returns 1 for every set
 * and table, and setAdditionalData only writes entry and exit debug lines, so neither hook checks,
 * rejects or adds data.
 */
package psdi.iface.app.person;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxPersonProcess extends StatefulMicSetIn {
	public MaxPersonProcess() throws MXException, RemoteException {

	}

	public int checkBusinessRules(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules " + processTable);
		// Fixed at 1 whatever mboSet or processTable holds.
		int process = 1;
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules " + processTable);
		return process;
	}

	public void setAdditionalData(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {

		INTEGRATIONLOGGER.debug("Entering setAdditionalData " + processTable);
		INTEGRATIONLOGGER.debug("Leaving setAdditionalData " + processTable);
	}
}
