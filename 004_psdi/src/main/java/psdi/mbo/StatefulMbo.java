package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.server.event.EventMessage;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * If your MBO will be associated with a state status transition process where
 * there are multiple, complex conditions to check before performing a state
 * value change, then this class may be used to ensure that such checking is
 * consistently and reliably performed.
 * 
 */
@SuppressWarnings("serial")
public abstract class StatefulMbo extends Mbo implements StatefulMboRemote
{

    /**
     * This field saves the target state status value, which is set by calling
     * changeStatus or canChangeStatus methods. It is used to build the status
     * change event name fired by fireEvent().
     */
    private String targetStatus = null;

    private Map<String, String> lookupEventNames = null;

    /**
     * When set, the status list only keeps the statuses whose internal value
     * matches this option.
     */
    public String targetStatusOption = null;

    /**
     * Flag this field to true if this change status option was pulled from
     * the List Tab.
     */
    public boolean onListTab = false;

    /**
     * Holds the signature option string used by the change status button
     * that was depressed ( if these were set).
     */
    public String statusChangeButtonSigoption = null;

    /**
     * constructor
     */
    public StatefulMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Implement this method to supply the status handler.
     */
    protected abstract StatusHandler getStatusHandler();

    /**
     * state-relevant history
     */
    protected abstract MboSetRemote getStatusHistory() throws MXException, RemoteException;

    private StatusHandler statusHandler = null;

    /**
     * This method is used to get the internal value of the object status
     * attribute.
     * 
     * @return String - Returns the internal value of the object status
     * attribute.
     */
    public String getInternalStatus() throws MXException, RemoteException
    {
        // get the translator and get the internal value of the status attribute value
        return getTranslator().toInternalString(getStatusListName(), getString("status"), this);
    }

    /**
     * The state can be changed to the target status
     * but with a specified already-in-effect date (or asof date). An optional
     * text memo and an optional
     * signature "accmod" value can be specified. The non-signature version may
     * be called using this version with
     * a value of: 0.
     * 
     * @param targetStatus Target Status Internal Value
     * @param asofDate The asof date or date that could be in the future
     * @param memo The optional text memo
     * @param accmod Optional signature "accmod" value
     */
    public void changeMaxStatus(String targetStatus, Date asofDate, String memo, long accmod) throws MXException,
            RemoteException
    {
        String stat = getTranslator().toExternalDefaultValue(getStatusListName(), targetStatus, this);
        changeStatus(stat, asofDate, memo, accmod);
    }

    /**
     * changeMaxStatus
     * This method is used to change the value of the object's status attribute.
     * 
     * @param targetStatus Max state status
     * @param asofDate Date status changed
     * @param memo Optional text memo
     */
    public void changeMaxStatus(String targetStatus, Date asofDate, String memo) throws MXException, RemoteException
    {
        String stat = getTranslator().toExternalDefaultValue(getStatusListName(), targetStatus, this);
        changeStatus(stat, asofDate, memo, 0L);
    }

    /**
     * changeStatus
     * This method is used to change the value of the object's status attribute.
     * 
     * @param targetStatus ExternalValue state status
     * @param asofDate Date status changed
     * @param memo Optional text memo
     */
    public void changeStatus(String targetStatus, Date asofDate, String memo) throws MXException, RemoteException
    {
        changeStatus(targetStatus, asofDate, memo, 0L);
    }

