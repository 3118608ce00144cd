/*
 * Runs a work order status change described by a non-persistent parameter record (status,
 * AsOfDate, memo, async, TOEMAILADDR), either on the calling thread or on a background thread that
 * e-mails the result. execute chooses the records: the caller set's selection if it has one,
 * otherwise the passed record (async) or the whole set (sync). getMboIntoSet overrides the
 * inherited hook and gives each record the set it is changed and saved in; it also sets the static
 * WO.hasSelection flag and the record's selected-record hash. Before a synchronous change of
 * several selected records, flow-controlled work orders that the new status would complete are
 * reordered so that tasks and children come before their parents.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.Resolver;

public class WOChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{

	public WOChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Changes one record in the set from getMboIntoSet and saves it with the electronic-signature
	 * transaction id of the root of the owner chain. A failure is rethrown when the caller's set
	 * has no selection. With a selection, the failure becomes a warning on the change set and the
	 * caller can go on with the remaining records.
	 */
	private void doChangeMboStatus(MboRemote mbo, Mbo param) throws MXException, RemoteException
	{
		MboSetRemote changeSet = getMboIntoSet(mbo);
		MboRemote changeMbo = changeSet.getMbo(0);
		changeSet.setApp(mbo.getThisMboSet().getApp());
		boolean duringSave = false;
		try
		{
			// Use the eSig transaction id of the root mbo in the hierarchy

			MboRemote owner = mbo.getOwner();
			String id = null;
			if (owner == null)
			{
				// use the mboset transid if mbo is the parent
				id = mbo.getThisMboSet().getESigTransactionId();
			}
			else
			{
				// Walk up the owners and keep a reference to the last one before
				// the owner is null, which is the root mbo in the hierarchy.
				MboRemote child = null;
				// For example, record → owner A → owner B, where B has no owner: the loop ends
				// with child = B, so B's set supplies the transaction id.
				while (owner != null)
				{
					child = owner;
					owner = owner.getOwner();
				}
				// use the save transid from the root mbo
				if (child != null)
				{
	        		id = child.getThisMboSet().getESigTransactionId();
				}
			}
			changeMboStatus(changeMbo, param);
			changeSet.setLastESigTransId(id);
			changeSet.save();
		}
		catch (MXException mxe)
		{
			Vector selection = mbo.getThisMboSet().getSelection();
			boolean hasSelection = ((selection != null) && (selection.isEmpty() == false));
			if (!hasSelection)
			{
				throw mxe;
			}
			((MboSet) changeSet).addWarning(mxe);
		}
	}

	/**
	 * Each row of this non-persistent set is a WOChangeStatus.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return (new WOChangeStatus(ms));
	}

	/**
	 * With a selection, the record is reloaded into a new set of the same object, limited by its
	 * workorderid, so each selected record is saved on its own. Without a selection, the set of
	 * this parameter set's owner is used.
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
	{
		MboSetRemote csSet = mbo.getThisMboSet();
		Vector selection = csSet.getSelection();
		boolean hasSelection = ((selection != null) && (selection.isEmpty() == false));
		MboSetRemote changeWOSet = null;

		if (hasSelection)
		{
			changeWOSet = getMboServer().getMboSet(((WORemote) mbo).getName(), getUserInfo());
			SqlFormat sqf = new SqlFormat(mbo, "workorderid = :workorderid");
			changeWOSet.setWhere(sqf.format());
			// Within this branch the selection is non-empty, so the flag is set to true.
			if ((hasSelection) && ((selection.size() > 0)))
			{
				WO.hasSelection = true;
			}
			else
			{
				WO.hasSelection = false;
			}
		}
		else
		{
			changeWOSet = getOwner().getThisMboSet();
			WO.hasSelection = false;
		}
		addToSelectedRecordHash(mbo);
		return changeWOSet;
	}

	/**
	 * Replaces the record's selected-record hash with a set that holds only this record.
	 */
	private void addToSelectedRecordHash(MboRemote mbo) throws MXException, RemoteException
	{
		HashSet selectedRecordsHashSet = new HashSet();
		selectedRecordsHashSet.add(mbo);
		((WORemote) mbo).setHashForSelectedRecord(selectedRecordsHashSet);
	}

	public void execute(MboRemote mbo) throws MXException, RemoteException
	{
		// Validation runs before anything else, and the parameter record at index 0 supplies every
		// value used below.
		validate();
		Mbo param = (Mbo) getMbo(0);
		MboSetRemote csSet = mbo.getThisMboSet();
		Vector selection = csSet.getSelection();
		boolean hasSelection = ((selection != null) && (selection.isEmpty() == false));
		// async() throws if the mail settings are missing, so no thread is started in that case.
		if (async())
		{
			Runnable r;
			if (hasSelection)
			{
				r = new AsyncProcess(selection.elements(), getUserInfo(),
						param, param.getString("TOEMAILADDR"));
			}
			else
			{
				if (selection == null)
					selection = new Vector();
				// With no selection, only the record passed in is processed. The null check lets a
				// missing selection vector be created here.
				selection.addElement(mbo);
				r = new AsyncProcess(selection.elements(), getUserInfo(),
						param, param.getString("TOEMAILADDR"));
			}
			(new Thread(r)).start();
		}
		else
		{
			if (hasSelection)
			{

				// Reordering matters only when more than one record is selected.
				if (selection.size() > 1)
					selection = putWOsInCompletionOrder(selection, param.getString("status"));
				super.changeStatusOnEnumeration(selection.elements(), param);
			}
			else
			{
				super.changeStatusOnSet(csSet, param);
			}
			// The caller's set is reset only on the synchronous path; the async thread may still
			// be working on its records.
			csSet.reset();
		}
	}

	// Orders the flow controlled work orders that this status would complete so that
	// tasks and child work orders come before their parents.
	private Vector putWOsInCompletionOrder(Vector selection, String status) throws MXException, RemoteException
	{
		Vector reorderedWOs=new Vector();
		Vector wostocomplete=new Vector();
		Enumeration enums=selection.elements();
		WO mbo=null;
		int state=0;
		// Records that are not flow-controlled, that are outside the flow-control range, or whose
		// new state under this status stays below ATFLOWCONTROLCOMPLETE keep their original order
		// in reorderedWOs. Only records the status would bring to ATFLOWCONTROLCOMPLETE or beyond
		// go to wostocomplete.
		while (enums.hasMoreElements())
		{
			mbo=(WO)enums.nextElement();
			if(!mbo.getBoolean("flowcontrolled"))
			{
				reorderedWOs.add(mbo);
				continue;
			}
			state=mbo.getFlowControlState();
			if(state>=WO.BEFOREFLOWCONTROLSTART && state < WO.ATFLOWCONTROLCOMPLETE)
			{
				int state2=mbo.getFlowControlState(mbo,status);
				if(state2>=WO.ATFLOWCONTROLCOMPLETE)
				{
					wostocomplete.add(mbo);
				}
				else
				{
					reorderedWOs.add(mbo);
				}
			}
			else
			{
				reorderedWOs.add(mbo);
			}
		}
		// With fewer than two records to complete there is nothing to order, and the original
		// selection is returned unchanged.
		if(wostocomplete.isEmpty() || wostocomplete.size()<2)
		{
			return selection;
		}
		Hashtable htChildren=new Hashtable();
		Hashtable htTasks=new Hashtable();
		Vector processedParents= new Vector();
		String wokey=null;
		String parentkey=null;
		enums=wostocomplete.elements();
		// Each key is wonum|siteid, taken from the record itself when it is top-level and from its
		// parent otherwise. Each key is handled once, and the task order and child order of that
		// work order are stored under it.
		while (enums.hasMoreElements())
		{
			mbo=(WO)enums.nextElement();
			if(mbo.isNull("parent"))
			{
				wokey=mbo.getString("wonum") + "|" + mbo.getString("siteid");
				if(!processedParents.contains(wokey))
				{
					processedParents.add(wokey);
					Vector taskorder=((WORemote)mbo).getChildPFCOrder(false,true);
					Vector childorder=((WORemote)mbo).getChildPFCOrder(true,true);
					htTasks.put(wokey,taskorder);
					htChildren.put(wokey,childorder);
				}
			}
			else
			{
				parentkey=mbo.getString("parent") + "|" + mbo.getString("siteid");
				if(!processedParents.contains(parentkey))
				{
					processedParents.add(parentkey);
					MboSetRemote parents=mbo.getParents();
					if(!parents.isEmpty())
					{
						Vector taskorder=((WORemote)parents.getMbo(0)).getChildPFCOrder(false,true);
						Vector childorder=((WORemote)parents.getMbo(0)).getChildPFCOrder(true,true);
						htTasks.put(parentkey,taskorder);
						htChildren.put(parentkey,childorder);
					}
				}
			}
		}
		String key=null;
		String key2=null;
		Vector completionorder=new Vector();
		enums=htChildren.keys();
		// A key is a root when it appears in no stored child-order vector. Each root is expanded
		// depth-first and then appended after its descendants. Roots come out in Hashtable key
		// order, which has no defined sequence.
		while (enums.hasMoreElements())
		{
			boolean containsKey=false;
			parentkey=(String)enums.nextElement();
			Enumeration enums2=htChildren.keys();
			while (enums2.hasMoreElements())
			{
				key2=(String)enums2.nextElement();
				Vector successors2=(Vector)htChildren.get(key2);
				if(successors2.contains(parentkey))
					{ containsKey=true; break;}
			}
			if(!containsKey)
			{
				completionorder=createCompletionOrder(completionorder,parentkey,htChildren, htTasks);
			  completionorder.add(parentkey);
			}
		}
		// Records to complete are appended in the order of completionorder, matched by their own
		// wonum|siteid.
		enums=completionorder.elements();
		while (enums.hasMoreElements())
		{
			key=(String)enums.nextElement();
			Enumeration enums2=wostocomplete.elements();
			while(enums2.hasMoreElements())
			{
				mbo=(WO)enums2.nextElement();
				String mbokey=mbo.getString("wonum") + "|" + mbo.getString("siteid");
				if(key.equals(mbokey))
				{
					reorderedWOs.add(mbo);
				}
			}
		}
		return reorderedWOs;
	}
	
	/**
	 * Builds a post-order list into the passed vector and returns that same vector. Tasks of
	 * nextWO are appended directly, and each child is first expanded recursively and then
	 * appended. Example: tasks {P:[T1,T2]} and children {P:[C]} give T1, T2, C for P, and the
	 * caller then adds P, giving [T1,T2,C,P].
	 */
	public Vector<String> createCompletionOrder(Vector<String> completionorder,
		String nextWO, Hashtable htChildren, Hashtable htTasks)
		throws MXException, RemoteException
	{
		Vector successors=null;
		String wotoadd=null;
		if(htTasks.containsKey(nextWO))
		{
			successors=(Vector)htTasks.get(nextWO);
			Enumeration enums=successors.elements();
			while (enums.hasMoreElements())
			{
				completionorder.add((String)enums.nextElement()); 
			}
		}
		if(htChildren.containsKey(nextWO))
		{
			successors=(Vector)htChildren.get(nextWO);
			Enumeration enums=successors.elements();
			while (enums.hasMoreElements())
			{
				wotoadd=(String)enums.nextElement();
				completionorder = createCompletionOrder(completionorder,wotoadd,htChildren, htTasks);
				completionorder.add(wotoadd);
			}
		}
		return completionorder;
	}

	private boolean async() throws MXException, RemoteException
	{
		NonPersistentMboRemote parameterMbo = (NonPersistentMboRemote) getMbo(0);
		// Returns the parameter record's async flag. When the flag is set, both mxe.adminEmail and
		// mail.smtp.host must be present in the server configuration.
		boolean async = parameterMbo.getBoolean("async");
		if (async)
		{
			// If asynchronous execution is requested, verify that the following is defined:
			// - mxe.adminEmail
			// - mail.smtp.host
			Properties configData = MXServer.getMXServer().getConfig();
			String prop = configData.getProperty("mxe.adminEmail");
			if (prop == null)
			{
				throw new MXApplicationException("workorder", "AdminEmailNotSet");
			}
			prop = configData.getProperty("mail.smtp.host");
			if (prop == null)
			{
				throw new MXApplicationException("workorder", "MailServerMissing");
			}
		}
		return async;
	} //async

	/**
	 * Background runner that changes the status of each record and e-mails a summary to
	 * notifyEmail. execute builds it only with the Enumeration constructor; the set-based
	 * constructor leaves ui and enums null.
	 */
	class AsyncProcess implements Runnable
	{

		private Enumeration enums = null;
		private UserInfo ui;
		private WOSetRemote woSet = null;
		private Mbo param;
		private String notifyEmail;
		public AsyncProcess(Enumeration enums, UserInfo ui, Mbo param, String notifyEmail)
		{
			this.enums = enums;
			this.ui = ui;
			this.param = param;
			this.notifyEmail = notifyEmail;
		}

		public AsyncProcess(MboSetRemote mboset, Mbo param, String notifyEmail)
		{
			woSet = (WOSetRemote) mboset;
			this.param = param;
			this.notifyEmail = notifyEmail;
		}

		public void run()
		{

			try
			{
				// The site id for the mail subject comes from the owner of the outer set's current
				// record.
				String site = getMbo().getOwner().getString("siteid");

				try
				{
					// The enumeration is consumed by the status change before the mail is written,
					// so the mail content comes from the parameter set's warnings, not from the
					// enumeration.
					if (woSet == null)
					{
						Enumeration savedenum = enums;
						changeStatusOnEnumeration(enums, param);
						writeEmail(enums, param, site);
					}
					else
					{
						changeStatusOnSet(woSet, param);
						writeEmail(woSet, param, site);
					}
				}
				catch (MXException mxe)
				{
					mxe.printStackTrace();
					// On the enumeration path woSet is null, so composeMsg adds nothing and the
					// mail carries only the exception message.
					writeEmail(mxe, woSet, param, site);
				}
				catch (Throwable t)
				{
					t.printStackTrace();
					writeEmail(new MXSystemException("system", "major", t), woSet, param, site);
				}
				finally
				{
					// Cleanup applies only to a set passed to the set-based constructor.
					if (woSet != null)
					{
						try
						{
							woSet.cleanup();
						}
						catch (Throwable t)
						{
							if (getMboLogger().isDebugEnabled())
							{
								getMboLogger().debug(t);
							}
						}
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		} //run

		/**
		 * The enumeration argument is not read. The body is the result message with the server
		 * date, followed by the warnings on the parameter record's set, which hold one success or
		 * failure entry per record.
		 */
		private void writeEmail(Enumeration savedenum, Mbo parametermbo, String site)
		{
			try
			{
				Object param[] = new Object[]
				{ site };
				String from = MXServer.getMXServer().getConfig().getProperty("mxe.adminEmail");
				String subject = Resolver.getResolver().getMessage("workorder", "WoStatusEmailSubject").getMessage(param);
				Object[] param2 = new Object[]
				{ MXServer.getMXServer().getDate() };
				String message = Resolver.getResolver().getMessage("workorder", "WOStatusChangeResult").getMessage(param2);
				message += "\n" + composeMsg(parametermbo.getThisMboSet(), parametermbo);
				MXServer.sendEMail(notifyEmail, from, subject, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} //writeEmail

		private void writeEmail(MboSetRemote set, Mbo parametermbo, String site)
		{
			try
			{
				Object[] param = new Object[]
				{ site };
				String from = MXServer.getMXServer().getConfig().getProperty("mxe.adminEmail");
				String subject = Resolver.getResolver().getMessage("workorder", "WoStatusEmailSubject").getMessage(param);
				Object[] param2 = new Object[]
				{ MXServer.getMXServer().getDate() };
				String message = Resolver.getResolver().getMessage("workorder", "WOStatusChangeResult").getMessage(param2);
				message += "\n" + composeMsg(set, parametermbo);
				MXServer.sendEMail(notifyEmail, from, subject, message);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} //writeEmail

		/**
		 * The exception text replaces the dated result line, and any warnings follow it after a
		 * blank line.
		 */
		private void writeEmail(Exception e, MboSetRemote set, Mbo parametermbo, String site)
		{
			try
			{
				Object[] param = new Object[]
				{ site };
				String from = MXServer.getMXServer().getConfig().getProperty("mxe.adminEmail");
				String subject = Resolver.getResolver().getMessage("workorder", "WoStatusEmailSubject").getMessage(param);
				String message = e.getMessage() + "\n\n" + composeMsg(set, parametermbo);
				MXServer.sendEMail(notifyEmail, from, subject, message);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		} //writeEmail

		private String composeMsg(MboSetRemote set, Mbo parametermbo) throws MXException, RemoteException
		{
			// Each warning goes on its own line. A null set or a set with no warnings gives an
			// empty string.
			String msg = "";
			if (set != null && set.hasWarnings() == true)
			{
				Exception[] exs = set.getWarnings();
				for (int i = 0; i < exs.length; i++)
				{
					msg += "\n" + exs[i].getMessage();
				}
			}
			return msg;
		}

		/**
		 * Processes every element even after earlier failures, because the inner doChangeMboStatus
		 * records failures as warnings instead of throwing. It returns the processed work order
		 * numbers, for example "1001,1002", or null when the enumeration is empty.
		 */
		private String changeStatusOnEnumeration(Enumeration enums, Mbo param) throws MXException, RemoteException
		{
			MboRemote mbo = null;
			String wonums = null;

			while (enums.hasMoreElements())
			{
				mbo = (MboRemote) enums.nextElement();
				doChangeMboStatus(mbo, param);
				if (wonums == null)
				{
					wonums = mbo.getString("wonum");
				}
				else
				{
					wonums = wonums + "," + mbo.getString("wonum");
				}
			}
			// If any status change took place, reset the lastESigTransId of the
			// last MboSet used for a status change to null so it is not used
			// for later saves.
			if (mbo != null)
				mbo.getThisMboSet().setLastESigTransId(null);
			return wonums;

		}

		private void changeStatusOnSet(MboSetRemote csSet, Mbo param) throws MXException, RemoteException
		{
			MboRemote mbo = csSet.getMbo(0);
			MboRemote lastMbo = null;

			// The loop always takes the record at index 0 and then removes it, so the next record
			// must move to index 0; the loop ends when getMbo(0) returns null.
			while (mbo != null)
			{
				doChangeMboStatus(mbo, param);
				lastMbo = mbo;
				csSet.remove(0);
				mbo = csSet.getMbo(0);
			}
			// If any status change took place, reset the lastESigTransId of the
			// last MboSet used for a status change to null so it is not used
			// for later saves.
			if (lastMbo != null)
				lastMbo.getThisMboSet().setLastESigTransId(null);
		} //changeStatusOnSet

		protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException
		{
			MboSetRemote csSet = mbo.getThisMboSet();
			Vector selection = csSet.getSelection();
			boolean hasSelection = ((selection != null) && (selection.isEmpty() == false));
			MboSetRemote changeWOSet = null;

			// Unlike the outer version, this one always loads a fresh set for the record.
			// WO.hasSelection is true only when more than one record is selected.
			changeWOSet = getMboServer().getMboSet(((WORemote) mbo).getName(), getUserInfo());
			SqlFormat sqf = new SqlFormat(mbo, "workorderid = :workorderid");
			changeWOSet.setWhere(sqf.format());
			if ((hasSelection) && ((selection.size() > 1)))
				WO.hasSelection = true;
			else
				WO.hasSelection = false;
			addToSelectedRecordHash(mbo);
			return changeWOSet;
		}

		protected void changeMboStatus(MboRemote changeMbo, MboRemote param) throws MXException, RemoteException
		{
			((StatefulMboRemote) changeMbo).changeStatus(param.getString("status"), param.getDate("AsOfDate"), param.getString("memo"));
		}

		/**
		 * Works like the outer method, but never rethrows an MXException. On success it adds a
		 * woStatusChangeSuccess warning with the work order number and new status to the parameter
		 * set, and on failure it adds the exception there, so that the e-mail can list one outcome
		 * per record.
		 */
		private void doChangeMboStatus(MboRemote mbo, Mbo param) throws MXException, RemoteException
		{
			MboSetRemote changeSet = getMboIntoSet(mbo);
			MboRemote changeMbo = changeSet.getMbo(0);
			changeSet.setApp(mbo.getThisMboSet().getApp());
			boolean duringSave = false;
			try
			{
				// Use the eSig transaction id of the root mbo in the hierarchy

				MboRemote owner = mbo.getOwner();
				String id = null;
				if (owner == null)
				{
					// use the mboset transid if mbo is the parent
					id = mbo.getThisMboSet().getESigTransactionId();
				}
				else
				{
					// Walk up the owners and keep a reference to the last one before
					// the owner is null, which is the root mbo in the hierarchy.
					MboRemote child = null;
					while (owner != null)
					{
						child = owner;
						owner = owner.getOwner();
					}
					// use the save transid from the root mbo
					if (child != null)
					{
		        		id = child.getThisMboSet().getESigTransactionId();
					}
				}
				changeMboStatus(changeMbo, param);
				changeSet.setLastESigTransId(id);
				changeSet.save();
				Object[] paramwo = new Object[]
				{ changeMbo.getString("wonum"), changeMbo.getString("status") };
				MXApplicationException exe = new MXApplicationException("workorder", "woStatusChangeSuccess", paramwo);
				((MboSet) param.getThisMboSet()).addWarning(exe);
			}

			catch (MXException mxe)
			{
				((MboSet) param.getThisMboSet()).addWarning(mxe);
			}
		}
	} // end of AsyncProcess inner class
}
