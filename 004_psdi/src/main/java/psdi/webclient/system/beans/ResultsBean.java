/*
 * A results-list data bean that can switch into a subset mode, where navigation walks only the
 * rows the user has selected. In subset mode, a boolean array indexed by row position mirrors the
 * selection and recordsSelected counts its flagged entries. next, previous, getFirstRecord and
 * setCurrentRow then move only among the flagged rows. togglesubselect enters the mode and saves
 * the page size and the filter state, and reset restores both when it leaves the mode. An AppBean
 * registered as a listener is kept for query options, bookmarks and filter clearing, so those
 * actions need one registered first.
 */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ResultsBean extends DataBean
{

	/**
	 * Set once a first row has been positioned; getFirstRecord does nothing while it is true, and
	 * reset clears it so the next call positions again.
	 */
	protected boolean recordsFetched = false;
	// specifies if the user is currently viewing a subset of selected records
	protected boolean usesubset = false;
	/**
	 * Running count adjusted by select and unselect; selectAll sets it to the cache length rather
	 * than to the set size.
	 */
	protected int recordsSelected = 0;
	protected AppBean appBean = null;
	/**
	 * Selection cache indexed by row position and sized to subSelectMaxRows, so rows at or past
	 * that length are never flagged here.
	 */
	private boolean selectedIndexes[];
	/**
	 * Static, so one limit is shared by every instance; it stays -1 until setupBean reads the
	 * property (default 200).
	 */
	protected static int subSelectMaxRows = -1;
	/**
	 * Page size that reset puts back when it leaves subset mode.
	 */
	private int savedRowsPerPage = -1;
	private boolean savedFilterExpanded = true;
	boolean recChanged = false;
	/**
	 * While true, reset does nothing at all.
	 */
	boolean resetFromQbeclearInit = false;

	//DataBeanListener listens for reset() action
	@Override
	public void addListener(DataBeanListener listener)
	{
		super.addListener(listener);
		// Only the most recently added AppBean is kept; search, clearfilter and BOOKMARK
		// dereference it.
		if (listener instanceof AppBean)
		{
			appBean = (AppBean) listener;
		}
	}

	@Override
	public synchronized void reset() throws MXException
	{
		// don't reset every time we clear qbe, only if the search panel
		// has popped up and the set has not yet been reset
		if (!resetFromQbeclearInit)
		{
			super.reset();
			recChanged = false;
			recordsFetched = false;
			// Leaving subset mode on reset restores the page size and the filter flag, and
			// allocates a fresh, empty cache.
			if (usesubset)
			{
				usesubset = false;
				// Flag 32 gets back the filter-expanded state captured in togglesubselect, and
				// flag 32768 is cleared so hasRecordsForAction stops treating the bean as a
				// subset.
				tableStateFlags.setFlag(32L, savedFilterExpanded);
				tableStateFlags.setFlag(32768L, usesubset);
				rowsperpage = savedRowsPerPage;
				resetSelectedCache();
			}
		}
	}

	//indicate that the record to load has changed.  Used when
	//the goto record methods are called.
	public void recHasChanged()
	{
		recChanged = true;
	}

	///used with reset to determine if the user is
	//really gonna reset
	public boolean hasRecChanged()
	{
		return recChanged;
	}

	@Override
	public MboSetRemote getMboSet() throws MXException, java.rmi.RemoteException
	{
		return super.getMboSet();
	}

	@Override
	public synchronized void save() throws MXException
	{
		if (mboSetRemote != null)
		{
			try
			{
				mboSetRemote.save();
			}
			catch (java.rmi.RemoteException e)
			{
				handleRemoteException(e);
			}
			// reset clears recordsFetched, which is what lets getFirstRecord position a row after
			// the save.
			reset();
			getFirstRecord();
		}
	}

	@Override
	public synchronized boolean setCurrentRow(int nRow) throws MXException, java.rmi.RemoteException
	{
		if (mboSetRemote == null)
		{
			return false;
		}
		// A negative row clears the current row, which is allowed only in subset mode; outside it
		// the call returns false and leaves currentRow unchanged.
		if (nRow < 0)
		{
			if (currentRow < 0)
			{
				return true;
			}
			if (usesubset)
			{
				currentRow = -1;
				tableStateFlags.setFlag(128L, true);
				fireStructureChangedEvent();
				return true;
			}
			else
			{
				return false;
			}
		}
		// With an empty subset no row may become current.
		if (usesubset && (recordsSelected < 1))
		{
			return false;
		}
		if (getCurrentRow() == nRow)
		{
			return true;
		}
		// A null from moveTo means no record exists at that position; currentRow keeps its old
		// value and false is returned.
		MboRemote mbo = mboSetRemote.moveTo(nRow);
		if (mbo != null)
		{
			currentRow = nRow;
			recordsFetched = true;
			tableStateFlags.setFlag(128L, true);
			fireStructureChangedEvent();
			return true;
		}
		return false;
	}

	public void setSubSetMaxRowCount(int maxrows)
	{
		subSelectMaxRows = maxrows;

	}

	public void resetSelectedCache()
	{
		// A non-positive limit falls back to 500; for example, 0 yields a 500-slot cache.
		if (subSelectMaxRows <= 0)
		{
			subSelectMaxRows = 500;
		}
		//because we have to store a maximum possible count
		selectedIndexes = new boolean[subSelectMaxRows]; //of rows that can be displayed.
		recordsSelected = 0;
	}

	//check to see if we are fetching data and then
	//setCurrentRow to the first selectedIndex if using a subset
	//otherwise moveTo the first record (the default behavior)
	public void getFirstRecord()
	{

		if (usesubset && (recordsSelected < 1))
		{
			return;
		}
		try
		{
			// This runs only on the first call after a reset and only when fetching is on. In
			// subset mode it goes to the lowest selected index; otherwise next() moves from the
			// no-row state to the first record.
			if (!recordsFetched && fetchData)
			{
				if (usesubset)
				{
					if (recordsSelected > 0)
					{
						setCurrentRow(findFirstSelectedIndex());
						recordsFetched = true;
					}
				}
				else if (currentRow < 0)
				{
					next();
					recordsFetched = true;
					//reset the subselect cache if we were to be using
					//one and happen not to select any records on the start
					resetSelectedCache();
				}
			}
		}
		catch (Throwable t)
		{
			// Any failure leaves the bean with no current row and subset mode off. recordsFetched
			// is set true, so positioning is not retried before the next reset.
			currentRow = -1;
			recordsFetched = true;
			usesubset = false;
			t.printStackTrace();
		}
	}

	// $session,resultset,search,hidden$
	public int search() throws MXException, java.rmi.RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		// The user where is cleared and the QBE saved before reset, so count() runs the new query.
		this.setUserWhere("");
		saveCurrentQbeSettings(true);
		appBean.setQueryOption(-1);
		tableStateFlags.setFlag(256L, false);
		tableDataInvalid = true;
		tableStateFlags.setFlag(2048L, true);
		reset();
		try
		{
			long numRecs = count();
			// One match makes that record current and queues the insert tab; several queue the
			// list tab; zero shows a message. Exceptions here are swallowed, and 1 is still
			// returned.
			if (numRecs == 1)
			{
				next();
				clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
			}
			else if (numRecs > 1)
			{
				clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "list", clientSession));
			}
			else if (numRecs == 0)
			{
				clientSession.showMessageBox(event, "system", "norecord", null);
			}
		}
		catch (Exception e)
		{
		}

		return 1;
	}

	@Override
	// $session,record,selectrecord,hidden$
	public int selectrecord() throws MXException, java.rmi.RemoteException
	{
		int ret = super.selectrecord();
		PageInstance currentPage = clientSession.getCurrentApp().getCurrentPage();
		currentPage.gotoTab("insert");
		return ret;
	}

	@Override
	public void setPageRowCount(int rowCount)
	{
		// Non-positive counts are ignored, and the table is refreshed only when the page grows. In
		// subset mode, the size in effect before this call is what reset restores.
		if (rowCount > 0)
		{
			if (rowsperpage < rowCount)
			{
				refreshTable();
			}
			if (usesubset)
			{
				savedRowsPerPage = rowsperpage;
			}
			else
			{
				savedRowsPerPage = -1;
			}
			rowsperpage = rowCount;
		}
	}

	public int togglesubselect() throws MXException, RemoteException
	{
		if (!usesubset)
		{
			// Entry is refused when the result count exceeds the cache size; with the default 200,
			// a 201-row result shows the message and returns 0 with no state changed.
			if (count() > subSelectMaxRows)
			{
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "tomanyresults", new String[]
				{ subSelectMaxRows + "" });
				return 0;
			}
			else
			{
				// The current filter and page state are captured before switching, so reset can
				// restore them.
				savedFilterExpanded = tableStateFlags.isFlagSet(32L);
				savedRowsPerPage = rowsperpage;
				usesubset = true;
				resetSelectedCache();
				recordsFetched = false;
				// Clears both the base selection and the cache and leaves no current row; startrow
				// then returns to the first page.
				unselectAll();
				if (startrow > 0)
				{
					startrow = 0;
				}
			}
		}
		else
		{
			// we keep the rows per page the same as what the user just selected
			usesubset = false;
		}
		// Flag 32768 mirrors usesubset whichever way the toggle went.
		tableStateFlags.setFlag(32768L, usesubset);
		return 1;
	}

	public boolean useSubSelect()
	{
		return usesubset;
	}

	//the following are overridden methods
	//for controlling the latest behavior of number
	//records selected.
	@Override
	public synchronized void select(int row) throws MXException
	{
		super.select(row);
		if (usesubset)
		{
			// select an individual row
			if ((row > -1) && (row < selectedIndexes.length))
			{
				selectedIndexes[row] = true;
			}
			recordsSelected++;
			// The current row moves to the newly selected row when there is none, when the current
			// row is no longer flagged, or when the new row lies before it.
			if ((currentRow < 0) || !selectedIndexes[currentRow] || (row < currentRow))
			{
				try
				{
					setCurrentRow(row);
				}
				catch (java.rmi.RemoteException ex)
				{
					throw new MXSystemException("system", "remoteexception", ex);
				}
			}
		}
	}

	@Override
	public synchronized void unselect(int row) throws MXException
	{
		super.unselect(row);
		if (usesubset)
		{
			// unselect an individual row
			if ((row > -1) && (row < selectedIndexes.length))
			{
				selectedIndexes[row] = false;
				recordsSelected--;
				// check if the row they deselected was the current one, if it was
				// then setCurrentRow to the first now selected
				if (row == currentRow)
				{
					try
					{
						setCurrentRow(findFirstSelectedIndex());
					}
					catch (java.rmi.RemoteException ex)
					{
						throw new MXSystemException("system", "remoteexception", ex);
					}
				}
			}
			// Tracks whether any selection remains, so getFirstRecord can position again later.
			recordsFetched = (recordsSelected > 0);
		}
	}

	@Override
	public synchronized void selectAll() throws MXException
	{
		super.selectAll();
		// Marks every slot whether or not subset mode is on, and counts the cache size selected
		// even when the set has fewer rows.
		for (int i = 0; i < selectedIndexes.length; i++)
		{
			selectedIndexes[i] = true;
		}
		recordsSelected = selectedIndexes.length;
		try
		{
			setCurrentRow(0);
		}
		catch (java.rmi.RemoteException ex)
		{
			throw new MXSystemException("system", "remoteexception", ex);
		}
	}

	@Override
	public synchronized void unselect(int startIndex, int count) throws MXException
	{
		super.unselect(startIndex, count);
		if (usesubset)
		{
			boolean curRowUnselected = false;
			// The loop stops at the end of the cache through the caught index exception.
			for (int i = startIndex; i < (startIndex + count); i++)
			{
				try
				{
					if (selectedIndexes[i])
					{
						selectedIndexes[i] = false;
						recordsSelected--;
						if (i == currentRow)
						{
							curRowUnselected = true;
						}
					}
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					break;
				}
			}
			recordsFetched = (recordsSelected > 0);
			try
			{
				// The current row is picked again when it was unselected or nothing is left; with
				// nothing left, findFirstSelectedIndex gives -1, which clears it.
				if (curRowUnselected || (recordsSelected < 1))
				{
					setCurrentRow(findFirstSelectedIndex());
				}
			}
			catch (java.rmi.RemoteException ex)
			{
				throw new MXSystemException("system", "remoteexception", ex);
			}
		}
	}

	@Override
	public synchronized void select(int startIndex, int count) throws MXException
	{
		super.select(startIndex, count);
		// Rows already flagged do not raise the count, and the loop ends at the cache boundary
		// through the caught exception.
		for (int i = startIndex; i < (startIndex + count); i++)
		{
			try
			{
				if (!selectedIndexes[i])
				{
					selectedIndexes[i] = true;
					recordsSelected++;
				}
				if ((currentRow < 0) || !selectedIndexes[currentRow] || (startIndex < currentRow))
				{
					try
					{
						setCurrentRow(startIndex);
					}
					catch (java.rmi.RemoteException ex)
					{
						throw new MXSystemException("system", "remoteexception", ex);
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				break;
			}
		}
	}

	@Override
	public synchronized void unselectAll() throws MXException
	{
		super.unselectAll();
		for (int i = 0; i < selectedIndexes.length; i++)
		{
			selectedIndexes[i] = false;
		}
		recordsFetched = false;
		recordsSelected = 0;
		try
		{
			// -1 clears the current row only in subset mode; otherwise setCurrentRow returns false
			// without throwing.
			setCurrentRow(-1);
		}
		catch (java.rmi.RemoteException ex)
		{
			throw new MXSystemException("system", "remoteexception", ex);
		}
	}

	@Override
	public synchronized boolean next() throws MXException
	{
		try
		{
			if (mboSetRemote == null)
			{
				return false;
			}
			if (usesubset)
			{
				if (recordsSelected > 0)
				{
					// Scans forward from the row after the current one; with flags at 2 and 5 and
					// current row 2, row 5 becomes current. If no later row is flagged, the method
					// falls through to return false.
					for (int i = currentRow + 1; i < selectedIndexes.length; i++)
					{
						if (selectedIndexes[i])
						{
							return setCurrentRow(i);
						}
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return super.next();
			}
		}
		catch (java.rmi.RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		return false;
	}

	@Override
	public synchronized boolean previous() throws MXException
	{
		try
		{
			if (usesubset)
			{
				if (recordsSelected > 0)
				{
					// Mirror of next(); with no current row (-1) the loop never runs.
					for (int i = currentRow - 1; i >= 0; i--)
					{
						if (selectedIndexes[i])
						{
							return setCurrentRow(i);
						}
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return super.previous();
			}
		}
		catch (java.rmi.RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		return false;
	}

	public int findFirstSelectedIndex()
	{
		// Returns the lowest flagged index, or -1 when the counter is zero without scanning.
		if (recordsSelected > 0)
		{
			for (int i = 0; i < selectedIndexes.length; i++)
			{
				if (selectedIndexes[i])
				{
					return i;
				}
			}
		}
		return -1;
	}

	public boolean allSelected()
	{
		// Compares against the cache length, not the number of rows in the set.
		return (recordsSelected == selectedIndexes.length);
	}

	public int fetchTableData() throws MXException, java.rmi.RemoteException
	{
		// if the record to fetch has changed then reset before fetching
		if (recChanged && app.isRendered())
		{
			reset();
		}
		int ret = super.fetchTableData();
		// After the fetch, an empty subset must not keep a current row.
		if (usesubset && (recordsSelected == 0) && (currentRow >= 0))
		{
			setCurrentRow(-1);
		}
		return ret;
	}

	@Override
	public void setupBean(WebClientSession wcs)
	{
		// Because the limit is static, the property is read only while it is still -1.
		if (subSelectMaxRows < 0)
		{
			subSelectMaxRows = Integer.parseInt(WebClientRuntime.getWebClientProperty("webclient.maxselectrows", "200")); //$NON-NLS-1$,$NON-NLS-2$
		}
		// fetchData is cleared before the base setup runs.
		fetchData = false;
		super.setupBean(wcs);
		this.hasTableData = true;
		tableStateFlags.setFlag(16384L, true);

	}

	@Override
	public void setupBean(SessionContext sc)
	{
		setupBean(sc.getMasterInstance());
	}

	public boolean hasRecordsForAction() throws MXException
	{
		try
		{
			// Flag 32768 is the subset flag set in togglesubselect; an empty subset or an empty set both
			// raise the no selected rows message.
			if ((tableStateFlags.isFlagSet(32768L) && (recordsSelected < 1)) || isEmpty())
			{
				throw new MXApplicationException("jspmessages", "table_noselectedrows"); //$NON-NLS-1$,$NON-NLS-2$
			}
		}
		catch (java.rmi.RemoteException e)
		{
			handleRemoteException(e);
		}
		return true;
	}

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		// Site QBE and the app are set before the base initialize runs.
		setQueryBySiteQbe();
		setApp();
		super.initialize();
	}

	public int clearfilter() throws MXException
	{
		// The app bean is told the filter was cleared before the base clearfilter runs.
		appBean.setFilterCleared();
		return super.clearfilter();
	}

	// $session,filteraction,bookmark,hidden$
	public int BOOKMARK() throws MXException, java.rmi.RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int nRow = event.getRow();
		// The row comes from the current event; a negative row bookmarks nothing, and 1 is
		// returned either way.
		if ((mboSetRemote != null) && (nRow >= 0))
		{
			appBean.getBookmarkBean().bookmark(getMbo(nRow));
		}

		return 1;
	}

	public void setStartEmpty()
	{
		if ((startEmpty == null) && !screenDesignMode)
		{
			fetchData = (startEmpty != null) && !Boolean.valueOf(startEmpty).booleanValue();
		}
	}

	public void turnEmptyStateOff() throws MXException, java.rmi.RemoteException
	{
		turnEmptyStateOff(true);
	}

	public void turnEmptyStateOff(boolean dofetch) throws MXException, java.rmi.RemoteException
	{
		// Acts only while fetching is off and not in design mode: it turns fetching on, marks the
		// table data invalid and sets flag 2048. When dofetch is true, next() then positions the
		// first record.
		if (!fetchData && !screenDesignMode)
		{
			fetchData = true;
			this.tableDataInvalid = true;
			tableStateFlags.setFlag(2048L, true);
			if (dofetch)
			{
				next(); //here's where we apply the query to clear the
				//empty state
			}
		}
	}

	public String[][] getDataAsArray(String[] attributeNames)
	{
		// In subset mode the mbo set's selection is returned: row 0 holds the attribute names,
		// then one row per selected mbo, with null values as empty strings. For example, 3
		// selected mbos and 2 attributes give a 4×2 array. Null is returned in design mode, with
		// no attributes, with no current mbo, with an empty selection, or after a remote or MX
		// error.
		if (this.usesubset)
		{
			try
			{
				if (!screenDesignMode && (attributeNames != null) && (attributeNames.length > 0) && (getMbo() != null))
				{
					Vector selection = mboSetRemote.getSelection();
					if (selection.size() > 0)
					{
						Enumeration e = selection.elements();
						String[][] tableFields = new String[selection.size() + 1][attributeNames.length];
						tableFields[0] = attributeNames;
						int i = 1;
						while (e.hasMoreElements())
						{
							MboRemote mbo = (MboRemote) e.nextElement();
							MboValueData[] mvds = mbo.getMboValueData(attributeNames);
							for (int j = 0; j < mvds.length; j++)
							{
								MboValueData mvd = mvds[j];
								if (mvd != null)
								{
									tableFields[i][j] = mvd.getData();
								}
								else
								{
									tableFields[i][j] = "";
								}
							}
							i++;
						}
						return tableFields;
					}
				}
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
			catch (MXException e)
			{
				e.printStackTrace();
			}
			return (String[][]) null;
		}
		return super.getDataAsArray(attributeNames);
	}

	public String[][] getSelectedDataAsArray(String[] attributeNames)
	{
		// Same result as getDataAsArray; outside subset mode that is the base bean's data.
		return getDataAsArray(attributeNames);
	}

	public boolean getResetFromQbeclearInit()
	{
		return resetFromQbeclearInit;
	}

	public void setResetFromQbeclearInit(boolean flag)
	{
		resetFromQbeclearInit = flag;
	}

	/**
	 * @see psdi.webclient.system.beans.DataBean#setQbeDefaults()
	 */
	@Override
	public synchronized void setQbeDefaults()
	{
		// The flag is set before the base call.
		hasUnappliedQbeDefaults = true;
		super.setQbeDefaults();
	}

}