    /**
     * changeStatus
     * This method is used to validate if the objects status attribute can be
     * changed.
     * If changing the status is permitted then it changes the status value and
     * updates the state status history.
     * <p>
     * The target state may have dependant data associated with it and this is
     * filled out upon completion.
     * 
     * @param targetStatus ExternalValue state status
     * @param asofDate Date status changed
     * @param memo Optional text memo
     */
    public void changeStatus(String targetStatus, Date asofDate, String memo, long accmod) throws MXException,
            RemoteException
    {
        // The target is stored first because isSameMaxValue, getStatusChangeEventName and
        // fireEvent all read this field rather than the argument.
        this.targetStatus = targetStatus;

        // Do we need to keep some memo information around?
        try
        {
            if (getMboValue("np_statusmemo") != null)
            {
                setValue("np_statusmemo", memo, NOACCESSCHECK);
            }
        }
        catch (MXApplicationException mxe)
        {
            // ok to ignore...
        }

        if (asofDate == null)
        {
            asofDate = MXServer.getMXServer().getDate();
        }

        // canChangeStatus checks if the target status is acceptable
        canChangeStatus(targetStatus, accmod);
        // The current status is read after canChangeStatus, which only validates, so it still
        // holds the value before this change.
        String currentStatus = getString("status");

        if (statusHandler == null)
        {
            statusHandler = getStatusHandler();
        }
        if (null != statusHandler)
        {
            statusHandler.preStatusChange(currentStatus, targetStatus, asofDate, memo);
        }
        // When only the external synonym differs, the handler's changeStatus is bypassed and the
        // status, date and interface flag are written directly.
        if (isSameMaxValue(currentStatus))
        {
            // Same internal value: set the status directly, without the status handler
            setValue("status", targetStatus, NOACCESSCHECK);
            if (getMboSetInfo().getAttribute("statusdate") != null)
            {
                setValue("statusdate", asofDate, NOACCESSCHECK);
            }

            // Signal that iface is required.
            if (getMboSetInfo().getAttribute("statusiface") != null)
            {
                setValue("statusiface", true, NOACCESSCHECK);
            }
        }
        else
        {
            // The status handler performs the status change
            statusHandler.changeStatus(currentStatus, targetStatus, asofDate, memo);
            if (getMboSetInfo().getAttribute("statusiface") != null)
            {
                setValue("statusiface", true, NOACCESSCHECK);
            }
        }

        // Each status change adds one history row; the memo is written even when null or blank so
        // the row gets an explicit value.
        MboSetRemote ms = getStatusHistory();
        if (ms != null)
        {
            ms.add(NOACCESSCHECK);
            if (memo != null && memo.trim().length() > 0)
            {
                int memoLength = 0;
                MboValueInfoStatic mvis = ms.getMboValueInfoStatic("memo");
                if (mvis != null)
                {
                    memoLength = mvis.getLength();
                }

                // The memo is cut to the column length of the history memo attribute, for example
                // 300 characters into a length of 254 keeps the first 254; a length of 0 or no
                // attribute info means no truncation.
                if (memoLength > 0 && memo.length() > memoLength)
                {
                    memo = memo.substring(0, memoLength);
                }
            }

            ms.setValue("memo", memo, NOACCESSCHECK);
        }
        // This calls getStatusHandler again rather than using the cached field, so it runs even
        // when the cached handler is null.
        getStatusHandler().updateMboForStatus(targetStatus);

        // postStatusChange receives the possibly truncated memo, while preStatusChange received
        // the original text.
        if (null != statusHandler)
        {
            statusHandler.postStatusChange(currentStatus, targetStatus, asofDate, memo);
        }
    }

    /**
     * This method is used to change the value of the object's status attribute.
     * Additionally it updates the progress status for the ticket.
     * 
     * @param status ExternalValue state status
     * @param extProgressStatus ExternalValue progress status
     * @param asofDate Date status changed
     * @param memo Optional text memo
     */
    public void changeStatus(String status, String extProgressStatus, Date asofDate, String memo, long accmod)
            throws MXException, RemoteException
    {
        // Same flow as the four-argument changeStatus, with progress status validated and set
        // between the pre-change hook and the status write.
        this.targetStatus = status;

        // Do we need to keep some memo information around?
        try
        {
            if (getMboValue("np_statusmemo") != null)
            {
                setValue("np_statusmemo", memo, NOACCESSCHECK);
            }
        }
        catch (MXApplicationException mxe)
        {
            // ok to ignore...
        }

        if (asofDate == null)
        {
            asofDate = MXServer.getMXServer().getDate();
        }

        // canChangeStatus checks if the target status is acceptable
        canChangeStatus(targetStatus, extProgressStatus, accmod);
        String currentStatus = getString("status");

        if (statusHandler == null)
        {
            statusHandler = getStatusHandler();
        }
        if (null != statusHandler)
        {
            statusHandler.preStatusChange(currentStatus, targetStatus, asofDate, memo);
        }
        // Set the progress status for the Ticket
        try
        {
            // A progress status the domain rejects is reported as an unrecognized status, hiding
            // the original application exception.
            if (getMboValue("progressstatus") != null)
            {
                setValue("progressstatus", extProgressStatus, NOACCESSCHECK);
            }
        }
        catch (MXApplicationException mxe)
        {
            Object[] params = { extProgressStatus };
            throw new MXAccessException("access", "UnrecogStatus", params);
        }

        if (isSameMaxValue(currentStatus))
        {
            // Same internal value: set the status directly, without the status handler
            setValue("status", targetStatus, NOACCESSCHECK);
            // Unlike the four-argument version, this path never sets statusiface.
            if (getMboSetInfo().getAttribute("statusdate") != null)
                setValue("statusdate", asofDate, NOACCESSCHECK);
        }
        else
        {
            // The status handler performs the status change
            statusHandler.changeStatus(currentStatus, targetStatus, asofDate, memo);
        }

        MboSetRemote ms = getStatusHistory();
        if (ms != null)
        {
            ms.add(NOACCESSCHECK);
            if (memo != null && memo.trim().length() > 0)
            {
                int memoLength = 0;
                MboValueInfoStatic mvis = ms.getMboValueInfoStatic("memo");
                if (mvis != null)
                {
                    memoLength = mvis.getLength();
                }

                if (memoLength > 0 && memo.length() > memoLength)
                {
                    memo = memo.substring(0, memoLength);
                }
            }

            ms.setValue("memo", memo, NOACCESSCHECK);
        }
        getStatusHandler().updateMboForStatus(targetStatus);

        if (null != statusHandler)
        {
            statusHandler.postStatusChange(currentStatus, targetStatus, asofDate, memo);
        }
    }

