package psdi.iface.proc;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

import psdi.iface.mic.MicService;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.GLFormat;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/*
 *  This class will let us set data when we have proc assignments
 * 
 */
public class ProcProcesser {

	private List assignProc = null;
	private boolean isOut = true;
	private boolean isEvent = true;
	private String extSystem = null;
	private String intObjName = null;

	/**
	 * Constructor
	 *
	 * @param ifacename
	 * @param mosname
	 * @param tableName
	 * @param  hpath 
	 * @param  extSys
	 * @param  isOut 
	 * @param  isObject 
	 * @param  isEvent  
	 *
	 */
	public ProcProcesser(String ifacename, String mosname, String tableName,
			String hpath, String extSys, boolean isOut, boolean isObject,
			boolean isEvent) throws MXException, RemoteException {

		this.isOut = isOut;
		this.isEvent = isEvent;
		this.extSystem = extSys;
		this.intObjName = mosname;
		if (isOut) {
			// Outbound rules are looked up by interface and path only; inbound rules are split
			// into object-structure and MBO sets.
			assignProc = RulesCache.getInstance().getTableProcsOut(ifacename,
					hpath);
		} else {
			if (isObject)
				assignProc = RulesCache.getInstance().getTableProcsObjIn(
						ifacename, hpath);
			else
				assignProc = RulesCache.getInstance().getTableProcsMboIn(
						ifacename, hpath);
		}
	}

	/**
	 * This method will actually process the assignments in the proc rules and
	 * do the necessary substitutions.
	 *
	 * @param mbo   
	 * @param data   
	 *
	 */
	public int checkAssignmentProcs(MboRemote mbo, StructureData data)
			throws MXException, RemoteException {

		// see if there are any proc rules to perform the processing on, if
		// there are then process them

		MicUtil.INTEGRATIONLOGGER.debug("Entering checkAssignmentProcs ");
		// With no rules for this path the result is 1, the same as a run in which no rule caused a
		// skip.
		if (assignProc == null)
			return 1;
		else
			return processAssignments(mbo, data, assignProc);

	}

