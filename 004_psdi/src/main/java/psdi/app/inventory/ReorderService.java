/*
 * Builds reorder worksheets in the reorderpad table for a storeroom, for direct-order work-plan
 * items or for one MR, and guards each target with rows in the reordermutex table. A getReorderSet
 * call first takes or checks the locks through changeState and clears the user's old reorderpad
 * rows. It then fills new rows with set-based SQL on one DBShortcut connection, commits, and
 * returns a reorderpad set filtered to those rows, with lock and item-status warnings attached.
 * getReorderSetForMR instead copies MR lines through the set and saves them. Locks are removed by
 * changeState with request type 2, by releaseLocks, by the ReorderLockMonitor thread after a
 * timeout, or at init for rows tagged with this server.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.mr.MRLineRemote;
import psdi.app.mr.MRRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ReorderService extends AppService implements
		ReorderServiceRemote {
	// items whose status does not allow reordering, reported as warnings
	static Vector<Object> itemList = new Vector<Object>();

	/**
	 * Constructor.
	 */
	public ReorderService() throws RemoteException {
	}

	/**
	 * Only hands the server to AppService; removing this server's leftover locks is done later, in
	 * init.
	 */
	public ReorderService(MXServer mxserver) throws RemoteException {
		super(mxserver);
	}

	// Changes the lock state of a reorder target without a key.
	// The returned date, when persisted, is used to determine
	// who has the lock for the resource.
	public java.util.Date changeState(UserInfo userInfo, int requestType,
			String targetType, String siteID, String orgID)
			throws MXException, RemoteException {

		// Delegates with a null key, which getMutexWhere and the insert accept only for
		// DIRECTORDER; a STOREROOM or MR target reaching this overload fails with InvalidArgument.
		return changeState(userInfo, requestType, targetType, null, siteID,
				orgID);
	}

	/**
	 * Debug calls in this class are guarded by isDebugEnabled, so the SqlFormat.format calls
	 * inside them run only when this logger is at debug level.
	 */
	MXLogger myLogger = MXLoggerFactory
			.getLogger("maximo.application.INVENTOR");

	// requestType 0 only checks that nobody holds the lock, 1 takes an
	// exclusive lock and 2 releases it.
	public synchronized java.util.Date changeState(UserInfo userInfo,
			int requestType, String targetType, String key, String siteID,
			String orgID) throws MXException, RemoteException {

		// synchronized serializes the check-then-insert of request type 1 for callers of this one
		// service instance, so two such calls here cannot both see an empty mutex set and both
		// insert. The DBShortcut connects only inside the branches that write SQL.
		DBShortcut dbShortcut = new DBShortcut();

		if (myLogger.isDebugEnabled()) {
			myLogger
					.debug("ReorderService::changeState()");
		}

		Date firstAdd = null;
		int TYPESTOREROOM = 0;
		int TYPEDIRECTORDER = 1;
		int TYPEMR = 2;

		// STOREROOM and MR locks are per key (storeroom location or MR number), so a null key for
		// them is rejected before any lookup; DIRECTORDER ignores the key. Any other type passes
		// here and is then rejected by getMutexWhere with InvalidRequest.
		if ((targetType.equalsIgnoreCase("STOREROOM") && key == null)
				|| (targetType.equalsIgnoreCase("MR") && key == null)) {
			Object[] params = { new Integer(requestType), targetType, key };
			(new MXApplicationException("reorder", "InvalidArgument", params))
					.printStackTrace();
			throw new MXApplicationException("reorder", "InvalidArgument",
					params);
		}

		// Existing mutex records for this target mean someone else holds it.
		String where = getMutexWhere(userInfo, targetType, key, siteID, orgID);
		// Loads the current mutex rows for the target; reset makes the new where clause take
		// effect before isEmpty or getMbo is read. A request type other than 0, 1 or 2 matches no
		// case, changes nothing and returns null.
		MboSetRemote mutexRecords = getMboSet("reordermutex", userInfo);
		mutexRecords.setWhere(where);
		mutexRecords.reset();

		switch (requestType) {
		case 0:

			// A preview only needs the target to be free; it writes no row, so this case returns
			// null.
			if (!mutexRecords.isEmpty()) {
				throw new MXApplicationException("reorder", "ForbidOtherAccess");
			}
			break;

		case 1:

			// The same emptiness test as case 0 runs first, so a second request on a target that
			// is already held, even by the same user, is refused with ForbidOtherAccess.
			if (!mutexRecords.isEmpty()) {
				throw new MXApplicationException("reorder", "ForbidOtherAccess");
			}

			try {

				// Each lock row is written with status EXCLUSIVE and reorderrunning set to the :NO
				// value, which is what ReorderLockMonitor and releaseLocks match when they remove
				// idle locks.
				SqlFormat s = new SqlFormat(
						userInfo,
						"insert into reordermutex\n"
								+ "(location, mrnum, status, type, insertdate, orgid, siteid, mxserverid, reorderrunning, username)\n"
								+ "values(:1,:2,'EXCLUSIVE',:3,:4, :5, :6, :7, :NO, :8)");

				// Server time of the insert, stored as insertdate and also returned;
				// ReorderLockMonitor later deletes only rows whose insertdate is not after this
				// value, so a lock taken again later survives an older monitor.
				firstAdd = MXServer.getMXServer().getDate();
				s.setTimestamp(4, firstAdd);
				s.setObject(3, "reordermutex", "type", targetType);

				// only the key that belongs to the target type is filled in
				if (targetType.equalsIgnoreCase("STOREROOM")) {
					// Unused key columns get an empty string; a STOREROOM lock on location CENTRAL
					// stores location CENTRAL with an empty mrnum, which the STOREROOM where
					// clause, having no mrnum term, still matches.
					s.setObject(1, "reordermutex", "location", key);
					s.setObject(2, "reordermutex", "mrnum", "");
				} else if (targetType.equalsIgnoreCase("DIRECTORDER")) {
					s.setObject(1, "reordermutex", "location", "");
					s.setObject(2, "reordermutex", "mrnum", "");
				} else if (targetType.equalsIgnoreCase("MR")) {
					s.setObject(1, "reordermutex", "location", "");
					s.setObject(2, "reordermutex", "mrnum", key);
				}

				s.setObject(5, "reordermutex", "orgid", orgID);
				s.setObject(6, "reordermutex", "siteid", siteID);

				MXSession mxsession = MXSession.getSession();

				// The host name joined with the server name identifies the writing server; init
				// deletes rows carrying this same value when the service starts.
				s.setObject(7, "reordermutex", "mxserverid", mxsession
						.getHost()
						+ mxsession.getServer());
				s.setObject(8, "reordermutex", "username", userInfo
						.getUserName());

				if (myLogger.isDebugEnabled()) {
					myLogger
							.debug("ReorderService::changeState():\n"
									+ s.format());
				}

				try {
					// The insert runs on its own connection and is committed at once, so the lock
					// is visible to other sessions before any reorderpad work starts. On
					// SQLException the work is rolled back and TryAgain is raised; the connection
					// is closed in every case.
					dbShortcut.connect(userInfo.getConnectionKey());
					dbShortcut.execute(1, s);

					if (myLogger.isDebugEnabled()) {
						myLogger.debug("-----------executed----" + s);
					}

					dbShortcut.commit();
				} catch (SQLException e) {
					try {
						dbShortcut.rollBack();
					} catch (Exception e2) {
						;
					}
					Object[] params = { e.getMessage() };
					throw new MXApplicationException("reorder", "TryAgain",
							params);
				} finally {
					dbShortcut.close();
				}

			} catch (Exception e) {
				// Catches every failure of the insert block, including the TryAgain thrown just
				// above, so callers of request type 1 only ever see ConflictDBAccess from this
				// step.
				e.printStackTrace();
				throw new MXApplicationException("reorder", "ConflictDBAccess");
			}

			break;

		case 2:

			if (myLogger.isDebugEnabled()) {
				myLogger
						.debug("ReorderService::changeState():in REORDEREXIT");
			}

			try {
				// A non-null first row means at least one lock exists. The delete reuses the same
				// where clause, so it removes every matching row, not only the one read; with no
				// rows nothing runs and the method returns null.
				if (mutexRecords.getMbo(0) != null) {
					SqlFormat s = new SqlFormat(userInfo,
							"delete from reordermutex \n" + "where " + where);

					try {
						dbShortcut.connect(userInfo.getConnectionKey());
						dbShortcut.execute(1, s);
						if (myLogger.isDebugEnabled()) {
							myLogger.debug("-----------executed----" + s);
						}
						dbShortcut.commit();
					} catch (Exception e) {
						try {
							dbShortcut.rollBack();
						} catch (Exception e2) {
							;
						}
						Object[] params = { e.getMessage() };
						throw new MXApplicationException("reorder", "TryAgain",
								params);
					} finally {
						dbShortcut.close();
					}
				}
			} catch (MXException e) {
				// An MXException from the lookup, or the TryAgain raised above, reaches the caller
				// as ConflictDBAccess.
				e.printStackTrace();
				throw new MXApplicationException("reorder", "ConflictDBAccess");
			}

			break;
		}

		// Non-null only after a successful request type 1; getReorderSet keeps it as the insert
		// date of the reorder set.
		return firstAdd;
	}

	// return the where clause for the mutex table.
	public String getMutexWhere(UserInfo userInfo, String targetType,
			String key, String siteID, String orgID) throws MXException,
			RemoteException {

		int TYPESTOREROOM = 0;
		int TYPEDIRECTORDER = 1;
		int TYPEMR = 2;

		// Same key rule as changeState, so the clause never binds a null location or MR number for
		// these two types.
		if ((targetType.equalsIgnoreCase("STOREROOM") && key == null)
				|| (targetType.equalsIgnoreCase("MR") && key == null)) {
			Object[] params = { targetType, key };
			throw new MXApplicationException("reorder", "InvalidArgument",
					params);
		}

		// where clause for the target type; an unknown type is rejected
		SqlFormat where;

		// orgID, siteID
		SqlFormat sorgsite = new SqlFormat(userInfo,
				"orgid=:1 and siteid=:2 and ");
		// The org and site prefix ends in "and " so it can be joined directly to the type-specific
		// part built below.
		sorgsite.setObject(1, "reordermutex", "orgid", orgID);
		sorgsite.setObject(2, "reordermutex", "siteid", siteID);

		// STOREROOMDIRECTORDER, used as the key of a combined set, matches either the storeroom's
		// own lock or a DIRECTORDER row with a null location, covering both targets in one clause.
		if (targetType.equalsIgnoreCase("STOREROOM")) {
			int targetTypeInt = TYPESTOREROOM;
			where = new SqlFormat(userInfo,
					"location=:1 and type=:2");
			where.setObject(1, "reordermutex", "location", key);
			where.setObject(2, "reordermutex", "type", targetType);
		} else if (targetType.equalsIgnoreCase("DIRECTORDER")) {
			int targetTypeInt = TYPEDIRECTORDER;
			where = new SqlFormat(userInfo,
					"type=:1");
			where.setObject(1, "reordermutex", "type", targetType);
		} else if (targetType.equalsIgnoreCase("MR")) {
			int targetTypeInt = TYPEMR;
			where = new SqlFormat(userInfo,
					"mrnum=:1 and type=:2");
			where.setObject(1, "reordermutex", "mrnum", key);
			where.setObject(2, "reordermutex", "type", targetType);
		} else if (targetType.equalsIgnoreCase("STOREROOMDIRECTORDER")) {
			where = new SqlFormat(userInfo,
					"((location=:1 and type=:2) or (location is null and type=:3))");
			where.setObject(1, "reordermutex", "location", key);
			where.setObject(2, "reordermutex", "type", "STOREROOM");
			where.setObject(3, "reordermutex", "type", "DIRECTORDER");
		} else {
			Object[] params = { new String(targetType) };
			throw new MXApplicationException("reorder", "InvalidRequest",
					params);
		}
		// Example: STOREROOM with key CENTRAL yields orgid=<org> and siteid=<site> and
		// location=<CENTRAL> and type=<STOREROOM>, values formatted by SqlFormat; DIRECTORDER
		// yields the prefix plus a type test only, so one direct-order lock covers the whole site.
		return sorgsite.format() + where.format();
	}

	// return the user name who has the lock
	public String whoHasLock(UserInfo userInfo, int lockType, String targetType,
			String key, String siteID, String orgID) throws MXException,
			RemoteException {

		// Reads the username of the first mutex row matching the clause changeState uses.
		// getReorderSet calls it only after changeState has refused access, that is, when such a
		// row was present.
		MboSetRemote mutexRecords = getMboSet("reordermutex", userInfo);
		mutexRecords.setWhere(getMutexWhere(userInfo, targetType, key, siteID,
				orgID));

		return mutexRecords.getMbo(0).getString("username");
	}

	/**
	 * Starts a thread that releases the lock for the given key once the
	 * configured preview timeout has passed.
	 */
	public void monitorThisLock(UserInfo ui, String type, String key,
			Date lockDate, String siteID) throws MXException, RemoteException {

		// The site record supplies the organization, which the mutex where clause needs together
		// with the site.
		MboSetRemote siteSet = getMboSet("site", ui);
		SqlFormat sql = new SqlFormat(ui, "siteid = :1");
		sql.setObject(1, "REORDERPAD", "SITEID", siteID);
		siteSet.setWhere(sql.format());
		siteSet.reset();
		String orgID = siteSet.getMbo(0).getString("orgid");

		// The monitor runs on a plain new thread and this method returns at once; the caller
		// learns nothing about whether the lock is later removed.
		Thread mt = new Thread(new ReorderLockMonitor(ui, type, key, lockDate,
				this, siteID, orgID));
		mt.start();
	}

	/**
	 * getReorderSet will attempt to show every relevant part in a reorder set
	 * or a warning why it can't be shown.
	 * 
	 * getReorderSet steps: - First, try to grant the reorder, depending on
	 * whether there is an accessible store room and whether directorder is
	 * enabled. If it cannot be granted, a warning is added (aborts if nothing
	 * can be granted) - Then, copy the relevant reorder information into the
	 * reorderpad.
	 * 
	 * errors Abort: when nothing can be granted. TryAgain: when an SQL
	 * statement cannot be executed
	 * 
	 */

	private synchronized ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, String where, String storeRoom,
			String siteID, int allowanceDays, boolean directOrder,
			boolean ignoreReorderPoint) throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::getReorderSet() at " + new Date());
		}

		Date lockDate;

		Vector warnings = new Vector();

		String originalWhere = where;
		String storeRoomForThisSet = storeRoom;
		String siteIDForThisSet = siteID;

		MboSetRemote siteSet = getMboSet("site", userInfo);
		SqlFormat sql = new SqlFormat(userInfo, "siteid = :1");
		sql.setObject(1, "REORDERPAD", "SITEID", siteIDForThisSet);
		siteSet.setWhere(sql.format());
		siteSet.reset();
		// The organization of the set is derived from the site rather than passed in; every lock
		// and reorderpad row of this call uses this site and org pair.
		String orgIDForThisSet = siteSet.getMbo(0).getString("orgid"); 

		String userForThisSet = userInfo.getUserName();

		DBShortcut dbShortcut = new DBShortcut();

		// A storeroom is required unless direct order is requested;
		// getReorderSetForDirectOrderOnly relies on this to pass a null storeroom.
		if (!directOrder && (storeRoom == null || storeRoom.equals(""))) {
			throw new MXApplicationException("reorder", "StoreRoomMissing");
		}

		boolean directOrderGranted = false;
		boolean storeRoomGranted = false;
		// whohaslock keeps the owner found for the last refused lock and is the parameter of the
		// Abort message when nothing is granted.
		String whohaslock = "";

		lockDate = null;

		// a where clause means there are storeroom parts to reorder
		if (originalWhere != null && !originalWhere.equals("")) {
			// A refusal is not fatal: it becomes a StoreRoomNotGranted warning naming the lock
			// owner, and the method goes on so that direct order may still be granted.
			try {
				// viewing only checks the lock, otherwise an exclusive lock is taken
				lockDate = changeState(userInfo,
						fromPreviewButton == true ? 0 : 1,
						"STOREROOM", storeRoomForThisSet, 
						siteIDForThisSet, orgIDForThisSet);
				storeRoomGranted = true;
			} catch (MXException e) {
				whohaslock = whoHasLock(userInfo,
						fromPreviewButton == true ? 0 : 1,
						"STOREROOM", storeRoomForThisSet, siteIDForThisSet, orgIDForThisSet);
				Object[] params = { storeRoomForThisSet, whohaslock };
				warnings
						.addElement(new MXApplicationException("reorder",
								"StoreRoomNotGranted", params));
			}
		}

		if (directOrder) {
			try {
				// lockDate is overwritten here, so when both locks are taken the set records the
				// direct-order insert date; for a preview both calls return null.
				lockDate = changeState(userInfo,
						fromPreviewButton == true ? 0 : 1,
						"DIRECTORDER", siteIDForThisSet, orgIDForThisSet);
				directOrderGranted = true;
			} catch (MXException e) {
				// The owner is looked up so the Abort message can name it, but the
				// DirectOrderNotGranted warning itself carries no parameters.
				whohaslock = whoHasLock(userInfo,
						fromPreviewButton == true ? 0 : 1,
						"DIRECTORDER", null, siteIDForThisSet, orgIDForThisSet);
				warnings
						.addElement(new MXApplicationException("reorder",
								"DirectOrderNotGranted"));
			}
		}

		// Example: a storeroom held by another user with direct order not requested leaves both
		// flags false, so the call ends with Abort and no reorderpad row is touched.
		if (directOrderGranted == false && storeRoomGranted == false) {
			throw new MXApplicationException("reorder", "Abort",
					new String[] { whohaslock });
		}

		// rollback to this point if any error occurs.
		try {
			// All fill SQL below runs on this one connection and is committed once at the end, so
			// a failing step leaves none of the new rows. cleanupBeforeAction opens a separate
			// connection of its own.
			dbShortcut.connect(userInfo.getConnectionKey());
			// Old rows of this user for the granted targets are deleted first, so the inserts that
			// follow do not pile onto rows from an earlier run.
			cleanupBeforeAction(userInfo, userForThisSet, storeRoom,
					storeRoomGranted, directOrderGranted, siteIDForThisSet);

			if (storeRoomGranted) {
				addStoreRoomParts(dbShortcut, userInfo, originalWhere,
						allowanceDays, userForThisSet, storeRoomForThisSet,
						siteIDForThisSet, orgIDForThisSet, ignoreReorderPoint);
				// Collects the inventory records the insert skipped because of their status, for
				// the warnings added near the end.
				getInvalidStatusInvItems(userInfo, originalWhere);
			}

			if (directOrderGranted) {
				if (myLogger.isDebugEnabled()) {
					myLogger
							.debug("ReorderService::getReorderSet:direct order granted.");
				}
				// Direct-order rows are inserted with a null location, which is how the set's
				// where clause and cleanupBeforeAction tell them apart from storeroom rows.
				addFromWPItem(dbShortcut, userInfo, userForThisSet,
						allowanceDays, siteIDForThisSet, orgIDForThisSet);
				getInvalidStatusOrgItems(userInfo, userForThisSet, siteIDForThisSet, 
						orgIDForThisSet);
			}

			dbShortcut.commit();
		} catch (SQLException e) {
			// On a database failure the fill is rolled back and each lock taken above is released
			// with request type 2, so a failed run does not keep its targets locked.
			e.printStackTrace();
			try {
				dbShortcut.rollBack();
			} catch (Exception e2) {
				;
			}

			if (storeRoomGranted) {
				changeState(userInfo, 2,
						"STOREROOM", storeRoomForThisSet, 
						siteIDForThisSet, orgIDForThisSet);
			}
			if (directOrderGranted) {
				changeState(userInfo, 2,
						"DIRECTORDER", siteIDForThisSet, 
						orgIDForThisSet);
			}

			Object[] params = { e.getMessage() };
			throw new MXApplicationException("reorder", "TryAgain", params);
		} catch (MXException e) {
			// An MXException releases the locks first and rolls back afterwards; the original
			// exception is then rethrown unchanged.
			if (storeRoomGranted) {
				changeState(userInfo, 2,
						"STOREROOM", storeRoomForThisSet, 
						siteIDForThisSet, orgIDForThisSet);
			}
			if (directOrderGranted) {
				changeState(userInfo, 2,
						"DIRECTORDER", siteIDForThisSet, 
						orgIDForThisSet);
			}
			
			try {
				dbShortcut.rollBack();
			} catch (Exception e2) {
				;
			}

			e.printStackTrace();
			throw e;
		} finally {
			dbShortcut.close();
		}

		// The set is keyed by the granted targets: STOREROOMDIRECTORDER when both are held,
		// otherwise STOREROOM or DIRECTORDER. Key, insert date, user and view-only flag are handed
		// to ReorderSet through its setters.
		ReorderSetRemote reorders = (ReorderSetRemote) getMboSet("reorderpad",
				userInfo);

		if (storeRoomGranted && directOrderGranted == true) {
			((ReorderSet) reorders).setKey(this, storeRoomForThisSet,
					"STOREROOMDIRECTORDER", siteIDForThisSet, 
					orgIDForThisSet);
		} else if (storeRoomGranted) {
			((ReorderSet) reorders).setKey(this, storeRoomForThisSet,
					"STOREROOM", siteIDForThisSet, 
					orgIDForThisSet);
		} else {
			((ReorderSet) reorders).setKey(this, storeRoomForThisSet,
					"DIRECTORDER", siteIDForThisSet, 
					orgIDForThisSet);
		}

		((ReorderSet) reorders).setInsertDate(this, lockDate);
		((ReorderSet) reorders).setUserName(this, userForThisSet);
		((ReorderSet) reorders).setViewOnly(this, fromPreviewButton);

		SqlFormat sqlf = null;
		String forSqlf = null;
		// Example: storeroom plus direct order gives (location=:4 and usrname=:1 or (location is
		// null and usrname=:1)) and orgid=:2 and siteid=:3 and reorderqty>0. Direct order alone
		// also hides rows of MRs currently locked, which belong to getReorderSetForMR.
		if (storeRoomGranted) {
			forSqlf = new String("location=:4 and usrname=:1");
		}
		if (directOrderGranted) {
			if (forSqlf != null) {
				forSqlf += " or (location is null and usrname=:1)";
			} else {
				forSqlf = new String(
						"location is null and usrname=:1 and (mrnum is null or mrnum not in (select mrnum from "
								+ getSchemaOwner()
								+ ".reordermutex where type='MR'))");
			}
		}

		// reorderqty>0 hides the rows calcReorderQty clipped to zero, so parts at or above their
		// reorder point do not appear in the set.
		forSqlf = "(" + forSqlf + ") and orgid=:2 and siteid=:3 and reorderqty>0";
		sqlf = new SqlFormat(userInfo, forSqlf);
		sqlf.setObject(1, "reorderpad", "usrname", userForThisSet);
		sqlf.setObject(2, "reorderpad", "orgid", orgIDForThisSet);
		sqlf.setObject(3, "reorderpad", "siteid", siteIDForThisSet);
		// Placeholder 4 is bound only when a storeroom is known; with direct order alone the text
		// contains no :4 to fill.
		if (storeRoomForThisSet != null) {
			sqlf.setObject(4, "reorderpad", "location", storeRoomForThisSet);
		}

		reorders.setWhere(sqlf.format());

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::getReorderSet():Reorder set's "
					+ "where clause " + sqlf.format());
		}

		// This always removes element 0 until the list is empty, turning each collected inventory
		// or ITEMORGINFO record into a status warning. itemList is static, so it is shared by every caller of
		// this class.
		int i = 0;
		while (!itemList.isEmpty()) {
			Object[] params = {
					((MboRemote) itemList.get(i)).getString("itemnum"),
					((MboRemote) itemList.get(i)).getString("status") };
			warnings.addElement(new MXApplicationException("reorder",
					"ReorderInvalidItemStatus", params));
			itemList.remove(i);
		}
		itemList.removeAllElements();

		// Lock refusals were added first and item-status warnings after them; they are attached to
		// the set in that order.
		Enumeration elements = warnings.elements();

		while (elements.hasMoreElements() == true) {
			((ReorderSet) reorders)
					.addWarning((MXException) elements.nextElement());
		}

		// reset runs the query; an empty result cancels the reorder, and the set is still returned
		// to the caller.
		reorders.reset();
		if (reorders.getMbo(0) == null) {
			reorders.cancelReorder();
		}
		return reorders;
	}

	// Will generate a where clause from only a set of inventory,
	// the storeroom and the site. Called by getReorderSet
	//
	private String genWhereFromSetAndIndices(InventorySetRemote set, int[] index,
			String storeRoom, String siteID) throws RemoteException,
			MXException {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::genWhereFromSetAndIndices()");
		}

		// Starts from the inventory set's full where clause and narrows it to the storeroom.
		// Formatting this SqlFormat resolves its :1 now, so the :1 reused by the item list below
		// binds independently.
		String where = ((MboSetRemote) set).getCompleteWhere();

		if (!where.equals("")) where += " AND ";
		where += "location=:1";
		SqlFormat s = new SqlFormat(set.getUserInfo(), where);
		s.setObject(1, "INVENTORY", "LOCATION", storeRoom);

		MboRemote ownerOfSet = set.getOwner();
		if (ownerOfSet == null) {
			where = s.format();
		} else {
			where = s.format();
		}

		where.trim();

		// Org and site for the item filter are read from the set's first record, not from each
		// selected record.
		MboRemote setMbo = set.getMbo(0);

		// With no selection the whole storeroom at the site is used, limited to items whose
		// ITEMTYPE synonym maps to ITEM; placeholder 2000 keeps clear of the numbering used
		// elsewhere.
		if (index == null || index.length == 0) {

			// no selection: every item-type inventory of the site
			SqlFormat siteSql = new SqlFormat(set.getUserInfo(), " " + 
					"and siteid = :2000 and itemnum in (select itemnum from item where itemtype in (" +
					"select value from synonymdomain where domainid = 'ITEMTYPE' and maxvalue = 'ITEM'))"); 
			siteSql.setObject(2000, "inventory", "siteid", siteID);
			where += siteSql.format();
		} else {

			// Org and site use placeholders 100000 and 100001 so they cannot collide with item
			// placeholders :1 to :n. Example: indices {2, 5} give orgid=:100000 and siteid=:100001
			// and itemnum in (:1,:2), bound to the item numbers of records 2 and 5.
			String selected = new String(
					"orgid=:100000 and siteid=:100001 and itemnum in (");
			for (int i = 0; i < index.length; i++) {
				if (i != 0) selected += ",";
				selected += ":";
				selected += (i + 1);
			}
			selected += ")";
			SqlFormat selectedSql = new SqlFormat(set.getUserInfo(), selected);
			selectedSql.setObject(100000, "inventory", "orgid", setMbo
					.getString("orgid"));
			selectedSql.setObject(100001, "inventory", "siteid", setMbo
					.getString("siteid"));

			for (int i = 0; i < index.length; i++) {
				selectedSql.setObject(i + 1, "INVENTORY", "ITEMNUM", set.getMbo(
						index[i]).getString("itemnum"));
			}

			where += " AND ";
			where += selectedSql.format();
		}

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::genWhereFromSetAndIndeices()"
					+ ":final where  " + where);
		}

		return where;

	}

	// Will generate a where clause from a set of inventory, the
	// selected inventory records and the storeroom.
	private String genWhereFromSetAndSelected(InventorySetRemote set,
			Vector selectedMbos, String storeRoom) throws RemoteException,
			MXException {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::genWhereFromSetAndIndeices()");
		}

		// Same shape as genWhereFromSetAndIndices, but the items come from selected records rather
		// than indices into the set.
		String where = ((MboSetRemote) set).getCompleteWhere();

		if (!where.equals("")) where += " AND ";

		where += "location=:1";

		SqlFormat s = new SqlFormat(set.getUserInfo(), where);
		s.setObject(1, "INVENTORY", "LOCATION", storeRoom);

		MboRemote ownerOfSet = set.getOwner();
		if (ownerOfSet == null) {
			where = s.format();
		} else {
			where = s.format();
		}
		where.trim();
		MboRemote setMbo = set.getMbo(0);

		// An empty selection adds no item filter and, unlike the index variant, no site or
		// item-type filter either, leaving the set's clause plus the storeroom.
		if (!selectedMbos.isEmpty()) {

			String selected = new String(
					"orgid=:100000 and siteid=:100001 and itemnum in (");
			for (int i = 0; i < selectedMbos.size(); i++) {
				if (i != 0) selected += ",";
				selected += ":";
				selected += (i + 1);
			}
			selected += ")";
			SqlFormat selectedSql = new SqlFormat(set.getUserInfo(), selected);
			selectedSql.setObject(100000, "inventory", "orgid", setMbo
					.getString("orgid"));
			selectedSql.setObject(100001, "inventory", "siteid", setMbo
					.getString("siteid"));

			Enumeration selectedElements = selectedMbos.elements();
			// i is incremented before binding, so the first selected record fills :1, matching the
			// 1-based placeholders built above.
			int i = 0;
			while (selectedElements.hasMoreElements() == true) {
				i++;
				MboRemote selectedMbo = (MboRemote) selectedElements.nextElement();
				selectedSql.setObject(i, "INVENTORY", "ITEMNUM", selectedMbo
						.getString("itemnum"));
			}

			where += " AND ";
			where += selectedSql.format();
		}

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::genWhereFromSetAndIndeices()"
					+ ":final where  " + where);
		}

		return where;

	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, int allowanceDays,
			boolean directOrder) throws MXException, RemoteException {
		// This overload defaults ignoreReorderPoint to true, so rows reorder their standard order
		// quantity instead of using the reorder-point formula.
		return getReorderSet(userInfo, fromPreviewButton, invs, storeRoom,
				siteID, allowanceDays, directOrder, true);
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, int allowanceDays,
			boolean directOrder, boolean ignoreReorderPoint)
			throws MXException, RemoteException {

		// Null indices make the clause cover every item-type inventory of the storeroom at the
		// site, not only records the user picked.
		String whereClause = genWhereFromSetAndIndices(invs, null, storeRoom,
				siteID);

		if (whereClause != null && !whereClause.equals("")) {
			return getReorderSet(userInfo, fromPreviewButton, whereClause,
					storeRoom, siteID, allowanceDays, directOrder, ignoreReorderPoint);
		}
		return null;
	}

	public ReorderSetRemote getReorderSetForMR(boolean fromPreviewButton,
			MRRemote mr) throws MXException, RemoteException {

		DBShortcut dbShortcut = new DBShortcut();

		if (myLogger.isDebugEnabled()) {
			myLogger
					.debug("ReorderService::getReorderSetForMR()");
		}

		// Locks the MR itself, keyed by MR number, instead of a storeroom; any refusal, whatever
		// its cause, is reported as MRBeingOrdered.
		try {
			changeState(
					mr.getUserInfo(),
					fromPreviewButton == true ? 0 : 1,
					"MR", mr.getString("mrnum"), mr.getString("siteid"), mr.getString("orgid"));
		} catch (MXException e) {
			Object[] params = { new String(mr.getString("mrnum")) };
			throw new MXApplicationException("reorder", "MRBeingOrdered",
					params);
		}

		String userForThisSet = mr.getUserInfo().getUserName();
		String mrnum = mr.getString("mrnum");
		try {

			// Rows built for this MR by an earlier run are deleted and committed on their own
			// connection before new rows are made; location is null limits the delete to
			// non-storeroom rows.
			SqlFormat statement = new SqlFormat(
					mr,
					"delete from reorderpad where mrnum=:1 and location is null and orgid=:2 and siteid=:3");
			statement.setObject(1, "REORDERPAD", "mrnum", mrnum);
			statement.setObject(2, "reorderpad", "orgid", mr.getString("orgid"));
			statement.setObject(3, "reorderpad", "siteid", mr.getString("siteid"));

			if (myLogger.isDebugEnabled()) {
				myLogger.debug("ReorderService::getReorderSetForMR():SQL statement\n"
										+ statement.format());
			}

			try {
				dbShortcut.connect(mr.getUserInfo().getConnectionKey());
				dbShortcut.execute(1, statement);
				if (myLogger.isDebugEnabled()) {
					myLogger.debug("-----------executed----" + statement);
				}
				dbShortcut.commit();
			} catch (Exception e) {
				try {
					dbShortcut.rollBack();
				} catch (Exception e2) {
					;
				}
				Object[] params = { e.getMessage() };
				throw new MXApplicationException("reorder", "TryAgain",
						params);
			} finally {
				dbShortcut.close();
			}

		} catch (MXApplicationException e) {
			// If the delete fails, the MR lock taken above is released before the error is passed
			// on.
			changeState(mr.getUserInfo(), 2,
					"MR", mr.getString("mrnum"),
					mr.getString("siteid"), mr.getString("orgid"));
			throw e;
		} catch (Exception e) {
			changeState(mr.getUserInfo(), 2,
					"MR", mr.getString("mrnum"), 
					mr.getString("siteid"), mr.getString("orgid"));
			Object[] params = { e.getMessage() };
			throw new MXApplicationException("reorder", "TryAgain",
					params);
		}

		ReorderSetRemote reorders = (ReorderSetRemote) getMboSet("reorderpad",
				mr.getUserInfo());

		// copies the direct-request MR lines without a PR into the reorderpad
		try {
			((ReorderSet) reorders).setKey(this, mr.getString("mrnum"),
					"MR", mr.getString("siteid"), mr.getString("orgid"));

			((ReorderSet) reorders).setUserName(this, userForThisSet);
			((ReorderSet) reorders).setViewOnly(this, fromPreviewButton);

			// Only MRs in APPR or WMATL status get lines copied; any other status returns the
			// empty, unsaved set, and for a non-preview call the MR lock is still held.
			String mrIntStatus = mr.getInternalStatus();

			if ((!mrIntStatus.equalsIgnoreCase("APPR")) && !mrIntStatus.equalsIgnoreCase("WMATL")) {
				return reorders;
			}
			MboSetRemote mrLines = mr.getMboSet("MRLINE"); 
			MboRemote mrLine;
			int i = 0;
			// getMbo(i) returns null past the last line, ending the loop; lines marked for
			// deletion are skipped along with those already on a PR.
			while ( (mrLine = mrLines.getMbo(i)) != null) {
				i++;
				if (mrLine.getBoolean("directreq") == true
						&& mrLine.isNull("prnum") == true
						&& mrLine.toBeDeleted() == false) {

					// Each new row copies the line's item, vendor, cost, contract and vendor-pack
					// data plus the MR's work order, asset, location, requester and ship-to.
					MboRemote newReorder = reorders.add();
					
                    newReorder.setValue("usrname",userForThisSet,2L); 
                    newReorder.setValue("itemsetid",mrLine.getString("itemsetid"),2L);
                    newReorder.setValue("itemnum",mrLine.getString("itemnum"),2L); 
                    newReorder.setValue("conditioncode",mrLine.getString("conditioncode"),2L);              
                    newReorder.setValue("commodity",mrLine.getString("commodity"),2L); 
                    newReorder.setValue("commoditygroup",mrLine.getString("commoditygroup"),2L); 
                    newReorder.setValue("vendor",mrLine.getString("vendor"),2L); 
                    newReorder.setValue("category",mrLine.getString("category"),2L); 
                    // A null line quantity leaves orderqty and reorderqty unset on the new row.
                    if (mrLine.isNull("qty") == false) {
                        newReorder.setValue("orderqty",mrLine.getDouble("qty"),2L); 
                        newReorder.setValue("reorderqty",mrLine.getDouble("qty"),2L);
                    } 
                    newReorder.setValue("orderunit",mrLine.getString("orderunit"),2L);
                    newReorder.setValue("unitcost",mrLine.getDouble("unitcost"),2L); 
                    newReorder.setValue("currencycode",mrLine.getString("currencycode"),2L);

					String maxInternalType = ((MRLineRemote) mrLine).getInternalLineType();
					// services without a quantity use the line cost as unit cost
					if ((maxInternalType.equalsIgnoreCase("service") || maxInternalType.equalsIgnoreCase("stdservice"))
							&& mrLine.isNull("qty")) {
                        newReorder.setValue("unitcost",mrLine.getString("linecost"),2L); 
					}

                    newReorder.setValue("wonum",mr.getString("wonum"),2L); 
                    newReorder.setValue("assetnum",mr.getString("assetnum"),2L); 
                    newReorder.setValue("assetlocation",mr.getString("location"),2L); 
                    newReorder.setValue("requiredate",mrLine.getDate("requireddate"),2L); 
                    newReorder.setValue("requestby",mr.getString("requestedby"),2L); 
                    newReorder.setValue("shipto",mr.getString("shipto"),2L); 
                    newReorder.setValue("gldebitacct",mrLine.getString("gldebitacct"),2L); 
                    newReorder.setValue("mrnum",mr.getString("mrnum"),2L); 
                    newReorder.setValue("mrlinenum",mrLine.getString("mrlinenum"),2L); 
                    newReorder.setValue("catalogcode",mrLine.getString("catalogcode"),2L); 
                    newReorder.setValue("manufacturer",mrLine.getString("manufacturer"),2L); 
                    newReorder.setValue("modelnum",mrLine.getString("modelnum"),2L); 
                    newReorder.setValue("linetype",mrLine.getString("linetype"),2L); 
                    newReorder.setValue("description",mrLine.getString("description"),2L);
					// contract reference
                    newReorder.setValue("contractrefnum",mrLine.getString("contractrefnum"),2L); 
                    newReorder.setValue("contractrefrev",mrLine.getString("contractrefrev"),2L); 
                    newReorder.setValue("contractrefid",mrLine.getString("contractrefid"),2L);
                    newReorder.setValue("vendorpackcode",mrLine.getString("vendorpackcode"),2L);
                    newReorder.setValue("vendorpackquantity",mrLine.getString("vendorpackquantity"),2L);
                    newReorder.setValue("vendorwarehouse",mrLine.getString("vendorwarehouse"),2L);

					// inspectionrequired is copied only when the new row did not already receive a
					// value when it was added.
					if (newReorder.isNull("inspectionrequired")){
                        newReorder.setValue("inspectionrequired",mrLine.getBoolean("inspectionrequired"),2L);
					}
                    
            
					// Site and org of the new row are overwritten with the MR's only when they
					// differ, so every row belongs to the MR's site and organization.
					if (!newReorder.getString("siteid").equalsIgnoreCase(mr.getString("siteid"))) {
						newReorder.setValue("siteid",mr.getString("siteid"),11L);
					}
					if (!newReorder.getString("orgid").equalsIgnoreCase(mr.getString("orgid"))) {
						newReorder.setValue("orgid",mr.getString("orgid"),11L);
					}
				}
			}

			// save writes the new rows; the set is then reopened on MR number, org and site, so
			// the caller sees only this MR's rows, with no reorderqty filter.
			reorders.save();

			SqlFormat s = new SqlFormat(mr, "mrnum=:1 and orgid=:2 and siteid=:3");
			s.setObject(1, "REORDERPAD", "MRNUM", mrnum);
			s.setObject(2, "REORDERPAD", "ORGID", mr.getString("orgid"));
			s.setObject(3, "REORDERPAD", "SITEID", mr.getString("siteid"));
			
			reorders = null;
			reorders = (ReorderSetRemote) getMboSet("reorderpad", mr
					.getUserInfo());
			reorders.setWhere(s.format());

			// An MR that produced no rows cancels the reorder but the set is still configured and
			// returned.
			if (reorders.getMbo(0) == null) {
				reorders.cancelReorder();
			}

			((ReorderSet) reorders).mrPassedIn = mr;

			((ReorderSet) reorders).setKey(this, mr.getString("mrnum"),
					"MR", mr.getString("siteid"), mr.getString("orgid"));

			((ReorderSet) reorders).setUserName(this, userForThisSet);
			((ReorderSet) reorders).setViewOnly(this, fromPreviewButton);
			// A preview also ends with cancelReorder, after the key, user and view-only flag have
			// been set.
			if (fromPreviewButton)
				reorders.cancelReorder();

			return reorders;

		} catch (MXException e) {
			// Every failure after the set exists cancels it; exceptions other than MXException and
			// RemoteException are wrapped as reorderFail with their message.
			reorders.cancelReorder();
			throw e;
		} catch (RemoteException e) {
			e.printStackTrace();
			reorders.cancelReorder();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			reorders.cancelReorder();
			Object[] params = { new String(e.getMessage()) };
			throw new MXApplicationException("reorder", "reorderFail", params);
		}

	}
    
    public ReorderSetRemote getReorderSetForDirectOrderOnly(
                    UserInfo userInfo,
                    boolean fromPreviewButton,
                    String siteID
                    )
                    throws MXException, RemoteException {

        // An empty where clause skips the storeroom lock, the null storeroom is allowed because
        // directOrder is true, and allowance days matter only to storeroom reservations, so this
        // works on direct-order work-plan rows alone.
        return getReorderSet(userInfo,
                             fromPreviewButton,
                             "",
                             null,
                             siteID,
                             0,
                             true,
                             false);
    }

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventoryRemote inv)
			throws MXException, RemoteException {
		// Defaults ignoreReorderPoint to false, so the reorder-point formula is used.
		return getReorderSet(userInfo, fromPreviewButton, inv, false);
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventoryRemote inv, boolean ignoreReorderPoint)
			throws MXException, RemoteException {
		// Selects exactly one inventory record by item, location, org, site and item set;
		// allowance days are 0 and direct order is off, so only that storeroom lock is requested.
		String whereClause = new String(
				"itemnum=:1 and location=:2 and orgid=:3 and siteid=:4 " +
				"and itemsetid=:5");
		SqlFormat s = new SqlFormat(userInfo, whereClause);

		String storeRoom = inv.getString("location");
		String siteID = inv.getString("siteid");

		s.setObject(1, "INVENTORY", "ITEMNUM", inv.getString("itemnum"));
		s.setObject(2, "INVENTORY", "LOCATION", storeRoom);
		s.setObject(3, "INVENTORY", "ORGID", inv.getString("orgid"));
		s.setObject(4, "INVENTORY", "SITEID", inv.getString("siteid"));
		s.setObject(5, "INVENTORY", "itemsetid", inv.getString("itemsetid"));

		return getReorderSet(userInfo, fromPreviewButton, s.format(),
				storeRoom, siteID, 0, false, ignoreReorderPoint);
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, int[] index, int allowanceDays,
			boolean directOrder) throws MXException, RemoteException {
		// Defaults ignoreReorderPoint to false.
		return getReorderSet(userInfo, fromPreviewButton, invs, storeRoom,
				siteID, index, allowanceDays, directOrder, false);
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, int[] index, int allowanceDays,
			boolean directOrder, boolean ignoreReorderPoint) throws MXException, RemoteException {

		// The storeroom term is always appended, so the clause is non-empty for null, empty or
		// filled indices; FailGetSet is the branch for an empty clause.
		String whereClause = genWhereFromSetAndIndices(invs, index, storeRoom,
				siteID);

		if (whereClause != null && !whereClause.equals("")) {
			return getReorderSet(userInfo, fromPreviewButton, whereClause,
					storeRoom, siteID, allowanceDays, directOrder, ignoreReorderPoint);
		} else {
			MXApplicationException e = new MXApplicationException("reorder",
					"FailGetSet");
			e.printStackTrace();
			throw e;
		}
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, Vector selected, int allowanceDays,
			boolean directOrder) throws MXException, RemoteException {
		// Defaults ignoreReorderPoint to false.
		return getReorderSet(userInfo, fromPreviewButton, invs, storeRoom,
				siteID, selected, allowanceDays, directOrder, false);
	}

	public ReorderSetRemote getReorderSet(UserInfo userInfo,
			boolean fromPreviewButton, InventorySetRemote invs,
			String storeRoom, String siteID, Vector selected, int allowanceDays,
			boolean directOrder, boolean ignoreReorderPoint) throws MXException, RemoteException {

		String whereClause = genWhereFromSetAndSelected(invs, selected,
				storeRoom);

		if (whereClause != null && !whereClause.equals("")) {
			return getReorderSet(userInfo, fromPreviewButton, whereClause,
					storeRoom, siteID, allowanceDays, directOrder, ignoreReorderPoint);
		} else {
			MXApplicationException e = new MXApplicationException("reorder",
					"FailGetSet");
			e.printStackTrace();
			throw e;
		}
	}

	// Adds the store room part information into the reorderpad:
	// one row per part for this user and storeroom, then fills in
	// balances, condition code, reservations, open PRs and POs, expired
	// lots and pending receipts, and finally calculates the reorder quantity.
	private void addStoreRoomParts(DBShortcut dbShortcut, UserInfo userInfo,
			String originalWhere, int allowanceDays,
			String userForThisSet, String storeRoomForThisSet,
			String siteID, String orgID, boolean ignoreReorderPoint) throws MXException,
			RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger
					.debug("ReorderService::addStoreRoomParts()");
		}

		// Order matters: copyFromInvAndItem creates the rows every later update targets,
		// copyFromInvBalance turns missing balances into 0 before copyFromMatRecTrans adds to
		// curbal, and calcReorderQty runs last because it reads every quantity filled before it.
		copyFromInvAndItem(dbShortcut, userInfo, originalWhere, userForThisSet,
				storeRoomForThisSet, siteID, orgID);
		copyFromInvBalance(dbShortcut, userInfo, userForThisSet,
				storeRoomForThisSet, siteID);
		copyFromInvCost(dbShortcut, userInfo, userForThisSet,
				storeRoomForThisSet, siteID);
		copyFromInvres(dbShortcut, userInfo, allowanceDays, userForThisSet,
				storeRoomForThisSet, siteID, orgID);
		copyFromPR(dbShortcut, userInfo, userForThisSet, storeRoomForThisSet,
				siteID);
		copyFromPO(dbShortcut, userInfo, userForThisSet, storeRoomForThisSet,
				siteID, orgID);
		copyFromExpiredLot(dbShortcut, userInfo, userForThisSet,
				storeRoomForThisSet, siteID, orgID);
		copyFromMatRecTrans(dbShortcut, userInfo, userForThisSet,
				storeRoomForThisSet, siteID);
		calcReorderQty(dbShortcut, userInfo, userForThisSet,
				storeRoomForThisSet, ignoreReorderPoint, siteID);

	}

	private void copyFromInvAndItem(DBShortcut dbShortcut, UserInfo userInfo,
			String originalWhere, String userForThisSet,
			String storeRoomForThisSet, String siteID, String orgID)
			throws MXException, RemoteException {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvAndItem()");
		}

		// Only ACTIVE or PLANNING inventory of the STK category with a positive order quantity is
		// inserted; getInvalidStatusInvItems selects the same records with the status test
		// inverted.
		String[] statusList = { "ACTIVE", "PLANNING" };
		String validStatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("ITEMSTATUS", statusList);

		String category = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("CATEGORY", "STK");

		String linetype = getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("LINETYPE", "ITEM", siteID, orgID);

		// Quantity columns start at 0 and the location comes from the inventory record;
		// gldebitacct takes the inventory control account and linetype the site default for ITEM.
		SqlFormat statement = new SqlFormat(
				userInfo,
				"Insert into REORDERPAD (prqty, poqty, reorderqty, reservedqty, "
						+ "explotqty, curbal, orgid, siteid, usrname, itemnum, itemsetid, location, vendor, manufacturer, modelnum,\n "
						+ "catalogcode, minlevel, category, orderqty, orderunit, \n "
						+ "deliverytime, gldebitacct, glaccount, linetype, inspectionrequired, mktplcitem, storeloc, storelocsite) \n"
						+ "select 0, 0, 0, 0, 0, 0, :4, :5, "
						+ ":3,itemnum, itemsetid,location, vendor, manufacturer, modelnum, \n"
						+ "catalogcode, minlevel, category, orderqty, orderunit, \n"
						+ "deliverytime, controlacc, glaccount,:6, 0, 0, " +
						"storeloc, storelocsiteid \n"
						+ "from INVENTORY where ("
						+ originalWhere
						+ " and status in (" + validStatus + ")"
						+ " and (category in (" + category
						+ ") and " + "orderqty >0))");

		statement.setObject(2, "REORDERPAD", "CATEGORY", category);
		statement.setObject(3, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(4, "REORDERPAD", "ORGID", orgID);
		statement.setObject(5, "REORDERPAD", "SITEID", siteID);
		statement.setObject(6, "REORDERPAD", "LINETYPE", linetype);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvAndItem():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed.");
		}

		// Item-level fields are filled with one correlated subquery per column, matched on item
		// number and item set, for every row of this user and storeroom.
		statement = new SqlFormat(userInfo,
				"update REORDERPAD set    lottype=(select lottype from item where " +
				"item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid)," +
				"\n" + "    description=(select description from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid), \n" + 
                "    in19=(select in19 from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid), \n" + 
                " " + "    in20=(select in20 from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid), \n" + 
                "    in21=(select in21 from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid), \n" + 
                "    in22=(select in22 from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid), \n" + 
                "    in23=(select in23 from item where item.itemnum=reorderpad.itemnum and item.itemsetid=reorderpad.itemsetid) \n" + 
                "where usrname=:3 and location=:4 and itemnum is not null and siteid=:6");

		statement.setObject(2, "REORDERPAD", "CATEGORY", category);
		statement.setObject(3, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(4, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(6, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvAndItem():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

	}

	// Copy current balance from invbalances
	private void copyFromInvBalance(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID)
			throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService:copyFromInvBalance()");
		}

		// Sums curbal over every invbalances row of the item at the storeroom and site; bins
		// holding 4 and 6 give 10.
		SqlFormat statement = new SqlFormat(userInfo,
				"update reorderpad set curbal = (select SUM(curbal) from invbalances where " + 
				" itemnum = reorderpad.itemnum and itemsetid = reorderpad.itemsetid " +
				"and location = reorderpad.location and siteid=:4) where usrname=:1 and " +
				"location=:2 and siteid=:4");
		statement.setObject(1, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(2, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(4, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvBalance():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

		// An item with no balance rows gets NULL from the SUM; setting 0 keeps the later additions
		// in copyFromMatRecTrans and calcReorderQty from turning NULL.
		statement = new SqlFormat(userInfo,
				"update reorderpad set curbal = 0 where usrname=:4 and location=:5 " +
				" and siteid=:7 and curbal is null");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);
		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

	}

	// Copy conditioncode from invcost
	private void copyFromInvCost(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID)
			throws MXException, RemoteException {
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService:copyFromInvCost()");
		}

		// Takes the condition code of the invcost row with condrate 100 for the item at this
		// storeroom; an item with no such row gets a null condition code.
		SqlFormat statement = new SqlFormat(userInfo,
				"update reorderpad set conditioncode = (select conditioncode from " +
				"invcost where " + 
				" itemnum = reorderpad.itemnum and itemsetid = reorderpad.itemsetid " +
				"and condrate=100 and location = reorderpad.location and siteid=:4) where usrname=:1 and " +
				"location=:2 and siteid=:4");
		statement.setObject(1, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(2, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(4, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvCost():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	// Add reservedqty and requiredate from invreserve
	private void copyFromInvres(DBShortcut dbShortcut, UserInfo userInfo,
			int allowanceDays, String userForThisSet, String storeRoomForThisSet,
			String siteID, String orgID) throws MXException,
			RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvres()");
		}

		// The database type decides which date arithmetic the statement uses; any type other than
		// DB2 keeps the first form.
		String db = getDBType();

		// A reservation counts when its required date minus the part's delivery time is no later
		// than today plus allowanceDays, or when it has no date and delivery time plus
		// allowanceDays is not negative. Example: allowance 7, delivery 10, required in 15 days:
		// 15 - 10 = 5, which is within 7, so it counts.
		SqlFormat statement = new SqlFormat(userInfo,
                "update reorderpad set reservedqty = (select SUM(reservedqty) from invreserve where " +
                "orgid=:6 and storelocsiteid=:7 " +
                "and itemnum = reorderpad.itemnum and itemsetid=reorderpad.itemsetid and location = reorderpad.location and directreq = :1 and ((requireddate - reorderpad.deliverytime) <= :2  or " +
                "(requireddate is null and (reorderpad.deliverytime + :3) >= 0))), requiredate = (select min(requireddate) from invreserve " +
                "where orgid=:6 and storelocsiteid=:7 " +
                "and itemnum = reorderpad.itemnum and itemsetid=reorderpad.itemsetid and location = reorderpad.location and directreq = :1 and ((requireddate -" +
                " reorderpad.deliverytime) <= :2  or (requireddate is null and (reorderpad.deliverytime + :3) >= 0))) where " +
                "usrname=:4 and location=:5 and siteid=:7");

		// DB2 needs its own date arithmetic
        if (db.equalsIgnoreCase("DB2")) {
            statement = new SqlFormat(userInfo,
                    "update reorderpad set reservedqty = (select SUM(reservedqty) from invreserve where " +
					"orgid=:6 and storelocsiteid=:7 " +
                    "and itemnum = reorderpad.itemnum and itemsetid=reorderpad.itemsetid and location = reorderpad.location and directreq = :1 and (date(char(requireddate - reorderpad.deliverytime day)) <= :2  or " +
                    "(requireddate is null and (reorderpad.deliverytime + :3) >= 0))), requiredate = (select min(requireddate) from invreserve " +
                    "where orgid=:6 and storelocsiteid=:7 " +
                    "and itemnum = reorderpad.itemnum and itemsetid=reorderpad.itemsetid and location = reorderpad.location and directreq = :1 and (date(char(requireddate - " +
                    "reorderpad.deliverytime day)) <= :2  or (requireddate is null and (reorderpad.deliverytime + :3) >= 0))) where " +
                    "usrname=:4 and location=:5 and siteid=:7");
        }

		// only non-direct-request reservations are counted
		statement.setBoolean(1, false);
		// Placeholder 3 is the allowance as a plain number; placeholder 2, set below, is the
		// cutoff date.
		statement.setInt(3, allowanceDays);
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(6, "REORDERPAD", "ORGID", orgID);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);

		// The cutoff comes from server time: the current date plus allowanceDays calendar days, so
		// an allowance of 7 gives a date seven days ahead.
		Date todayDate = MXServer.getMXServer().getDate();
		Calendar cal = Calendar.getInstance();
		cal.setTime(todayDate);
		cal.add(Calendar.DATE, allowanceDays);
		statement.setTimestamp(2, cal.getTime());

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromInvres():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

		SqlFormat.getDateFunction(todayDate);
		// Required dates already in the past are moved up to today, so no row asks for delivery
		// before the current date.
		statement = new SqlFormat(userInfo,
				"update reorderpad set requiredate =:9 " +
				" where usrname=:4 and location=:5 " +
				"and siteid=:7 and requiredate < :8");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);

		statement.setTimestamp(8, todayDate);
		statement.setTimestamp(9, todayDate);

		dbShortcut.execute(1, statement);

		// Parts with no counted reservation keep NULL from the SUM and are set to 0 here.
		statement = new SqlFormat(userInfo,
				"update reorderpad set reservedqty = 0 where " +
				"usrname=:4 and location=:5 " +
				"and siteid=:7 and reservedqty is null");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);
		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

	}

	// add prqty by checking pr's
	private void copyFromPR(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID)
			throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromPR()");
		}

		// only consider approved or waiting approval PRs
		String prstatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("PRSTATUS", "WAPPR")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"PRSTATUS", "APPR");

		// A PR line with no conversion factor counts one to one; orderqty 5 with conversion 12
		// adds 60 to prqty.
		String conversion = SqlFormat.getNullValueFunction("conversion", "1");
		// Counts PR lines for this item to this storeroom that are not issue lines and not yet on
		// a PO, in WAPPR or APPR PRs that are not history.
		SqlFormat statement = new SqlFormat(userInfo,
				"update reorderpad set prqty = (select sum(orderqty * "
						+ conversion
						+ ") "
						+ "from prline, pr "
						+ "where "
						+ "pr.siteid=prline.siteid and pr.prnum=prline.prnum and "
						+ "prline.siteid=:9 and prline.itemnum=reorderpad.itemnum and prline.itemsetid = reorderpad.itemsetid and "
						+ "prline.storeloc = :6 and " + "prline.issue = :4 and "
						+ "prline.ponum is null and " + "pr.status in ("
						+ prstatus + ") and " + "pr.historyflag=:3) "
						+ "where usrname=:5 and location=:6 and siteid=:9 ");

		// Placeholder 3 is the PR history flag and 4 the issue flag, both bound false.
		statement.setBoolean(3, false);
		statement.setBoolean(4, false);
		statement.setObject(5, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(6, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(9, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromPR():" + "SQL statement\n"
					+ statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

		// Parts with no open PR quantity are set to 0 so calcReorderQty can subtract the column.
		statement = new SqlFormat(userInfo,
				"update reorderpad set prqty = 0 where " +
				"usrname=:4 and location=:5 " +
				"and siteid=:7 and prqty is null");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);
		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	// add poqty from open PO lines
	private void copyFromPO(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID,
			String orgID) throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromPO()");
		}

		// Outstanding quantity per line is orderqty minus received quantity, with a missing
		// received quantity read as 0.
		String nvlfunc2 = SqlFormat.getNullValueFunction("receivedqty", "0");
		String types = "("
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"POTYPE", "STD")
				+ ", "
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"POTYPE", "REL")
				+ ", "
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"POTYPE", "CHG") + ")";

		String conversion = SqlFormat.getNullValueFunction("conversion", "1");

		// only consider APPR, WAPPR, INPRG POs.
		String postatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("POSTATUS", "WAPPR")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"POSTATUS", "APPR")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"POSTATUS", "INPRG");

		getMXServer().getMaximoDD().getTranslator().toExternalList(
				"RECEIPTS", "COMPLETE");

		SqlFormat statement = null;

		// Example: a line ordered 10, received 4, conversion 2 adds (10 - 4) * 2 = 12 to poqty.
		// Only STD, REL and CHG POs in WAPPR, APPR or INPRG, not history and not
		// receipts-complete, for this storeroom count.
		statement = new SqlFormat(userInfo,
				"update reorderpad set poqty = (select sum(("
						+ "orderqty - " + nvlfunc2 + " ) * " + conversion
						+ ") " + "from poline, po "
						+ "where po.orgid=poline.orgid and po.ponum=poline.ponum and "
						+ "poline.orgid=:8 and poline.tositeid=:9 and poline.itemnum=reorderpad.itemnum and poline.itemsetid=reorderpad.itemsetid and "
						+ "poline.storeloc = :7 and "
						+ "poline.issue = :5 and "
						+ "(poline.orderqty > poline.receivedqty or poline.receivedqty is null) and "
						+ "po.potype in " + types + " "
						+ "and po.status in (" + postatus + ") and "
						+ "po.historyflag=:4 and poline.receiptscomplete=:10) "
						+ "where usrname=:6 and location=:7 and siteid=:9 ");
		// Placeholder 4 is the PO history flag, 5 the issue flag and 10 receiptscomplete, all
		// bound false.
		statement.setBoolean(4, false);
		statement.setBoolean(5, false);
		statement.setBoolean(10, false);
		statement.setObject(6, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(7, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(8, "REORDERPAD", "ORGID", orgID);
		statement.setObject(9, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromPO():" + "SQL statement\n"
					+ statement.format());
		}

		dbShortcut.execute(1, statement);
		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

		// Parts with no open PO quantity are set to 0 so calcReorderQty can subtract the column.
		statement = new SqlFormat(userInfo,
				"update reorderpad set poqty = 0 where " +
				"usrname=:4 and location=:5 " +
				"and siteid=:7 and poqty is null");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);
		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	// Copy items that are expired (from invlot).
	// Uses the default LOTTYPE domain value for lotted items.
	private void copyFromExpiredLot(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID,
			String orgID) throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("copyFromExpiredLot");
		}

		// Example: two lots of 3 and 2 past their useby date give explotqty 5, which
		// calcReorderQty adds to the quantity to order. Only rows whose lottype equals the site's
		// default value for LOT are matched.
		SqlFormat statement = new SqlFormat(userInfo,
				"update reorderpad set explotqty = (select sum(curbal) from " +
				"invbalances, invlot where invbalances.itemnum=reorderpad.itemnum and " +
				"invbalances.itemsetid =reorderpad.itemsetid and " +
				"invbalances.siteid=:6 and " +
				"invbalances.location = reorderpad.location and " +
				"invlot.itemnum = invbalances.itemnum and " +
				"invlot.location = invbalances.location and " +
				"invlot.lotnum = invbalances.lotnum and " +
				"invlot.siteid=invbalances.siteid and reorderpad.lottype = :4 and :1 > invlot.useby) where " +
				"usrname=:2 and location=:3 and siteid=:6");

		// today
		statement.setDate(1, MXServer.getMXServer().getDate());
		statement.setObject(2, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(3, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(
				4,
				"REORDERPAD",
				"LOTTYPE",
				getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
						"LOTTYPE", "LOT", siteID, orgID));
		statement.setObject(6, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromExpiredLot():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}

		// Non-lotted parts and lotted parts without expired stock get 0 here.
		statement = new SqlFormat(userInfo,
				"update reorderpad set explotqty = 0 where " +
				"usrname=:4 and location=:5 " +
				"and siteid=:7 and explotqty is null");
		statement.setObject(4, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(5, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(7, "REORDERPAD", "SITEID", siteID);
		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	private void calcReorderQty(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, boolean ignoreReorderpoint, String siteID)
			throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("calcReorderQty");
		}

		SqlFormat statement;
		// With ignoreReorderpoint the row simply reorders its standard order quantity, which the
		// insert required to be positive.
		if (ignoreReorderpoint) {
			statement = new SqlFormat(userInfo,
					"update reorderpad set reorderqty = orderqty where " +
					"usrname=:2 and location=:3 " +
					"and siteid=:6");
		} else {

			// Example: minlevel 5, curbal 3, prqty 1, poqty 0, reservedqty 2, explotqty 1 gives 5
			// + 1 - 3 - 1 - 0 + 2 + 1 = 5, bringing projected stock to one above minlevel.
			statement = new SqlFormat(userInfo,
					"update reorderpad set reorderqty = " +
					"(minlevel+1-curbal-prqty-poqty+reservedqty+explotqty) where " +
					"usrname=:2 and location=:3 " +
					"and siteid=:6");
		}
		
		statement.setObject(2, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(3, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(6, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::calcReorderQty():" + "SQL statement\n"
					+ statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement.format());
		}

		// Negative results, parts already above their reorder point, are clipped to 0 and then
		// hidden by the reorderqty>0 filter of getReorderSet.
		if (!ignoreReorderpoint) {
			statement = new SqlFormat(userInfo,
					"update reorderpad set reorderqty=0 where " +
					"usrname=:2 and location=:3 " +
					"and siteid=:6 and reorderqty<0");
			statement.setObject(2, "REORDERPAD", "USRNAME", userForThisSet);
			statement.setObject(3, "REORDERPAD", "LOCATION", storeRoomForThisSet);
			statement.setObject(6, "REORDERPAD", "SITEID", siteID);

			if (myLogger.isDebugEnabled()) {
				myLogger.debug("ReorderService::calcReorderQty():"
						+ "SQL statement\n" + statement.format());
			}

			dbShortcut.execute(1, statement);

			if (myLogger.isDebugEnabled()) {
				myLogger.debug("-----------executed----" + statement.format());
			}
		}
	}

	// add received quantities still waiting for asset or inspection to curbal
	private void copyFromMatRecTrans(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, String storeRoomForThisSet, String siteID)
			throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger
					.debug("ReorderService:copyFromMatRecTrans()");
		}

		// Aggregates over no rows yield NULL, so both sums go through the null-value function and
		// an item with no pending receipts adds 0.
		String sumQuantity = SqlFormat.getNullValueFunction("sum(quantity)",
				"0");
		String sumRejectqty = SqlFormat.getNullValueFunction("sum(rejectqty)",
				"0");
		String wapprSyn = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("RECEIPTSTATUS", new String[] { "WASSET",
						"WINSP" });

		// Receipts in WASSET or WINSP status are added to curbal net of rejects; 8 received with 2
		// rejected adds 6. The match uses item number, storeroom and site only.
		SqlFormat statement = new SqlFormat(
				userInfo,
				"update reorderpad set curbal = curbal + (select "
						+ sumQuantity
						+ " - "
						+ sumRejectqty
						+ " from matrectrans "
						+ "where itemnum = reorderpad.itemnum and "
						+ "tostoreloc = reorderpad.location and status in ("
						+ wapprSyn + ") and siteid=:4) "
						+ "where usrname=:1 and location=:2 and siteid=:4");

		statement.setObject(1, "REORDERPAD", "USRNAME", userForThisSet);
		statement.setObject(2, "REORDERPAD", "LOCATION", storeRoomForThisSet);
		statement.setObject(4, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::copyFromMatRecTrans():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	// maps the database product name to ORACLE, SQLSERVER, DB2 or UNKNOWN
	private String getDBType() throws RemoteException, MXException {

		String mroDBType = MXServer.getMXServer().getDatabaseProductName();

		mroDBType = mroDBType.toUpperCase();

		if (mroDBType != null) {
			// Matching is by substring of the upper-cased product name; a name containing
			// MICROSOFT maps to SQLSERVER. copyFromInvres only tests for the DB2 result.
			if (mroDBType.indexOf("ORACLE") >= 0) {
				mroDBType = "ORACLE";
			} else if (mroDBType.indexOf("MICROSOFT") >= 0) {
				mroDBType = "SQLSERVER";
			} else if (mroDBType.indexOf("DB2") >= 0) {
				mroDBType = "DB2";
			} else {
				mroDBType = "UNKNOWN";
			}
		} else {
			mroDBType = "UNKNOWN";
		}
		return mroDBType;
	}

	private void cleanupBeforeAction(UserInfo userInfo, String userName,
			String storeRoom, boolean storeRoomGranted,
			boolean directOrderGranted, String siteID) throws MXException,
			RemoteException {

		// Uses its own connection, separate from the one getReorderSet uses for the fill, and
		// closes it in the finally block.
		DBShortcut dbShortcut = new DBShortcut();
		dbShortcut.connect(userInfo.getConnectionKey());

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("cleanupBeforeAction()");
		}

		try {
			SqlFormat statement = null;

			// Storeroom rows of this user and site at the given location are deleted; an empty
			// storeroom binds the DIRECTORDERONLY value instead.
			if (storeRoomGranted) {
				statement = new SqlFormat(userInfo,
						"delete from REORDERPAD " +
						"where usrname=:1 and location=:2 and siteid=:4");
				statement.setObject(1, "REORDERPAD", "USRNAME", userName);
				statement.setObject(4, "REORDERPAD", "SITEID", siteID);

				if (storeRoom != null && !storeRoom.equals("")) {
					statement.setObject(2, "REORDERPAD", "LOCATION", storeRoom);
				} else {
					statement.setObject(2, "REORDERPAD", "LOCATION",
							DIRECTORDERONLY);
				}

				if (myLogger.isDebugEnabled()) {
					myLogger.debug("ReorderService::cleanUpBeforeAction():"
							+ "SQL statement\n" + statement.format());
				}

				dbShortcut.execute(1, statement);

				if (myLogger.isDebugEnabled()) {
					myLogger.debug("-----------executed----" + statement);
				}
			}
			// lines of MRs that are currently locked are kept
			if (directOrderGranted) {
				// Only rows with a null location, the direct-order and MR rows, are candidates
				// here, and the MR lock test looks only at MR locks of this site.
				statement = new SqlFormat(userInfo,
						"delete from REORDERPAD " +
						"where siteid=:3 and usrname=:1 and location is null and (mrnum is null or mrnum not in " +
						"(select mrnum from reordermutex where type='MR' and siteid=:3))"
				);

				statement.setObject(1, "REORDERPAD", "USRNAME", userName);
				statement.setObject(3, "REORDERPAD", "SITEID", siteID);

				if (myLogger.isDebugEnabled()) {
					myLogger.debug("ReorderService::cleanUpBeforeAction():"
							+ "SQL statement\n" + statement.format());
				}

				dbShortcut.execute(1, statement);

				if (myLogger.isDebugEnabled()) {
					myLogger.debug("-----------executed----" + statement);
				}
			}
		} finally {
			dbShortcut.close();
		}
	}

	public void addFromWPItem(DBShortcut dbShortcut, UserInfo userInfo,
			String userForThisSet, int allowanceDays, String siteID, String orgID) 
			throws MXException, RemoteException {

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("addFromWPItem()");
		}

		// Tool lines are excluded, as are lines already on a PR, lines whose work order is not
		// APPR, WSCH, WMATL or INPRG at this site, and items whose organization status is not
		// ACTIVE or PLANNING.
		String toollinetype = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("LINETYPE", "TOOL");

		String wostatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("WOSTATUS", "APPR")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"WOSTATUS", "WSCH")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"WOSTATUS", "WMATL")
				+ ","
				+ getMXServer().getMaximoDD().getTranslator().toExternalList(
						"WOSTATUS", "INPRG");

		String[] statusList = { "ACTIVE", "PLANNING" };
		String validStatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("ITEMSTATUS", statusList);

		// vendor unit cost, falling back to the item unit cost
		String nvlfunc = SqlFormat.getNullValueFunction("w.vendorunitcost",
				"w.unitcost");

		// Rows get no location, which marks them as direct-order rows; orderqty and reorderqty
		// both take the planned item quantity, and calcReorderQty never updates them because it
		// filters on location.
		SqlFormat statement = new SqlFormat(
				userInfo,
				"Insert into reorderpad (linetype, orgid, siteid, usrname, itemnum, "
						+ "itemsetid, conditioncode,"
						+ "vendor, orderqty, reorderqty, unitcost, wonum, "
						+ "requiredate, requestby, schedstart, targstartdate, "
						+ "vendorpackcode, vendorpackquantity, vendorwarehouse, "
						+ "manufacturer, modelnum, catalogcode, description, "
						+ "assetnum, assetlocation, gldebitacct, inspectionrequired, orderunit, mktplcitem, wpitemid) "
						+

						"select w.linetype, :9, :10, :1, w.itemnum, w.itemsetid, w.conditioncode,"
						+ "w.vendor, w.itemqty, w.itemqty, "
						+ nvlfunc
						+ ", w.wonum, w.requiredate, "
						+ "w.requestby, o.schedstart, o.targstartdate, "
						+ "w.vendorpackcode, w.vendorpackquantity, w.vendorwarehouse, "
						+ "w.manufacturer, w.modelnum, w.catalogcode, w.description ,"
						+ "o.assetnum, o.location, o.glaccount, 0, w.orderunit, w.mktplcitem, w.wpitemid "

						+ "from wpitem w, workorder o, itemorginfo i "
						+ "where w.directreq=:4 and "
						+ "w.linetype not in ("
						+ toollinetype
						+ ") and "
						+ "w.pr is null and "
						+ "w.wonum=o.wonum and w.siteid=o.siteid and o.status in ("
						+ wostatus
						+ ") and o.siteid=:10 and "
						+ "w.itemnum=i.itemnum and w.itemsetid=i.itemsetid and w.orgid=i.orgid and i.status in ("
						+ validStatus + ")"
				);

		statement.setObject(1, "REORDERPAD", "USRNAME", userForThisSet);
		// Placeholder 4 binds the direct-request flag to true; site placeholder 10 both fills the
		// new row and restricts the work orders.
		statement.setBoolean(4, true);
		statement.setObject(9, "REORDERPAD", "ORGID", orgID);
		statement.setObject(10, "REORDERPAD", "SITEID", siteID);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("ReorderService::addFromWPMaterial():"
					+ "SQL statement\n" + statement.format());
		}

		dbShortcut.execute(1, statement);

		if (myLogger.isDebugEnabled()) {
			myLogger.debug("-----------executed----" + statement);
		}
	}

	// Releases an unused preview lock after the configured timeout.
	class ReorderLockMonitor implements Runnable {
		/**
		 * The fields hold everything run needs, since the thread keeps working after
		 * monitorThisLock has returned.
		 */
		ReorderService reorderService = null;
		UserInfo userInfo = null;
		String key = null;
		String type = null;
		Date insertDate = null;
		String siteID = null;
		String orgID = null;

		public ReorderLockMonitor(UserInfo ui, String targetType,
				String keyInput, Date lockDate, ReorderService rs,
				String siteIDInput, String orgIDInput) {
			reorderService = rs;
			userInfo = ui;
			key = keyInput;
			type = targetType;
			insertDate = lockDate;
			siteID = siteIDInput;
			orgID = orgIDInput;
		}

		public void run() {
			// timeout in minutes
			try {
				// Example: the default of 30 minutes sleeps 60000 * 30 = 1,800,000 ms; a
				// non-numeric property value ends the run through the outer catch.
				int timeout = (new Integer(MXServer.getMXServer().getConfig()
						.getProperty("mxe.reorder.previewtimeout", "30")))
						.intValue();

				Thread.sleep(60000 * timeout);

				// Only idle locks (reorderrunning :NO) inserted no later than the recorded lock
				// date are deleted, so a lock released and taken again afterwards, with a later
				// insertdate, is left alone.
				SqlFormat sqf = new SqlFormat(
						userInfo,
						"delete from reordermutex "
								+ "where reorderrunning=:NO and insertdate<=:1 and "
								+ reorderService.getMutexWhere(userInfo, type,
										key, siteID, orgID));
				sqf.setTimestamp(1, insertDate);

				DBShortcut dbShortcut = new DBShortcut();

				// Failures are only printed; nothing reports back to the user whose lock was being
				// watched.
				try {
					dbShortcut.connect(userInfo.getConnectionKey());
					dbShortcut.execute(1, sqf);
					dbShortcut.commit();
				} catch (SQLException e) {
					try {
						dbShortcut.rollBack();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} finally {
					dbShortcut.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// removes the locks left behind by this server
	@Override
	public void init() {
		// Runs after AppService's own init. Every mutex row tagged with this server's host and
		// server name, as written by changeState, is deleted on the system user's connection, so
		// rows present at startup do not block users.
		super.init();

		try {
			MXSession mxsession = MXSession.getSession();

			SqlFormat sqf = new SqlFormat(mxsession.getLocale(), mxsession
					.getTimeZone(),
					"delete from reordermutex where mxserverid='"
							+ mxsession.getHost() + mxsession.getServer() + "'");

			DBShortcut dbShortcut = new DBShortcut();

			try {
				dbShortcut.connect(MXServer.getMXServer().getSystemUserInfo()
						.getConnectionKey());
				dbShortcut.execute(1, sqf);
				dbShortcut.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				dbShortcut.close();
			}
		} catch (Exception e) {
			// Errors are printed and swallowed so the service still starts.
			e.printStackTrace();
		}
	}

	/**
	 * Releases all locks of this user at the site that are not
	 * held by a running reorder and deletes their records.
	 * @see psdi.app.inventory.ReorderServiceRemote#releaseLocks(psdi.security.UserInfo, String)
	 */
	public int releaseLocks (UserInfo userInfo, String siteID) 
	throws MXException, RemoteException {
		// Only idle locks of the calling user at the site match; the count is taken before
		// deleteAll, so the return value is the number of rows that save then removes.
		MboSetRemote locks = getMboSet("reordermutex", userInfo);
		SqlFormat sqf = new SqlFormat(userInfo, "username=:1 and " +
				"siteid=:2 and reorderrunning=:NO");
		sqf.setObject(1, "reordermutex", "username", userInfo.getUserName());
		sqf.setObject(2, "reordermutex", "siteid", siteID);
		locks.setWhere(sqf.format());
		
		int count = locks.count();
		locks.deleteAll();
		locks.save();
		return count; 
	}
	
	void getInvalidStatusInvItems(UserInfo userInfo, String originalWhere)
			throws MXException, RemoteException {
		String category = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("CATEGORY", "STK");
		String[] statusList = { "ACTIVE", "PLANNING" };
		String validStatus = getMXServer().getMaximoDD().getTranslator()
				.toExternalList("ITEMSTATUS", statusList);
		MboSetRemote invSet = getMboSet("INVENTORY", userInfo);
		// Same clause as the copyFromInvAndItem insert with the status test inverted, so each
		// inventory record the insert skipped for its status is collected.
		invSet.setWhere(originalWhere
				+ " and category in (" + category
				+ ") and status not in (" + validStatus 
				+ ") and orderqty >0");
		MboRemote inv = null;
		// Clearing first means the list holds only this call's records until getReorderSet drains
		// them.
		itemList.removeAllElements();
		int i = 0;
		while ((inv = invSet.getMbo(i++)) != null) { 
			itemList.addElement(inv);
		}
	}

	// collects direct-request items whose organization status does not allow reordering
	void getInvalidStatusOrgItems(UserInfo userInfo, String userForThisSet, 
			String siteIDForThisSet, String orgIDForThisSet) 
			throws MXException, RemoteException {
		String toollinetype = getMXServer().getMaximoDD().getTranslator()
		.toExternalList("LINETYPE", "TOOL");

		String wostatus = getMXServer().getMaximoDD().getTranslator()
		.toExternalList("WOSTATUS", "APPR")
		+ ","
		+ getMXServer().getMaximoDD().getTranslator().toExternalList(
		"WOSTATUS", "WSCH")
		+ ","
		+ getMXServer().getMaximoDD().getTranslator().toExternalList(
		"WOSTATUS", "WMATL")
		+ ","
		+ getMXServer().getMaximoDD().getTranslator().toExternalList(
		"WOSTATUS", "INPRG");

		String[] statusList = { "ACTIVE", "PLANNING" };
		String validStatus = getMXServer().getMaximoDD().getTranslator()
		.toExternalList("ITEMSTATUS", statusList);
		
		// Selects ITEMORGINFO records of items on direct-request work-plan lines that pass the
		// same line-type, PR and work-order tests as addFromWPItem, but whose organization status
		// is not ACTIVE or PLANNING, the items that insert leaves out.
		String sql = " itemnum in (select w.itemnum from wpitem w " 
			  + "where w.directreq=:4 and "
			  + "w.linetype not in ("+ toollinetype + ") and "
			  + "w.pr is null and itemsetid = itemorginfo.itemsetid and orgid=itemorginfo.orgid and " 
			  + "wonum in (select o.wonum from workorder o where "
			  + "w.siteid=o.siteid and o.status in ("+ wostatus + ") "
			  + "and o.siteid=:10 )) and status not in ("+ validStatus + ")";
		
		SqlFormat sqf = new SqlFormat(userInfo, sql);
		sqf.setObject(1, "REORDERPAD", "USRNAME", userForThisSet);
		// Placeholder 4 binds the direct-request flag to true and 10 the site of the work orders.
		sqf.setBoolean(4, true);
		sqf.setObject(9, "REORDERPAD", "ORGID", orgIDForThisSet);
		sqf.setObject(10, "REORDERPAD", "SITEID", siteIDForThisSet);
		
		MboSetRemote itemOrgInfoSet = getMboSet("ITEMORGINFO", userInfo);
		itemOrgInfoSet.setWhere(sqf.format());
		MboRemote itemOrgInfo = null;
		
		// This clear also drops any inventory records gathered by getInvalidStatusInvItems earlier
		// in the same getReorderSet call, so a combined set reports only these organization-level
		// items.
		itemList.removeAllElements();
		int i = 0;
		while ((itemOrgInfo = itemOrgInfoSet.getMbo(i++)) != null) { 
			itemList.addElement(itemOrgInfo);
		}
	}
	
}