    /**
     * canChangeStatus
     * 
     * This method is used to validate if the status attribute value can be
     * changed into the specified state.
     * 
     * @param stat ExternalValue target state status
     * @param progressStatus ExternalValue target progress status.
     * @param accmod signature "accmod" value
     */
    public void canChangeStatus(String stat, String progressStatus, long accmod) throws MXException, RemoteException
    {
        // progressStatus must not be null, since equals is called on it; a record without a
        // progressstatus attribute compares it against an empty string.
        targetStatus = stat;

        String currentStatus = getString("status");
        String currentProgStatus = "";

        if (getMboValue("progressstatus") != null)
        {
            currentProgStatus = getString("progressstatus");
        }
        // Can't change to the same status value
        if (currentStatus.equals(targetStatus) && progressStatus.equals(currentProgStatus))
        {
            throw new MXAccessException("access", "samestatus");
        }

        // Check if target status value is really a status value...
        String name = getTranslator().toInternalString(getStatusListName(), targetStatus, this);
        if (name == null)
        {
            Object[] params = { targetStatus };
            throw new MXAccessException("access", "UnrecogStatus", params);
        }

        // Event validation runs before the same-internal-value shortcut, so listeners can veto
        // even synonym-only changes.
        String eventName = getStatusChangeEventName();
        MXServer.getEventTopicTree().eventValidate(eventName, new EventMessage(eventName, this));

        // If the current and target statuses share the same internal value, the status handler is not needed.
        if (isSameMaxValue(currentStatus))
        {
            return;
        }
        if (statusHandler == null)
        {
            statusHandler = getStatusHandler();
        }
        statusHandler.canChangeStatus(currentStatus, targetStatus, accmod);
    }

    /**
     * checkDesiredStatus, checks that the target status differs from the
     * current status and is a recognized status value.
     */
    private void checkDesiredStatus() throws MXException, RemoteException
    {
        String currentStatus = getString("status");

        // Can't change to the same status value
        if (currentStatus.equals(targetStatus))
        {
            throw new MXAccessException("access", "samestatus");
        }

        // Check if target status value is really a status value...
        String name = getTranslator().toInternalString(getStatusListName(), targetStatus, this);
        if (name == null)
        {
            Object[] params = { targetStatus };
            throw new MXAccessException("access", "UnrecogStatus", params);
        }
    }

    /**
     * checkStatusChangeAuthorization
     * 
     * This method is used to validate if the status attribute value can be
     * changed into the specified state.
     * <p>
     * Difference between this one and canChangeStatus:
     * <ul>
     * <li/>
     * the current status is not rejected as a target
     * <li/>
     * no event validation implemented
     * </ul>
     * 
     * @param stat Target external state
     * @param single when true, the status handler check is skipped if the target
     * has the same internal value as the current status
     */
    public void checkStatusChangeAuthorization(String stat, boolean single) throws MXException, RemoteException
    {
        targetStatus = stat;

        // Check if target status value is really a status value...
        String name = getTranslator().toInternalString(getStatusListName(), targetStatus, this);
        if (name == null)
        {
            Object[] params = { targetStatus };
            throw new MXAccessException("access", "UnrecogStatus", params);
        }

        // With single false the handler check always runs, even for a synonym of the current
        // status.
        if (single)
        {
            String currentStatus = getString("status");
            // If the current and target statuses share the same internal value, the status handler is not needed.
            if (isSameMaxValue(currentStatus))
            {
                return;
            }
        }

        if (statusHandler == null)
        {
            statusHandler = getStatusHandler();
        }
        statusHandler.checkStatusChangeAuthorization(targetStatus);
    }