	/**
	 * This method will do the actual processing of the assignment rules.  It will run through
	 * all of the rules and perform the various actions required (set/combine/split/ifacecontrol/skip/warn/etc)
	 *
	 * @param mbo   
	 * @param data   
	 * @param allProcs   
	 *
	 */
	public int processAssignments(MboRemote mbo, StructureData data,
			List allProcs) throws MXException, RemoteException {

		boolean skipChildren = false;
		MboRemote realMbo = null;
		// The real MBO from the structure data is kept in step with the given MBO by every setter
		// below.
		if (mbo != null)
			realMbo = data.getRealMbo(mbo.getName());
		// loop through all of the rules on the table
		for (int i = 0; i < allProcs.size(); i++) {

			MaxIfaceProcInfo mir = (MaxIfaceProcInfo) allProcs.get(i);

			if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
				MicUtil.INTEGRATIONLOGGER.debug("Proc Name is "
						+ mir.getProcName());
			}
			String action;
			if (mir.isEnabled()) { // make sure the rule is enabled
				action = data.getAction();

				// without an action the rule runs if it is set for inserts or
				// updates; with an action the rule must be set to run on that
				// action (Add, Delete, Change/Replace)

				if (data.isActionNull() ? (mir.isInsert() || mir.isUpdate())
						: ((!action.equals("Add") || mir.isInsert())
								&& (!action.equals("Delete") || mir.isDelete())
								&& (!action.equals("Change") || mir.isUpdate())
								&& (!action.equals("Replace") || mir.isUpdate()))) {

					String procType = MXServer.getMXServer()
							.getMaximoDD()
							.getTranslator()
							.toInternalString("IFACEPROCTYPE",
									mir.getProcType());
					if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
						MicUtil.INTEGRATIONLOGGER.debug("Proc Type is "
								+ procType);
					}

					// Now check for any conditions on the actions.  If there
					// are any check them.
					boolean meetConditions = false;
					String condName = null;
					// The condition groups are OR'ed: the first group that passes stops the
					// search, and condName then names that group, which the STOP error reports. A
					// rule with no conditions always applies.
					if (mir.hasConditions()) {
						Map cond = mir.getConditions();
						Iterator e = cond.keySet().iterator();
						while (e.hasNext()) {
							condName = (String) e.next();
							ArrayList cols = (ArrayList) cond.get(condName);
							ConditionProcesser condProc = new ConditionProcesser();
							if (condProc.checkConditions(cols, mbo, mir, data,
									extSystem, isOut)) {
								meetConditions = true;
								break;
							}
						}
					} else
						meetConditions = true;

					if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
						MicUtil.INTEGRATIONLOGGER.debug("Meet condition "
								+ meetConditions);
					}

					if (meetConditions) {
						// for outbound processing that is not event based a
						// STOP is converted to a SKIP
						if (procType.equals("STOP") && isOut && isEvent == false)
							procType = "SKIP";

						if (procType.equals("STOP")) {
							// need to log the keys of the record-skip and
							// stop will skip the entire XML so need to log the
							// keys
							logKeyColInfo(data, mir.getHierarchyPath());
							if (mir.getProcMessage() == null) {
								String params[] = { mir.getProcName(),
										condName };
								throw new MXSystemException("iface",
										"assignproc", params);
							} else
								throw new MXSystemException("iface",
										mir.getProcMessage());

						} else if (procType.equals("SKIP")) {
							// log information about the object/mbo and keys of the record
							if (MicUtil.INTEGRATIONLOGGER.isInfoEnabled()) {
								if (mir.getProcMessage() == null) {
									MicUtil.INTEGRATIONLOGGER
											.info("Skip transaction for assignment "
													+ mir.getProcName());
								} else {
									UserInfo userInfo = MXServer.getMXServer()
											.getSystemUserInfo();
									MboSetRemote set = MXServer.getMXServer()
											.getMboSet("MAXMESSAGES", userInfo);
									SqlFormat sqf = new SqlFormat(userInfo,
											"msgkey = :1");
									sqf.setObject(1, "MAXMESSAGES", "MSGKEY",
											mir.getProcMessage());
									set.setWhere(sqf.format());
									// This assumes the message key exists in MAXMESSAGES; an empty
									// set gives no MBO to read the text from.
									MboRemote msg = set.moveFirst();
									MicUtil.INTEGRATIONLOGGER.info(msg
											.getString("value"));
								}
							}
							// need to log the keys of the record-skip and stop will skip the entire XML
							logKeyColInfo(data, mir.getHierarchyPath());

							// throw a skip exception to make sure the entire xml is skipped
							throw new MXSystemException("iface",
									"skip_transaction");

						} else if (procType.equals("SKIPRECORD")) {
							// do not process the record and skip it.
							MicUtil.INTEGRATIONLOGGER
									.info("Skip current MBO for assignment "
											+ mir.getProcName());
							// Returning 3 stops the remaining rules for this record, so rules
							// later in the list never run once a SKIPRECORD matches.
							return 3;
						} else if (procType.equals("SKIPCHILDREN")) {
							// skip on the children
							MicUtil.INTEGRATIONLOGGER
									.info("Skip children for assignment "
											+ mir.getProcName());
							// skip on entire children of this object
							skipChildren = true;
						} else if (procType.equals("SKIPRECORD")) {
							// do not process the record and skip it.
							MicUtil.INTEGRATIONLOGGER
									.info("Skip current MBO for assignment "
											+ mir.getProcName());
							return 3;
						} else if (procType.equals("REPLACE") || procType.equals("SET"))
							setReplaceColumns(mir, data, mbo, realMbo);
						else if (procType.equals("SPLIT"))
							setSplitColumns(mir, data, mbo, realMbo);
						else if (procType.equals("COMBINE"))
							setCombineColumns(mir, data, mbo, realMbo);
					}
				}
			}
		}

		MicUtil.INTEGRATIONLOGGER.debug("Leaving checkAssignmentProcs ");

		// if we need to skip the children then return the level up as a signal
		if (skipChildren)
			return 4;
		else
			return 1;

	}

	/**
	 * This method will handle the REPLACE and SET assignment proc rules
	 *
	 * @param procInfo
	 * @param mbo
	 */
	public void setReplaceColumns(MaxIfaceProcInfo procInfo,
			StructureData data, MboRemote mbo, MboRemote realMbo)
			throws MXException, RemoteException {

		MicUtil.INTEGRATIONLOGGER.debug("Entering setReplaceColumns ");
		Map replCols = procInfo.getReplaceDetails();
		Iterator e = replCols.keySet().iterator();
		MboRemote compMbo = null;
		MboSetRemote compSet = null;
		while (e.hasNext()) {
			String name = (String) e.next();
			ArrayList repl = (ArrayList) replCols.get(name);
			for (int i = 0; i < repl.size(); i++) {
				MaxReplaceProcInfo info = (MaxReplaceProcInfo) repl.get(i);
				String val = info.getValue();

				// if only null values are to be replaced, skip a value that is already set
				if (info.isReplaceNull() == true
						&& data.isCurrentDataNull(name) == false)
					continue;

				String type = info.getValueType();
				String setval = null;
				if (type.equals("IFACECONTROL")) {
					ControlsCache cntl = ControlsCache.getInstance();
					if (cntl.getInternalControlType(extSystem, val).equals(
							"CROSSREFERENCE")) {
						setval = cntl.getXREFControlValue(extSystem, val,
								data.getCurrentData("ORGID"),
								data.getCurrentData("SITEID"),
								data.getCurrentData(name), isOut);
						MicUtil.INTEGRATIONLOGGER.debug("Set vals " + setval);
					} else
						setval = cntl.getValueControl(extSystem, val,
								data.getCurrentData("ORGID"),
								data.getCurrentData("SITEID"));
				}

				else if (type.equals("VALUE"))

					setval = val;
				else if (type.equals("FIELD"))
					setval = data.getCurrentData(val);
				else if (type.equals("MBOFIELD")) {
					// Only the first MBO of the relation supplies the value, so a relation that
					// returns several rows gives an order-dependent result; an empty relation
					// throws rather than setting null.
					compSet = mbo.getMboSet(info.getRelation());
					if (compSet.isEmpty())
						throw new MXApplicationException("iface", "no_compdata");

					else {
						compMbo = compSet.moveFirst();
						setval = MicUtil.formatMboColumn(compMbo, val);
					}
				} else if (type.equals("MAXVAR")) {
					setval = MicUtil
							.getMaxVar(val, data.getCurrentData("ORGID"),
									data.getCurrentData("SITEID"));
				} else {
					// should not get here
					String params[] = { type };
					throw new MXApplicationException("iface",
							"invalidcomptype", params);
				}

				// now set the value in the MBO and then in the data array so
				// rest of the integration is aware of it
				if (isOut == false && mbo != null) {

					// Flag 64 is cleared before the value is set and set again afterwards, on both
					// the MBO and the real MBO, so the same attribute is changed under the same
					// conditions on both objects.
					mbo.setFieldFlag(name, 64L, false);
					if (realMbo != null)
						realMbo.setFieldFlag(name, 64L, false);
					// Only the type code decides how the string is parsed before it is set; a
					// non-numeric string for the numeric codes makes the parse throw, which aborts
					// the rest of this rule and the remaining rules.
					MboValueInfoStatic mvi = mbo.getMboValueInfoStatic(name);
					int maxType = mvi.getTypeAsInt();
					// convert the string according to the maximo type of the attribute
					if ((maxType == 3) || (maxType == 4) || (maxType == 5)) {
						Date dt = null;
						dt = ConversionUtil.stringToDate(setval);
						// The same access modifier (38) is passed on every setValue in this class,
						// so assigned values go in the same way whatever their type.
						mbo.setValue(name, dt, 38L);
						if (realMbo != null)
							realMbo.setValue(name, dt, 38L);
					} else if ((maxType == 11) || (maxType == 9)
							|| (maxType == 10) || (maxType == 8)) {
						mbo.setValue(name, Double.parseDouble(setval), 38L);
						if (realMbo != null)
							realMbo.setValue(name, Double.parseDouble(setval),
									38L);
					} else if (maxType == 6 || maxType == 7) {
						mbo.setValue(name, Long.parseLong(setval), 38L);
						if (realMbo != null)
							realMbo.setValue(name, Long.parseLong(setval), 38L);
					} else if (maxType == 12) {
						mbo.setValue(name, ConversionUtil
								.stringToBoolean(setval), 38L);
						if (realMbo != null)
							realMbo.setValue(name, ConversionUtil
									.stringToBoolean(setval), 38L);
					} else {
						mbo.setValue(name, setval, 38L);
						if (realMbo != null)
							realMbo.setValue(name, setval, 38L);
					}

					mbo.setFieldFlag(name, 64L, true);
					if (realMbo != null)
						realMbo.setFieldFlag(name, 64L, true);
				}
				// if this is a gl (type 13) then we need to set it properly, not just the gl string
				if (MicUtil.getMaximoType(procInfo.getTableName(), name) == 13) {
					GLFormat glformat = new GLFormat(setval, data
							.getCurrentData("ORGID"));
					data.setGL(name, glformat.getSegments());
					// Only the first entry of each column's replace list that is not skipped is
					// applied; the break leaves the list once a value has been set.
					break;
				} else {

					// set the new value in the data array
					data.setCurrentData(name, setval);
					break;
				}
			}
		}

		MicUtil.INTEGRATIONLOGGER.debug("Leaving setReplaceColumns ");
	}

	/**
	 * This method will perform the split operation and put the string in the various
	 * fields.
	 *
	 * @param procInfo
	 * @param mbo
	 */
	public void setSplitColumns(MaxIfaceProcInfo procInfo, StructureData data,
			MboRemote mbo, MboRemote realMbo) throws MXException,
			RemoteException {

		MicUtil.INTEGRATIONLOGGER.debug("Entering setSplitColumns ");
		Map trCols = procInfo.getTransformDetails();
		Iterator e = trCols.keySet().iterator();
		while (e.hasNext()) {

			// grab the colname from the hash map and get the current field from that
			String name = (String) e.next();
			ArrayList tr = (ArrayList) trCols.get(name);
			int end = 0;
			String val = null;
			String sep = null;
			if (MicUtil.getMaximoType(procInfo.getTableName(), name) == 13)
				val = data.getGL(name);
			else
				val = data.getCurrentData(name);
			int size = tr.size();
			if (val != null) {
				for (int i = 0; i < size; i++) {
					MaxTransformProcInfo info = (MaxTransformProcInfo) tr
							.get(i);
					// The separator is read once, from the first transform entry that names a
					// control, and is then used for every later piece of the same column.
					if (info.getIfaceControl() != null && sep == null) {
						sep = ControlsCache.getInstance().getValueControl(
								extSystem, info.getIfaceControl(),
								data.getCurrentData("ORGID"),
								data.getCurrentData("SITEID"));
					}
					if (MicUtil.INTEGRATIONLOGGER.isDebugEnabled()) {
						MicUtil.INTEGRATIONLOGGER.debug("In split curr value "
								+ val);
						MicUtil.INTEGRATIONLOGGER.debug("In split ch " + sep);
					}
					// Without a separator each piece has a fixed length; e.g. "ABCDEF" with
					// lengths 2 and 3 gives "AB" then "CDE", and the rest "F" goes to the next
					// field if there is one.
					if (sep == null)
						end = info.getFieldLength();
					else
						end = val.indexOf(sep);

					// indexOf gives -1 when no separator remains, so everything left becomes the
					// value of this field and the split ends.
					if (end == -1) {
						// if this is the last field then we need to use the remaining data
						if (val != null) {

							// set the substring as the value in the MBO
							if (isOut == false && mbo != null) {
								mbo
										.setFieldFlag(
												info.getTransFieldName(),
												64L,
												false);
								mbo.setValue(info.getTransFieldName(), val,
										38L);
								mbo
										.setFieldFlag(
												info.getTransFieldName(),
												64L,
												true);
								if (realMbo != null) {
                                    realMbo.setFieldFlag(
                                            info.getTransFieldName(),
                                            64L,
                                            false);
                                    realMbo.setValue(info.getTransFieldName(),
                                            val, 38L);
                                    realMbo.setFieldFlag(
                                            info.getTransFieldName(),
                                            64L,
                                            true);
                                }
							}

							data.setCurrentData(info.getTransFieldName(), val);
						}
						break;
					} else {
						// When the rest is no longer than the fixed length, the whole rest is used
						// and the later fields are left unchanged.
						if (val.length() <= end) {

							// at the end of the original column and the fields still to load are null so quit now
							if (isOut == false && mbo != null) {
								// set the remaining value into the field
								mbo
										.setFieldFlag(
												info.getTransFieldName(),
												64L,
												false);
								mbo.setValue(info.getTransFieldName(), val
										.substring(0), 38L);
								mbo
										.setFieldFlag(
												info.getTransFieldName(),
												64L,
												true);
								if (realMbo != null) {
                                    realMbo.setFieldFlag(
                                            info.getTransFieldName(),
                                            64L,
                                            false);
                                    realMbo.setValue(info.getTransFieldName(), val
                                            .substring(0),
                                            38L);
                                    realMbo.setFieldFlag(
                                            info.getTransFieldName(),
                                            64L,
                                            true);
                                }
							}
							data.setCurrentData(info.getTransFieldName(), val
									.substring(0));
							break;
						}
						// set the substring as the value in the MBO
						if (isOut == false && mbo != null) {
							mbo
									.setFieldFlag(info.getTransFieldName(),
											64L,
											false);
							mbo.setValue(info.getTransFieldName(), val
									.substring(0, end),
									38L);
							mbo
									.setFieldFlag(info.getTransFieldName(),
											64L,
											true);
							if (realMbo != null) {
                                realMbo.setFieldFlag(info.getTransFieldName(),
                                        64L, false);
                                realMbo.setValue(info.getTransFieldName(), val
                                        .substring(0, end),
                                        38L);
                                realMbo.setFieldFlag(info.getTransFieldName(),
                                        64L, true);
                            }
						}
						data.setCurrentData(info.getTransFieldName(), val
								.substring(0, end));
						// move past the part already used (and the separator)
						if (sep == null)
							val = val.substring(end);
						else
							val = val.substring(end + sep.length());
						if (val == null)
							break;
					}
				}
			}
		}

		MicUtil.INTEGRATIONLOGGER.debug("Leaving setSplitColumns ");
	}

	/**
	 * This method will perform the combine operation on various fields and put them in the field
	 * fields.
	 *
	 * @param procInfo
	 * @param mbo
	 */
	public void setCombineColumns(MaxIfaceProcInfo procInfo, StructureData data,
			MboRemote mbo, MboRemote realMbo) throws MXException,
			RemoteException {

		MicUtil.INTEGRATIONLOGGER.debug("Entering setCombineColumns ");
		Map trCols = procInfo.getTransformDetails();
		Iterator e = trCols.keySet().iterator();
		while (e.hasNext()) {

			// grab the colname from the hash map and get the current field from that
			String name = (String) e.next();
			ArrayList tr = (ArrayList) trCols.get(name);
			int size = tr.size();
			String newValue = null;
			String recValue = null;
			String res = null;
			String combValue = null;
			for (int i = 0; i < size; i++) {
				MaxTransformProcInfo info = (MaxTransformProcInfo) tr.get(i);
				res = info.getFieldName();
				String sep = null;
				if (info.getIfaceControl() != null)
					sep = ControlsCache.getInstance().getValueControl(
							extSystem, info.getIfaceControl(),
							data.getCurrentData("ORGID"),
							data.getCurrentData("SITEID"));
				// With a control, its value is appended; otherwise the current value of the named
				// field is used.
				if (info.getCombineType().equals("IFACECONTROL")) {
					combValue = info.getTransControlName();
					recValue = ControlsCache.getInstance().getValueControl(
							extSystem, combValue,
							data.getCurrentData("ORGID"),
							data.getCurrentData("SITEID"));
					// An empty part still adds its separator, so the positions of the parts stay
					// fixed; e.g. parts "A", null, "C" with "-" give "A--C".
					if (recValue == null) {
						if (sep != null) {
							if (newValue == null)
								newValue = sep;
							else
								newValue = newValue + sep;
						}
						continue;
					}
				} else {
					combValue = info.getTransFieldName();
					if (data.isCurrentDataNull(combValue)) {
						if (sep != null) {
							if (newValue == null)
								newValue = sep;
							else
								newValue = newValue + sep;
						}
						continue;
					}
					recValue = data.getCurrentData(combValue);
				}

				// The first non-empty part is taken without a separator in front; a separator is
				// only put in front when something has already been built.
				if (newValue == null)
					newValue = recValue;
				else if (sep == null)
					newValue = newValue + recValue;
				else
					newValue = newValue + sep + recValue;
			}
			// set the new value in the MBO
			if (isOut == false && mbo != null) {
				mbo.setFieldFlag(res, 64L, false);
				mbo.setValue(res, newValue, 38L);
				mbo.setFieldFlag(res, 64L, true);
				if (realMbo != null) {
                    realMbo.setFieldFlag(res,
                            64L, false);
                    realMbo.setValue(res, newValue, 38L);
                    realMbo.setFieldFlag(res,
                            64L, true);
                }
			}
			// res holds the field name of the last transform entry, so that entry decides which
			// attribute gets the combined value.
			if (MicUtil.getMaximoType(procInfo.getTableName(), res) == 13) {
				GLFormat glformat = new GLFormat(newValue, data
						.getCurrentData("ORGID"));
				data.setGL(res, glformat.getSegments());
			} else
				// set the new value in the data array
				data.setCurrentData(res, newValue);
		}
		MicUtil.INTEGRATIONLOGGER.debug("Leaving setCombineColumns ");

	}

	/*
	 *  Private method to log key column information for the particular mbo when cancelling (skip or stop) this transaction
	 */
	private void logKeyColInfo(StructureData data, String hpath)
			throws MXException, RemoteException {

		// get name of current mbo for which the assignment proc rule failed
		String mboName = data.getCurrentData().getName();

		// this variable will be used as the final returned value for the currKeyColInfo...
		String currKeyColInfo = null;

		// this variable will be used as the final returned value for the primaryKeyColInfo...
		String primaryKeyColInfo = null;

		// this variable will be used in construction the message to be logged to the log file
		String msg = "Skipping.....key values found to be: ";

		// get the key columns for the current MBO and slap 'em into the log
		currKeyColInfo = getKeyColInfo(intObjName, mboName, hpath, data, false);
		msg += currKeyColInfo;

		// get name of primary mbo as well and if different from currKeyColInfo, add the value to log
		String primaryObjectName = data.getPrimaryObjectName();
		// The parent noun's keys are added only when the failing record is not itself the primary
		// object.
		if (!mboName.equals(primaryObjectName)) {
			// if we use the primaryKeyColInfo, then be sure to set the data back to the current position
			Element currPos = data.getCurrentData();
			// set current data in the StructureData obj to the primary mbo so we can get its key col info
			data.setAsCurrent(data.getPrimaryObject());
			primaryKeyColInfo = getKeyColInfo(intObjName, primaryObjectName,
					hpath, data, true);
			//  now update the message for the log file
			msg += " when Parent Noun key is: " + primaryKeyColInfo;
			// don't forget to reset the data obj back to its current position!
			data.setAsCurrent(currPos);
		}
		MicUtil.INTEGRATIONLOGGER.info(msg);

	} //logKeyColInfo

	/*
	 *  Private method to retrieve key column information for the specified mbo
	 */
	private String getKeyColInfo(String intObjName, String mboName,
			String hpath, StructureData data, boolean isPrimary)
			throws MXException, RemoteException {

		MosDetailInfo detInfo = null;

		// get all key colnames for this mbo
		ObjectStructureCache interDD = ((MicService) MXServer.getMXServer()
				.lookup("MIC")).getIntegrationDD();

		// if this is the "primary" mbo (i.e., not contained within an indentifier's MOS structure),
		// then we need to invoke getPrimaryMosDetailInfo()
		if (isPrimary)
			detInfo = interDD.getMosInfo(intObjName).getPrimaryMosDetailInfo();
		else
			detInfo = interDD.getMosInfo(intObjName).getMosDetailInfo(hpath);

		String keys[] = MicUtil.getKeyArray(detInfo.getObjectName());

		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		String keyColInfo = null;
		String currMboName = null;
		// used in the case where we pop up to parent mbos to find key column info
		Element origPos = data.getCurrentData();
		String primaryObjectName = data.getPrimaryObjectName();

		// run thru the key array and for each col, get its value from the current mbo...
		if (keys != null) {
			String keyColName = null;
			String keyColData = null;

			for (int i = 0; i < keys.length; i++) {

				// get colname and colvalue...
				keyColName = keys[i];

				// The key's type is read from the MBO set's metadata so that GL keys can be shown
				// in their external form.
				int maxType = MXServer.getMXServer().getMboSet(mboName,
						userInfo).getMboSetInfo().getMboValueInfo(keyColName)
						.getTypeAsInt();

				if (data.isInCurrentData(keyColName)) {

					if (maxType == 13) {
						// get the external gl format in order to load into the data element
						keyColData = data.getGL(keyColName);
					} else
						keyColData = data.getCurrentData(keyColName);
				} else {

					// value not found in the current object...try checking the parent objects
					// up to the primary object

					currMboName = data.getCurrentData().getName();
					if (!currMboName.equals(primaryObjectName)) {

						boolean found = false;
						// The search climbs parent by parent and stops at the primary object, so
						// at most the path up to the noun is searched.
						do {

							// still not found and the parent is not null so set parent and try the get again
							data.setParentAsCurrent();
							currMboName = data.getCurrentData().getName();
							if (data.isInCurrentData(keyColName)) {
								keyColData = data.getCurrentData(keyColName);
								// we found the value, so set current flag back to proper position and break out
								data.setAsCurrent(origPos);
								found = true;
								break;
							}
						} while (!currMboName.equals(primaryObjectName));

						// if the value was not found in any of the parents, continue with something so this doesn't error out
						if (!found) {
							// A placeholder is logged instead of an error so that a missing key
							// does not hide the skip or stop being logged.
							keyColData = "WARNING - VALUE NOT FOUND";

							// reset the current flag to the proper position
							data.setAsCurrent(origPos);
						}
					} else {
						keyColData = "WARNING - VALUE NOT FOUND";
					}
				} // else
				if (keyColInfo != null)
					keyColInfo += ", " + keyColName + " : " + keyColData;
				else
					keyColInfo = keyColName + " : " + keyColData;

			} //for
		} //if

		// With no key columns the result is null, which is appended to the log message as the text
		// "null".
		return keyColInfo;

	} //getKeyColInfo


}
