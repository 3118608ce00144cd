package psdi.iface.app.rcv;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import psdi.app.asset.AssetSetRemote;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.MatRecTransSetRemote;
import psdi.app.inventory.virtual.AssetInputRemote;
import psdi.app.inventory.virtual.AssetInputSetRemote;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POSetRemote;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MaxRcvRotItmMProcess extends MaxRCVProcess {

	AssetSetRemote assetSetRemote = null;
	int currMboCount = 0;
	boolean processAsset = false;

	/**
	 * Receipt processing that also handles ASSET child data for rotating items: the assets are created through the
	 * ASSETINPUT set of the PO and then processed as children of the receipt.
	 *
	 */

	public MaxRcvRotItmMProcess() throws MXException, RemoteException {
	}

	/**
	 * Runs the receipt processing and, for a rotating item with ASSET child data, creates the assets of the
	 * receipt. The number of assets must match the received (or, with inspection, the accepted) quantity.
	 */
	public void setAdditionalData(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {

		// Assets only apply to material receipts; service receipts use the plain receipt processing
		// and returns do nothing in this override.
		if (processTable.equals("MATRECTRANS")) {
			if (intIssueType.equals("RETURN")) {
				return;
			}
			MboSetRemote rcvMbo = receiptMbo.getMboSet("ITEM");
			if (rcvMbo.isEmpty()) {
				super.setAdditionalData(mboSet, processTable);
			} else {
				// Items that are not rotating follow the plain receipt processing.
				if (!rcvMbo.moveFirst().getBoolean("rotating")) { // return
																	// non-rotating
																	// item
																	// back to
																	// super
					super.setAdditionalData(mboSet, processTable);
				} else {// we are here if item is rotating
					// The receipt data and any approval are applied first, so the asset counts are
					// checked against the final quantities.
					super.setAdditionalData(mboSet, processTable);

					// Assets are only handled when no inspection is required or the receipt is inspected
					POLineRemote poLineMbo = (POLineRemote) mbo.getMboSet("POLINE").getMbo(0);
					if (!poLineMbo.isInspectionRequired()
							|| !struc.isCurrentDataNull("INSPECTED") && struc.getCurrentDataAsBoolean("INSPECTED") == true) {
						List assets = struc.getChildrenData("ASSET");
						// If no assets provided then this is a normal MOS call.
						int assetNouns = 0;
						if (assets != null) {
							assetNouns = assets.size();
						}
						// When no ASSET child data is sent, processAsset stays false and the ASSET
						// children are returned code 3 in checkBusinessRules.
						if (assetNouns > 0) {
							processAsset = true;

							// Validate that received qty equals number of asset nouns supplied in this message
							// If inspection required confirm the accepted qty is equal.
							try {
								// Parse string as a number with an integer format; the message's numbers are
								// written with a decimal point, whatever the server's locale.
								NumberFormat numFmt = NumberFormat.getInstance(Locale.US);
								// Integer-only parsing stops at the decimal separator, so a
								// quantity of "5.7" is read as 5.
								numFmt.setParseIntegerOnly(true);
								int rcptQty = 0;
								int accQty = 0;
								if (!((POLineRemote) mbo.getMboSet("POLINE").getMbo(0)).isInspectionRequired()) {
									rcptQty = numFmt.parse(struc.getCurrentData("RECEIPTQUANTITY")).intValue();
									// Every received unit needs one ASSET entry: a receipt
									// quantity of 3 requires exactly 3 asset children.
									if (assetNouns != rcptQty) {
										throw new MXApplicationException("iface", "assetrcptqtymustmatch");
									}
								} else {
									accQty = numFmt.parse(struc.getCurrentData("ACCEPTEDQTY")).intValue();
									if (assetNouns != accQty) {
										throw new MXApplicationException("iface", "assetaccqtymustmatch");
									}
								}
							} catch (ParseException pe) {
								throw new MXApplicationException("system", "invalidnumber");
							}

							// The pending receipt is saved so that the PO's ASSETINPUT set can see
							// this receipt's rows.
							mxTrans.saveTransaction(mxTrans);

							// Get the PO and its AssetInput set
							// (associated with the current matrectrans)
							POSetRemote poSet = (POSetRemote) MXServer.getMXServer().getMboSet("PO", getUserInfo());
							poSet.setQbe("ponum", struc.getCurrentData("PONUM"));
							poSet.reset();
							poSet.setMXTransaction(mxTrans);
							// The INTEGRATION and SENDER flags travel with the transaction to the
							// asset creation that follows.
							poSet.getMXTransaction().put("INTEGRATION", true);
							if (this.getSender() != null)
								poSet.getMXTransaction().put("SENDER", this.getSender());
							PORemote po = (PORemote) poSet.moveNext();
							AssetInputSetRemote assetInputSet = (AssetInputSetRemote) po.getMboSet("ASSETINPUT");
							assetInputSet.setup();
							assetInputSet.autoNumberAll();
							assetInputSet.setDontAllowMEA(false);

							AssetInputRemote assetInput = null; // process only associated with the current matrectrans
							int i = 0;
							while (true) {
								assetInput = (AssetInputRemote) assetInputSet.getMbo(i);
								if (assetInput == null) {
									break;
								}
								// Rows of other receipts are deleted from the set before execute,
								// so assets are created for this receipt only. i still advances
								// past a deleted row.
								if (!assetInput.getString("matrectransid").equals(receiptMbo.getString("matrectransid"))) {
									assetInput.delete();
								}
								i++;
							}
							assetInputSet.execute();
							// Find the first receipt transaction of the PO
							MatRecTransSetRemote matRecSet = (MatRecTransSetRemote) po.getMboSet("PARENTMATRECTRANS");
							MatRecTransRemote receipt = null;
							int j = 0;
							while (true) {
								receipt = (MatRecTransRemote) matRecSet.getMbo(j);
								if (receipt == null) {
									break;
								}
								String extIssue = receipt.getString("issuetype");
								String issue = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
										"ISSUETYP", extIssue);
								if (issue.equalsIgnoreCase("RECEIPT")) {
									break;
								}
								j++;
							}

							// Empty shared asset set used for the ASSET child records
							SqlFormat sql = new SqlFormat("1=2");
							// The condition 1=2 matches no row, so the shared set begins empty and
							// the ASSET children are taken from it one by one.
							this.assetSetRemote = (AssetSetRemote) ((MboSet) receipt.getThisMboSet()).getSharedMboSet("ASSET", sql.format());
							assetInputSet.setDontAllowMEA(true);
						}
					}
				}
			}

		} else if (processTable.equals("SERVRECTRANS")) {
			super.setAdditionalData(mboSet, processTable);
		}

		INTEGRATIONLOGGER.debug("Leaving setAdditionalData()");
	}

	/**
	 * Overridden to return the shared asset set prepared in setAdditionalData() for the ASSET child records.
	 *
	 */
	public MboSetRemote createMboSet(boolean isPrimary, MboRemote parentMbo,
			MosDetailInfo mdi, String processTable)
			throws MXException, RemoteException {

		INTEGRATIONLOGGER.debug("Entering createMboSet()");
		MboSetRemote returnMboSet = null;

		if (!isPrimary && processTable.equals("ASSET") && this.processAsset) {
			returnMboSet = this.assetSetRemote;
		} else {
			returnMboSet = super.createMboSet(isPrimary, parentMbo, mdi, processTable);
		}

		INTEGRATIONLOGGER.debug("Leaving createMboSet()");
		return returnMboSet;
	}

	/* Resets the asset state before each message */
	public int checkBusinessRules() throws MXException, RemoteException {
		// The state is cleared per message so that assets from an earlier message are never handed
		// out again.
		this.processAsset = false;
		this.currMboCount = 0;
		if (this.assetSetRemote != null) {
			assetSetRemote.cleanup();
			assetSetRemote = null;
		}
		return super.checkBusinessRules();
	}

	/*
	 * Receipt tables use the parent processing; ASSET records are taken one by one from the shared asset set.
	 */
	public int checkBusinessRules(MboSetRemote mboSet, String processTable)
			throws MXException, RemoteException {
		if (processTable.equalsIgnoreCase("MATRECTRANS")
				|| processTable.equalsIgnoreCase("SERVRECTRANS")) {
			return super.checkBusinessRules(mboSet, processTable);
		} else if (processTable.equalsIgnoreCase("ASSET")) {
			if (this.processAsset) {
				// Each ASSET child takes the next asset in order; currMboCount is the index into
				// the shared set.
				mbo = assetSetRemote.getMbo(this.currMboCount);
				if (mbo != null) {
					currMboCount++;
					return 6;
				} else {
					if (INTEGRATIONLOGGER.isDebugEnabled()) {
						INTEGRATIONLOGGER.debug("******** Unexpected situation in Receipt-Asset fetch. currMboCount is:" + currMboCount);
					}
					// Returns 6 even when the assets run out, so any extra child is only logged.
					return 6;
				}
			} else
				return 3;
		}
		// Default behavior.
		return 1;
	}
}