    /**
     * Checks if the state status can transition to the target state status.
     * If the change is impossible, an exception will be thrown.
     * 
     * @param targetStatus target state status Internal Value
     */
    public void canChangeMaxStatus(String targetStatus) throws MXException, RemoteException
    {
        String stat = getTranslator().toExternalDefaultValue(getStatusListName(), targetStatus, this);

        canChangeStatus(stat);
    }

    /**
     * canChangeStatus
     * This method is used to validate if the objects status attribute can be
     * changed.
     * <p>
     * A target state is given and internal or application-specific checks are
     * carried out to see if the current state result in a change.
     * 
     * @param targetStatus ExternalValue state status
     */
    public void canChangeStatus(String targetStatus) throws MXException, RemoteException
    {
        canChangeStatus(targetStatus, 0L);
    }

    /**
     * Check if object can be validated with specified status.
     * <p>
     * This method will also validate the signature "accmod" value.
     * 
     * @param newStatus Target State Status
     * @param accmod Security signature "accmod" value.
     */
    public void canChangeStatus(String newStatus, long accmod) throws MXException, RemoteException
    {
        // checkDesiredStatus reads this field, so it must be assigned before the call.
        this.targetStatus = newStatus;

        // sanity check
        checkDesiredStatus();

        String currentStatus = getString("status");
        String eventName = getStatusChangeEventName();
        MXServer.getEventTopicTree().eventValidate(eventName, new EventMessage(eventName, this));
        // If the current and target statuses share the same internal value, the status handler is not needed.
        if (isSameMaxValue(currentStatus))
        {
            return;
        }

        if (statusHandler == null)
            statusHandler = getStatusHandler();
        statusHandler.canChangeStatus(currentStatus, targetStatus, accmod);
    }

    protected void save() throws MXException, RemoteException
    {
        // A new record with no history yet gets one history row on save, so every saved record
        // starts with a status history entry.
        if (toBeAdded() && getStatusHistory() != null && getStatusHistory().getSize() == 0)
        {
            getStatusHistory().add(NOACCESSCHECK);
        }
        super.save();
    }

    /**
     * The comparison is made on internal values from the status list, so two different external
     * synonyms of one internal status count as the same; this reads the targetStatus field, so it
     * must be set before the call, and a target that does not translate makes equals throw a
     * NullPointerException.
     */
    private boolean isSameMaxValue(String currentStatus) throws MXException
    {
        String currentMaxValue = getTranslator().toInternalString(getStatusListName(), currentStatus, this);
        String targetMaxValue = getTranslator().toInternalString(getStatusListName(), targetStatus, this);

        return targetMaxValue.equals(currentMaxValue);
    }

    /**
     * This method is used to get the name of the domain used for the status
     * attribute.
     * 
     * @return String - Returns the name of the status attribute's domain.
     */
    public abstract String getStatusListName();

    /**
     * getStatusList()
     * <p>
     * Description:
     * <hr>
     * The method is used to get the list of allowed external status
     * values that the object's status field can be changed to.
     * 
     * @return MboSetRemote - Returns the list of allowed external status
     * values.
     */
    public MboSetRemote getStatusList() throws MXException, RemoteException
    {
        return getStatusList(false);
    }

    /**
     * This method is the same as getStatusList except that it prunes the list of possible
     * choices for external state value to those that can actually be used to transition.
     * 
     * @return MboSetRemote - Returns the list of status values that can be transitioned to.
     */
    public MboSetRemote getValidStatusList() throws MXException, RemoteException
    {
        return getStatusList(true);
    }

    private MboSetRemote getStatusList(boolean onlyCanBeChanged) throws MXException, RemoteException
    {
        // Get the MboSet of values for the status attribute
        MboSetRemote values = getList("status");

        // reset is called before the null check, so a null list throws here instead of returning
        // null.
        values.reset(); // move to first record
        if (values == null)
        {
            return null;
        }

        // get the total number of status records in target status MboSetRemote
        int numStatus = 0;
        // The set is counted by fetching until getMbo returns null, because the loop below needs a
        // fixed upper index.
        while (values.getMbo(numStatus) != null)
        {
            numStatus++;
        }

        // remove the status that can't be changed to from the target status MboSetRemote.
        for (int i = numStatus - 1; i >= 0; i--)
        {
            MboRemote statum = values.getMbo(i);

            try
            {
                // Each check overwrites the targetStatus field, so after this method it holds the
                // last checked value rather than a chosen target.
                if (onlyCanBeChanged)
                {
                    canChangeStatus(statum.getString("value"));
                    checkStatusChangeAuthorization(statum.getString("value"), true);
                }
                else
                {
                    checkStatusChangeAuthorization(statum.getString("value"), false);
                }

                // Filter the targetstatuses against the contextual target status (if
                // supplied) passed as a filter-option:
                if (targetStatusOption != null)
                {
                    // The option is compared with the internal maxvalue column, so it must hold an
                    // internal value.
                    if (!statum.getString("maxvalue").equals(targetStatusOption))
                    {
                        values.remove(statum); // remove the status
                    }
                }
            }
            catch (MXException me)
            {
                values.remove(statum); // remove the status
            }
        }

        return values;
    }

