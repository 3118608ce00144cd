package psdi.iface.app.rcv;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTransSet;
import psdi.app.inventory.MatRecTransSetRemote;
import psdi.app.labor.ServRecTransRemote;
import psdi.app.labor.ServRecTransSet;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POServiceRemote;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxRCVProcess extends MicSetIn {

	MboRemote receiptMbo;
	MboSetRemote receiptMboSet;
	String extIssueType = null;
	String intIssueType = null;

	public MaxRCVProcess() throws MXException, RemoteException {
	}

	/**
	 * Runs once per message before any table is processed. Picks or creates the receipt MBO, fixes
	 * the quantity sign and sets processTable; returns 5 for a new receipt or return and 6 for an
	 * existing receipt awaiting inspection.
	 */
	public int checkBusinessRules() throws MXException, RemoteException {

		// A null action is treated as Add; any other action is rejected.
		if (!struc.isActionNull()
				&& !struc.getAction().equals("Add")) {
			// only the Add action is supported
			String[] params = { actionInd };
			MXApplicationException ex = new MXApplicationException("iface",
					"invalidActionInd", params);
			throw (ex);
		}
		// The external ISSUETYPE value is translated through the ISSUETYP domain, so a synonym
		// value still maps to RECEIPT or RETURN.
		extIssueType = struc.getCurrentData("ISSUETYPE");
		if (extIssueType == null) {
			extIssueType = "RECEIPT"; // Default
			intIssueType = "RECEIPT";
		} else {
			intIssueType = MXServer
					.getMXServer()
					.getMaximoDD()
					.getTranslator()
					.toInternalString(
							"ISSUETYP",
							extIssueType);
			if (intIssueType == null || !intIssueType
					.equals("RECEIPT")
					&& !intIssueType
							.equals("RETURN")) {
				throw new MXApplicationException("iface", "unsupportedrcpttype");
			}
		}
		UserInfo userInfo = getUserInfo();
		String siteID = struc.getCurrentData("POSITEID");
		// PONUM is required before either createReceipt or createReturn is called.
		if (struc.isCurrentDataNull("PONUM")) {
			String[] params = { "PONUM" };
			MXApplicationException ex = new MXApplicationException("iface",
					"missingdatafortxn", params);
			throw ex;
		}
		String ownerSysID = null;
		if (!struc.isCurrentDataNull("OWNERSYSID")) {
			ownerSysID = struc.getCurrentData("OWNERSYSID");
		}
		boolean toAddOrUpdate = true;
		if (intIssueType.equals("RECEIPT") == true) {
			// For an inspected receipt, reuse an existing receipt that is
			// waiting for inspection, if there is one.
			if (!struc.isCurrentDataNull("INSPECTED")
					&& struc.getCurrentDataAsBoolean("INSPECTED") == true) {
				// mbo becomes non-null only when a WINSP receipt exists, which also switches the
				// return value to 6.
				mbo = findWINSPMatRec();
				if (mbo != null)
					toAddOrUpdate = false;
			}
			// Also reached when INSPECTED is missing or false, since mbo is still null then.
			if (mbo == null) // No waiting receipt found: create a new one.
				mbo = ((POServiceRemote) ((AppService) this.getMboServer())
						.getMXServer().lookup("PO"))
						.createReceipt(
								userInfo,
								null, struc.getCurrentData("PONUM"),
								struc.getCurrentDataAsLong("POLINENUM"),
								ownerSysID, siteID);
		} else {
			mbo = ((POServiceRemote) ((AppService) this.getMboServer())
					.getMXServer().lookup("PO")).createReturn(userInfo, null,
					struc.getCurrentData("PONUM"),
					struc.getCurrentDataAsLong("POLINENUM"), ownerSysID, siteID);
		}
		double qty = 0;
		// receiptMbo and receiptMboSet are kept so that createMboSet hands back this same set
		// instead of building a new one.
		receiptMbo = mbo;
		receiptMboSet = mbo.getThisMboSet();
		if (receiptMboSet instanceof MatRecTransSet) {
			qty = struc.getCurrentDataAsDouble("RECEIPTQUANTITY");
			// Override the sign using IssueType set to RECEIPT or RETURN
			if (intIssueType.equals("RECEIPT")) {
				// The sign always follows the issue type, whatever the sender used: -3 on a
				// RECEIPT becomes 3, and 3 on a RETURN becomes -3.
				struc.setCurrentData("RECEIPTQUANTITY", Math.abs(qty));
			} else if (intIssueType.equals("RETURN")) {
				// For return, qty must be negative
				if (qty > 0)
					struc.setCurrentData("RECEIPTQUANTITY", qty * -1);
			}
			// processTable chooses which quantity field setAdditionalData and subclasses read
			// later.
			processTable = "MATRECTRANS";
		} else if (receiptMboSet instanceof ServRecTransSet) {
			qty = struc.getCurrentDataAsDouble("QTYTORECEIVE");
			// Override the sign using IssueType set to RECEIPT or RETURN
			if (intIssueType.equals("RECEIPT")) {
				struc.setCurrentData("QTYTORECEIVE", Math.abs(qty));
			} else if (intIssueType.equals("RETURN")) {
				// For return, qty must be negative
				if (qty > 0)
					struc.setCurrentData("QTYTORECEIVE", qty * -1);
			}
			processTable = "SERVRECTRANS";
		} else {
			// Not a supported MBO type.
			INTEGRATIONLOGGER.debug("this.processTable:" + processTable);
		}
		if (toAddOrUpdate)
			return 5; // newly created receipt or return
		else
			return 6; // existing receipt waiting for inspection
	}

	/**
	 * Keeps the parent checks but always returns 1, so the receipt set up in checkBusinessRules()
	 * is processed as is.
	 */
	public int checkBusinessRules(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {
		super.checkBusinessRules(mboSet, processTable);
		return 1;
	}

	/**
	 * Applies the rejected, accepted and cost data to the receipt and approves
	 * inspected receipts. Nothing is done for returns.
	 */
	public void setAdditionalData(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {
		// Relies on intIssueType having been set by checkBusinessRules() for this message.
		double qty = 0;
		if (intIssueType.equals("RETURN")) {
			// Nothing to do.
			return;
		}
		INTEGRATIONLOGGER.debug("Entering setAdditionalData()");
		if (receiptMboSet instanceof MatRecTransSet) {
			qty = struc.getCurrentDataAsDouble("RECEIPTQUANTITY");
		} else if (receiptMboSet instanceof ServRecTransSet) {
			qty = struc.getCurrentDataAsDouble("QTYTORECEIVE");
			// A service receipt with zero QTYTORECEIVE skips field validation, so it can still
			// pass through approval.
			if (qty == 0)
				// Don't want 0 quantity validated.
				((Mbo) mbo).getMboValue("qtytoreceive").setToBeValidated(false);
		}
		// Without inspection only the supplied REJECTQTY is used; with inspection the receipt is approved.
		POLineRemote poLineMbo = (POLineRemote) mbo.getMboSet("POLINE").getMbo(0);
		// Only the first POLINE of the receipt is consulted for the inspection flag.
		if (!poLineMbo.isInspectionRequired()) {
			if (struc.isInCurrentData("REJECTQTY"))
				mbo.setValue("rejectqtydisplay", struc.getCurrentData("REJECTQTY"),
						38L);
		} else {
			// Receipt quantity, accepted qty, and rejectedqty must match if we are doing approval.
			if (!struc.isCurrentDataNull("INSPECTED") && struc.getCurrentDataAsBoolean("INSPECTED") == true) {
				// With inspection the received quantity must split exactly into accepted plus
				// rejected: 10 received needs for example 7 accepted and 3 rejected. The check
				// compares doubles exactly.
				if (qty != struc.getCurrentDataAsDouble("ACCEPTEDQTY") + struc.getCurrentDataAsDouble("REJECTQTY")) {
					String[] msgparam = { struc.getCurrentData("RECEIPTQUANTITY"), struc.getCurrentData("ACCEPTEDQTY"),
							struc.getCurrentData("REJECTQTY") };
					throw new MXApplicationException("iface", "rcptqtymustmatch", msgparam);
				}
				INTEGRATIONLOGGER.debug("Doing approval of receipt");
				if (struc.isInCurrentData("ACCEPTEDQTY"))
					mbo.setValue("acceptedqty", struc.getCurrentDataAsDouble("ACCEPTEDQTY"),
							38L);
				if (struc.isInCurrentData("REJECTQTY"))
					mbo.setValue("rejectqtydisplay", struc.getCurrentData("REJECTQTY"),
							38L);
				if (receiptMboSet instanceof MatRecTransSet) {
					// The quantity is scaled by the PO line conversion factor: 4 ordered units
					// with conversion 12 set quantity to 48.
					mbo.setValue("quantity", qty * poLineMbo.getDouble("conversion"),
							2L);
					((MatRecTransSetRemote) receiptMboSet)
							.approveReceipts(struc.getCurrentDataAsDate("STATUSDATE"));
				} else if (receiptMboSet instanceof ServRecTransSet) {
					// A zero quantity leaves the existing quantity in place before approval.
					if (qty != 0) {
						mbo.setValue("quantity", qty * poLineMbo.getDouble("conversion"),
								2L);
					}
					((ServRecTransRemote) mbo).approve(struc.getCurrentDataAsDate("CHANGEDATE"),
							false);
				}
			}
		}
		// External costs overwrite the computed ones only when EXT_RCV_COST is present and true.
		if (!struc.isCurrentDataNull("EXT_RCV_COST") && struc.getCurrentDataAsBoolean("EXT_RCV_COST")) {
			// Use the externally supplied costs.
			mbo.setValue("CURRENCYUNITCOST", struc.getCurrentDataAsDouble("CURRENCYUNITCOST"),
					38L);
			mbo.setValue("CURRENCYLINECOST", struc.getCurrentDataAsDouble("CURRENCYLINECOST"),
					38L);
		}
		INTEGRATIONLOGGER.debug("Leaving setAdditionalData()");
	}

	/**
	 * Overridden to keep from creating another set.
	 *
	 */

	public MboSetRemote createMboSet(boolean isPrimary, MboRemote parentMbo,
			MosDetailInfo micInfo, String processTable)
			throws MXException, RemoteException {

		INTEGRATIONLOGGER.debug("Entering createMbo()");
		// Returns the set created in checkBusinessRules(), so the message data lands on the
		// receipt already built there.
		return receiptMboSet;

	}

	// Find WINSP receipt
	public MboRemote findWINSPMatRec() throws MXException, RemoteException {
		// Without INSPECTED true there is nothing to reuse, so null is returned and a new receipt
		// is created.
		if (struc.isCurrentDataNull("INSPECTED")
				|| struc.getCurrentDataAsBoolean("INSPECTED") == false) {
			return null;
		} else { // Only in cases where this is set to true we do all the
					// necessary checks.
			UserInfo userInfo = getUserInfo();
			String siteid = struc.getCurrentData("POSITEID"), ponum = struc
					.getCurrentData("PONUM");
			long polinenum = struc.getCurrentDataAsLong("POLINENUM");
			String status = "";
			// Get the PO.
			SqlFormat sqf = new SqlFormat(userInfo,
					"ponum = :1 and siteid=:2");
			sqf.setObject(1, "PO", "ponum", ponum);
			sqf.setObject(2, "PO", "siteid", siteid);
			MboSetRemote poMboSet = getMboServer().getMboSet(
					"PO", userInfo);
			poMboSet.setWhere(sqf.format());
			poMboSet.reset();
			// getMbo(0) returns null when PONUM and POSITEID match no PO, so the next dereference
			// of poMbo fails.
			PORemote poMbo = (PORemote) poMboSet
					.getMbo(0);
			MboSetRemote receiptSet;
			SqlFormat sqf1 = new SqlFormat(userInfo,
					"ponum = :1 and polinenum=:2 and siteid=:3");
			sqf1.setObject(1, "PO", "ponum", ponum);
			sqf1.setLong(2, polinenum);
			sqf1.setObject(3, "PO", "siteid", siteid);
			MboSetRemote poLineSet = poMbo.getMboSet("$_getMboSetPOLine",
					"POLINE", sqf1.format());
			poLineSet.reset();
			POLineRemote poLineMbo = (POLineRemote) poLineSet.getMbo(0);
			if (poLineMbo != null) {
				if (poLineMbo.isServiceType()) {// Service type of PO line
					receiptSet = poMbo.getMboSet("SERVRECTRANS");
				} else {
					receiptSet = poMbo.getMboSet("PARENTMATRECTRANS");
				}
				// The scan covers the receipts of this PO line and stops at the first one whose
				// status translates to WINSP.
				for (int i = 0; i < receiptSet.count(); i++) {
					MboRemote receipt = receiptSet.getMbo(i);
					// return the first WINSP status receipt, if exists.
					if (receipt == null)
						return (null);
					String extStatus = receipt.getString("status");
					status = MXServer.getMXServer().getMaximoDD().getTranslator()
							.toInternalString(
									"RECEIPTSTATUS",
									extStatus);
					if (status.equalsIgnoreCase(
							"WINSP") && receipt.getLong("polinenum") == polinenum) {
						return (receipt);
					}
				}
			}
		} // End of if
		return (null); // Did not find anything.
	}

}