    /**
     * called whenever we want the event string for the targetstatus
     */
    private String getStatusChangeEventName() throws RemoteException, MXException
    {
        // Names are cached per target value for the lifetime of this object; for example, a record
        // MBO named WO with target APPR gives maximo.wo.statuschange.appr.
        if (lookupEventNames == null)
        {
            lookupEventNames = new HashMap<String, String>();
        }
        String rc = lookupEventNames.get(targetStatus);
        if (rc == null)
        {
            rc = ("maximo." + getRecordMboName() + ".statuschange." + targetStatus)
                    .toLowerCase();
            lookupEventNames.put(targetStatus, rc);
        }
        return rc;
    }

    public synchronized void fireEvent(String eventAction) throws MXException, RemoteException
    {
        super.fireEvent(eventAction);
        // The status-specific event is fired only after some status method has set a target, in
        // addition to the generic event from super.
        if (targetStatus != null)
        {
            // add mbo specific event.
            String eName = getStatusChangeEventName();
            if (eventAction.equalsIgnoreCase("preSaveEventAction"))
            {
                MXServer.getEventTopicTree().preSaveEventAction(eName, new EventMessage(eName, this));
            }
            else if (eventAction.equalsIgnoreCase("eventAction"))
            {
                MXServer.getEventTopicTree().eventAction(eName, new EventMessage(eName, this));
            }
            else if (eventAction.equalsIgnoreCase("postCommitEventAction"))
            {
                MXServer.getEventTopicTree().postCommitEventAction(eName, new EventMessage(eName, this));
            }
        }
    }

    public void checkForOpenStatus() throws MXException, RemoteException
    {
        // Records flagged as history cannot be modified.
        if (getBoolean("historyflag"))
        {
            throw new MXApplicationException("system", "historyrecord");
        }
    }

    private boolean overridePVStatusException = false;

    public boolean getOverridePVStatusException() throws RemoteException
    {
        return overridePVStatusException;
    }

    public void setOverridePVStatusException(boolean bln) throws RemoteException
    {
        overridePVStatusException = bln;
    }

    public void canDeleteAttachedDocs() throws MXException, RemoteException
    {
        boolean isHistory = getHistoryFlag();
        if (isHistory)
        {
            throw new MXApplicationException("doclink", "cannotdelete");
        }
    }

    /**
     * A record without a readable history flag is treated as not history, and the error is only
     * logged.
     */
    boolean getHistoryFlag()
    {
        try
        {
            return getBoolean("HISTORYFLAG");
        }
        catch (Exception ex)
        {
            if (getMboLogger().isWarnEnabled())
            {
                getMboLogger().warn(ex);
            }
            return false;
        }
    }

    /**
     * <br>
     * Set the value of this Maximo bean property
     * 
     * @param targetStatus
     */
    public void setTargetStatusOption(String targetStatus) throws RemoteException
    {
        targetStatusOption = targetStatus;
    }

    /**
     * <br>
     * Retrieve the value of this Maximo bean property
     * 
     * @return the value of the TargetStatusOption property.
     */
    public String getTargetStatusOption() throws RemoteException
    {
        return targetStatusOption;
    }

    /**
     * <br>
     * Set the value of this Maximo bean property
     * 
     * @param onList
     */
    public void setOnListTab(boolean onList) throws RemoteException
    {
        onListTab = onList;
    }

    /**
     * <br>
     * Retrieve the value of this Maximo bean property
     * 
     * @return the value of the OnListTab property
     */
    public boolean getOnListTab() throws RemoteException
    {
        return onListTab;
    }

    /**
     * <br>
     * Set the value of this Maximo bean property
     * 
     * @param sigOption
     */
    public void setStatusChangeButtonSigoption(String sigOption) throws RemoteException
    {
        statusChangeButtonSigoption = sigOption;
    }

    /**
     * <br>
     * Retrieve the value of this Maximo bean property
     * 
     * @return the value of the StatusChangeButtonSigoption property
     */
    public String getStatusChangeButtonSigoption() throws RemoteException
    {
        return statusChangeButtonSigoption;
    }
}
