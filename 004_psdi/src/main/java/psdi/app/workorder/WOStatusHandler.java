/*
 * Checks and applies status changes on a work order held as a stateful business object.
 * canChangeStatus first tests the move against a list of allowed current statuses for each target.
 * It then checks application-option authority along the status progression, any signature option
 * and the process-flow-control rules. changeStatus rejects back-dated changes, writes the status
 * date and dispatches on the internal target status to a branch that refreshes planned rates,
 * manages inventory reserves, actual dates, assignments, PM and asset data, and writes the status.
 * The internalProcess flag set by canChangeStatus is read by the later security checks, so
 * canChangeStatus should run before them for the current change; the updateAssetData flag, set
 * when asset history is written, tells postStatusChange to add actual costs to the asset.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetService;
import psdi.app.craft.CraftRate;
import psdi.app.craft.CraftRateSet;
import psdi.app.inventory.InventoryServiceRemote;
import psdi.app.meter.Meter;
import psdi.app.mr.MRSet;
import psdi.app.pm.PMRemote;
import psdi.app.workorder.virtual.ChildrenSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/********************************************************************************
 *  The Workorder StatusHandler class handles all the status related changes.
 */
public class WOStatusHandler extends StatusHandler
{
    /**
     * The work order this handler acts on, the same object handed to the superclass; many methods
     * cast it to WO or WORemote, so the handler only works with work order objects.
     */
    StatefulMbo parent = null;
    /**
     * Application name found by getApplication; needApplication stays true until the first lookup,
     * after which the cached value, even a null one, is returned without searching again.
     */
    private String application = null;
    private boolean needApplication = true;
    /**
     * Set by updateAssetData when asset history is generated during a change; postStatusChange
     * reads it to add actual costs to the asset. Nothing shown sets it back to false.
     */
    private boolean updateAssetData = false;
    /**
     * Taken from the access modifier in canChangeStatus; while true, checkUserSecurity and
     * isChangeOK skip all option checks, and canChangeStatus lets WSCH and the WMATL to APPR move
     * bypass the allowed-from lists.
     */
    private boolean internalProcess = false;

    /**
     * For each target status, the internal current statuses a move is allowed from, held as one
     * comma-joined string; possibleStatusChange tests membership with indexOf on the whole string,
     * so any substring match counts. For example, a move to COMP from INPRG passes because
     * compList contains INPRG, while a move to COMP from CLOSE throws.
     */
    private static final String unapprList = "WAPPR,APPR,WMATL,WSCH,INPRG";
    private static final String apprList = "WAPPR,WSCH";
    private static final String wmatlList = "WAPPR,APPR,WSCH,INPRG";
    private static final String inprgList = "WAPPR,APPR,WSCH,WMATL";
    private static final String compList = "WAPPR,APPR,WSCH,WMATL,INPRG";
    private static final String closeList = "WAPPR,APPR,WSCH,WMATL,INPRG,COMP";
    private static final String cancelList = "WAPPR,APPR,WSCH,WMATL";

    /**
     * Keeps its own reference to the object the superclass also receives, for the field reads and
     * writes below.
     */
    public WOStatusHandler(StatefulMbo sm)
    {
        super(sm);
        parent = sm;
    }

    /**
     * Throws an access exception keyed by the target status when the current internal status is
     * not in that target's list; WSCH is refused for any current status, and a target not named
     * here passes silently so that canChangeStatus can report it as invalid. Message parameters
     * are the work order number, its external status and the work order class description.
     */
    private void possibleStatusChange( String currentMaxStatus,
                                       String desiredMaxStatus
                                     ) throws MXException,
                                              RemoteException
    {
            String theWOClassDesc = ((WORemote) parent).getWOClassDescription( parent);
            Object[] params = { parent.getString( "wonum" ), parent.getString( "status" ), theWOClassDesc };

            if ( desiredMaxStatus.equals( "WAPPR" ) && unapprList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "unappr", params );
            }
            else if ( desiredMaxStatus.equals( "APPR" ) && apprList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "wappr", params );
            }
            else if ( desiredMaxStatus.equals( "WMATL" ) && wmatlList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "wmatl", params );
            }
            else if ( desiredMaxStatus.equals( "INPRG" ) && inprgList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "inprg", params );
            }
            else if ( desiredMaxStatus.equals( "COMP" ) && compList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "comp", params );
            }
            else if ( desiredMaxStatus.equals( "CLOSE" ) && closeList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "close", params );
            }
            else if ( desiredMaxStatus.equals( "CAN" ) && cancelList.indexOf( currentMaxStatus ) == -1 )
            {
                throw new MXAccessException( "workorder", "can", params );
            }
            else if ( desiredMaxStatus.equals( "WSCH" ) )
            {
                // The WSCH message takes only the number and the class description, not the
                // current status.
                Object[] params2 = { parent.getString( "wonum" ), theWOClassDesc };
                throw new MXAccessException( "workorder", "wsch", params2 );
            }
    }


    /**
     * Up-front gate for a status change: HISTEDIT and WSCH targets are always refused, and any
     * other target needs the application option that getOptionName maps it to, at the work order's
     * site, unless internalProcess is still set from an earlier canChangeStatus call or no
     * application is found.
     */
    @Override
    public void checkStatusChangeAuthorization(String desiredStatus)
            throws MXException,
            RemoteException
    {
        // Converts the caller's external value in the WOSTATUS domain to its internal value, so
        // every synonym of a status is treated the same.
        String desiredMaxStatus = parent.getTranslator().toInternalString( "WOSTATUS", desiredStatus );

        if ( desiredMaxStatus.equals( "HISTEDIT" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }

        if ( desiredMaxStatus.equals( "WSCH" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }

        checkUserSecurity( desiredMaxStatus );
    }

    /**
     * Full pre-check, run in this order: read bit 2L of the access modifier into internalProcess,
     * test the allowed-from lists, check option authority for the target, check the signature
     * option, then check process-flow control. Each failing step throws, so the caller sees the
     * first reason only. internalProcess is refreshed on every call and then governs the later
     * security checks.
     */
    @Override
    public void canChangeStatus( String currentStatus, String desiredStatus, long accessModifier ) throws MXException, RemoteException
    {
        // check first whether this is an internal process
        internalProcess = (new BitFlag(accessModifier)).isFlagSet(2L);

        // Both statuses are compared in internal form from here on.
        String currentMaxStatus = parent.getTranslator().toInternalString( "WOSTATUS", currentStatus );
        String desiredMaxStatus = parent.getTranslator().toInternalString( "WOSTATUS", desiredStatus );

        boolean doCheck = true;
        // internal processes may set WSCH, or move from WMATL back to APPR, without the transition check
        if ( internalProcess )
        {
            // Only these two moves skip the allowed-from lists; the per-target checks below still
            // run, but isChangeOK passes them at once while internalProcess is set.
            if (desiredMaxStatus.equals("WSCH"))
            {
                doCheck = false;
            }
            else if (currentMaxStatus.equals("WMATL") && desiredMaxStatus.equals("APPR"))
            {
                doCheck = false;
            }
        }
        
        // check to see first that we can accept the status change
        if ( doCheck)
        {
            possibleStatusChange(currentMaxStatus, desiredMaxStatus);
        }

        // Each target has its own check, all built on isChangeOK; close adds labor-transaction
        // checks and cancel adds checks on actuals and later PM work orders.
        if ( desiredMaxStatus.equals( "WAPPR" ) )
        {
            canUnapprove( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "APPR" ) )
        {
            canApprove( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "WMATL" ) )
        {
            canWaitMaterial( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "INPRG" ) )
        {
            canInitiate( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "COMP" ) )
        {
            canComplete( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "CLOSE" ) )
        {
            canClose( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "CAN" ) )
        {
            canCancel( currentMaxStatus );
        }
        else if ( desiredMaxStatus.equals( "WSCH" ) )
        {
            // Users may not set WSCH; an internal process passes this branch with no further
            // check.
            if ( ! internalProcess )
            {
                Object[] params = { parent.getString( "wonum" ), parent.getString( "status" ) };
                throw new MXAccessException( "workorder", "wsch", params );
            }
        }
        else
        {
            // Any internal status other than the eight handled, HISTEDIT for instance, is
            // rejected, and the message shows the caller's original external value.
            Object[] params = { desiredStatus };
            throw new MXAccessException( "workorder", "invalidstatus", params );
        }

        // A record not yet saved skips the signature-option check; the option name passed here is
        // never null, because unmapped targets were already rejected above.
        if ( !parent.toBeAdded() )
        {
            // check the signature option of the desired status
            checkUserSecurity( desiredMaxStatus, false );
        }

        // Called with throwExceptions true, so a flow-control failure throws here and the boolean
        // result is not needed.
        canChangePFCStatus(currentStatus, desiredStatus, accessModifier, true);
    }

    /**
     * Uses the application of the work order's own set; when that is null or blank, it walks up
     * the owner chain until a set with a nonblank application is found. The result, including null
     * when no owner has one, is cached for the life of this handler.
     */
    private String getApplication() throws RemoteException
    {
        if ( needApplication )
        {
            application = parent.getThisMboSet().getApp();

            if ( application == null || application.trim().equals( "" ) )
            {
                MboRemote owner = parent.getOwner();
                while ( owner != null )
                {
                    application = owner.getThisMboSet().getApp();

                    if ( application != null && ( !application.trim().equals( "" ) ) )
                    {
                        break;
                    }

                    owner = owner.getOwner();
                }
            }

            // Set whatever the search found, so a null result is cached too and later calls return
            // null without searching.
            needApplication = false;
        }
        return application;
    }

    void checkUserSecurity( String maxstatus ) throws MXException, RemoteException
    {
        checkUserSecurity( maxstatus, true );
    }

    /**
     * Returns without checking for internal processes and when no set along the owner chain names
     * an application. Otherwise, at application level the user's profile must grant the target's
     * option at the work order's site, and a null option name, from an unmapped status, is
     * refused; without applevel, the record's signature-option check decides.
     */
    void checkUserSecurity( String maxstatus, boolean applevel ) throws MXException, RemoteException
    {
        if ( internalProcess )
        {
            return;
        }

        if ( getApplication() == null )
        {
            return;
        }

        String optionName = getOptionName( maxstatus );

        if ( applevel )
        {
            ProfileRemote p = parent.getMboServer().getProfile( parent.getUserInfo() );

            if ( optionName == null || !p.getAppOptionAuth( getApplication(), optionName, parent.getString( "siteid" ) ) )
            {
                throw new MXAccessException( "access", "notauthorized" );
            }
        }
        else
        {
            parent.sigOptionAccessAuthorized( optionName );
        }
    }

    /**
     * Decides whether the user's options allow a move between two internal statuses. New records,
     * internal processes and work orders with no application pass. CANCEL and UNDOAPPR targets
     * need only their own option. For the rest, positions in the status progression are compared:
     * a backward move needs only the target option, and a forward move needs every option after
     * the current position up to and including the target. For example, WAPPR (UNDOAPPR, position
     * 0) to COMP (position 3) needs APPR, INIT and COMP.
     */
    boolean isChangeOK(String currentStatus, String desiredStatus)
            throws MXException,
            RemoteException
    {
        if ( parent.toBeAdded() || internalProcess )
        {
            return true;
        }

        if ( getApplication() == null )
        {
            return true;
        }

        String desiredOptionName = getOptionName( desiredStatus );
        String currentOptionName = getOptionName( currentStatus );

        ProfileRemote p = parent.getMboServer().getProfile( parent.getUserInfo() );

        // A target with no option name, that is an unmapped status, is refused.
        if ( desiredOptionName == null )
        {
            return false;
        }
        else if ( desiredOptionName.equals( "CANCEL" ) )
        {
            return ( p.getAppOptionAuth( getApplication(), desiredOptionName, parent.getString( "siteid" ) ) );
        }
        else if ( desiredOptionName.equals( "UNDOAPPR" ) )
        {
            // Undo with this security option enabled.
            return ( p.getAppOptionAuth( getApplication(), desiredOptionName, parent.getString( "siteid" ) ) );
        }

        Vector<String> statusProgression = getStatusProgression();

        // An option name missing from the progression, such as WMATL or CANCEL, gives -1. So a
        // move from APPR (1) to WMATL (-1) counts as backward and needs only WMATL, while a move
        // from WMATL (-1) to COMP (3) walks positions 0 to 3 and so also needs UNDOAPPR.
        int currentPos = statusProgression.indexOf( currentOptionName );
        int desiredPos = statusProgression.indexOf( desiredOptionName );
        int i;

        // Equal positions, such as WSCH to APPR, which both map to APPR, skip this branch; the
        // loop then has nothing to check and the method returns true.
        if ( currentPos > desiredPos )
        {
            return ( p.getAppOptionAuth( getApplication(), desiredOptionName, parent.getString( "siteid" ) ) );
        }

        for ( i = currentPos + 1; i <= desiredPos; i++ )
        {
            String oneOptionName = statusProgression.get( i );

            if ( !p.getAppOptionAuth( getApplication(), oneOptionName, parent.getString( "siteid" ) ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Lazily built list that ranks the option names, 0 for UNDOAPPR through 4 for CLOSE; every
     * caller gets this same Vector, so changing its contents would change the ranking for all
     * later checks.
     */
    private static Vector<String> spVector = null;
    /**
     * Results of compareStatusPosition; BEFORE also serves as a case label in checkOpenPOs, where
     * the user-input value it matches has the same number.
     */
    public static final int BEFORE = -1;
    public static final int EQUALS = 0;
    public static final int AFTER = 1;

    /**
     * Read by isChangeOK, alertPMStatus and compareStatusPosition to rank statuses through their
     * option names.
     */
    public static Vector<String> getStatusProgression()
    {
        if ( spVector == null )
        {
            spVector = new Vector<String>();
            spVector.add( "UNDOAPPR" );
            spVector.add( "APPR" );
            spVector.add( "INIT" );
            spVector.add( "COMP" );
            spVector.add( "CLOSE" );
        }

        return spVector;
    }

    /**
     * Given an internal status, return the option name
     */
    public static String getOptionName( String status )
    {
        // Several statuses share or rename options: WSCH needs the APPR option, INPRG maps to
        // INIT, WAPPR to UNDOAPPR and CAN to CANCEL. Any status not listed, HISTEDIT for instance,
        // gives null, which callers treat as not authorized or as outside the progression.
        String optionName = null;

        if ( status.equals( "APPR" ) || status.equals( "COMP" ) || status.equals( "CLOSE" ) )
        {
            optionName = status;
        }
        else if ( status.equals( "WMATL" ) )
        {
            optionName = "WMATL";
        }
        else if ( status.equals( "CAN" ) )
        {
            optionName = "CANCEL";
        }
        else if ( status.equals( "INPRG" ) )
        {
            optionName = "INIT";
        }
        else if ( status.equals( "WAPPR" ) )
        {
            optionName = "UNDOAPPR";
        }
        else if ( status.equals( "WSCH" ) )
        {
            optionName = "APPR";
        }

        return optionName;
    }

    /**
     * Throws when isChangeOK refuses a move back to WAPPR.
     */
    void canUnapprove( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "WAPPR" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }
    }

    /**
     * Throws when isChangeOK refuses a move to WMATL.
     */
    void canWaitMaterial( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "WMATL" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }
    }

    /**
     * Throws when isChangeOK refuses a move to APPR.
     */
    void canApprove( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "APPR" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }
    }

    /**
     * Throws when isChangeOK refuses a move to INPRG.
     */
    void canInitiate( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "INPRG" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }
    }

    /**
     * Throws when isChangeOK refuses a move to COMP.
     */
    void canComplete( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "COMP" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }
    }

    /**
     * Besides the option check, closing is refused while the work order still has rows in the
     * UNAPPROVEDLABTRANS or ACTIVELABTRANS sets; the option check runs first, so an unauthorized
     * user gets that error instead.
     */
    void canClose( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "CLOSE" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }

        // Check for unapproved labor transaction records.
        MboSetRemote unapprovedLabTrans = parent.getMboSet( "UNAPPROVEDLABTRANS" );
        if ( !unapprovedLabTrans.isEmpty() ) {
            throw new MXAccessException( "workorder", "unapprovedlabtrans" );
        }
        
        // Check for one or more labor records for the workorder which are not closed.
        MboSetRemote activeLabTrans = parent.getMboSet( "ACTIVELABTRANS" );
        if ( !activeLabTrans.isEmpty() ) {
            throw new MXAccessException( "workorder", "notcloselabtrans" );
        }
    }

    /**
     * Besides the option check, cancelling is refused when any actual cost or the actual labor
     * hours are nonzero. A work order with a pmnum is also refused when another open work order of
     * the same PM at the same site has a later PM due date.
     */
    void canCancel( String currentStatus ) throws MXException, RemoteException
    {
        if ( !isChangeOK( currentStatus, "CAN" ) )
        {
            throw new MXAccessException( "access", "notauthorized" );
        }

        // Any nonzero value blocks, negative ones included; all five fields must be exactly zero.
        if ( parent.getDouble( "actmatcost" ) != 0 ||
             parent.getDouble( "actlabcost" ) != 0 ||
             parent.getDouble( "acttoolcost" ) != 0 ||
             parent.getDouble( "actservcost" ) != 0 ||
             parent.getDouble( "actlabhrs" ) != 0 )
        {
            Object[] param = { parent.getString( "wonum" ) };
            throw new MXAccessException( "workorder", "actuals", param );
        }

        if ( !parent.isNull( "pmnum" ) )
        {
        	// a PM work order can't be cancelled if a later one for the same PM is still open
        	String status = parent.getTranslator().toExternalList("WOSTATUS", "CAN");
        	// A null due date on this work order, or no due date among the matches, skips the
        	// comparison below.
        	Date currPMDueDate = parent.getDate("pmduedate");
        	// The query also matches this work order itself, since its own due date meets the >=
        	// bound, and the external CAN values are spliced into the not-in list; only a strictly
        	// later due date among the matches blocks the cancel, so an order that is itself the
        	// latest open one for its PM can be cancelled.
        	MboSetRemote woSet = parent.getMboSet("$workorder", "WORKORDER", "pmnum=:pmnum and siteid=:siteid and status not in (" + status + ") and pmduedate >= :pmduedate");
        	woSet.reset();
        	Date maxPMDueDate = woSet.latestDate("pmduedate");
        	if (currPMDueDate != null && maxPMDueDate != null) {
        		if (currPMDueDate.before(maxPMDueDate)) {
                    throw new MXAccessException("workorder", "CannotCancel");
        		}
    		}
        }
    }



    /**
     * Rejects an as-of date earlier than the current status date, allowing an equal one, writes
     * the new status date, then runs the branch for the internal target. Each branch writes the
     * status itself using the caller's external value, except that approve may switch to WMATL. A
     * target with no branch changes only the status date; canChangeStatus rejects such targets
     * beforehand.
     */
    @Override
    public void changeStatus( String currentStatus, String desiredStatus, Date asOfDate, String memo )
    throws MXException, RemoteException
    {
        if ( asOfDate.getTime() < parent.getDate( "statusdate" ).getTime() )
        {
            Object[] param = { parent.getString( "wonum" ) };
            throw new MXApplicationException( "workorder", "statusdate", param );
        }

        String currentMaxStatus = parent.getTranslator().toInternalString( "WOSTATUS", currentStatus );
        String desiredMaxStatus = parent.getTranslator().toInternalString( "WOSTATUS", desiredStatus );
        
        // Written before the branch work; close and cancel can return early after a warning,
        // leaving only this date changed.
        parent.setValue( "statusdate", asOfDate, 2L );

        if ( desiredMaxStatus.equals( "APPR" ) )
        {
        	approve( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "INPRG" ) )
        {
        	initiate( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "WMATL" ) )
        {
        	waitForMaterial( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "WAPPR" ) )
        {
        	unapprove( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "COMP" ) )
        {
        	complete( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "CLOSE" ) )
        {
        	close( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "CAN" ) )
        {
        	cancel( currentMaxStatus, desiredStatus, asOfDate );
        }
        else if ( desiredMaxStatus.equals( "WSCH" ) )
        {
        	waitSched( desiredStatus, asOfDate );
        }
    }

    /**
     * Approval path. Planned labor contracts are validated first. When NEGATIVEAVAIL is DISALLOW,
     * the stocked planned materials are totalled per item, location and site, and each total is
     * passed to the inventory service's canGoNegative. From WAPPR the planned tool, labor and
     * material rows are refreshed and reserved by approveWorkOrder; the status then becomes the
     * default WMATL value if there are direct requisitions whose receipts are not all complete,
     * and the requested value otherwise. From any other status only the status is written.
     */
    void approve( String currentMaxStatus, String status, Date asOfDate )
            throws MXException,
            RemoteException
    {
        // Validate the workorder labor with craft rate info
        validatePlannedLaborCraftRate();

        String negAvail = parent.getMboServer().getMaxVar().getString( "NEGATIVEAVAIL", parent.getOrgSiteForMaxvar( "NEGATIVEAVAIL" ) );

        // throw an exception if we've been configured to not go negative
        if ( negAvail.equals( "DISALLOW" ) )
        {
            // collect a list of all the materials and quantity to be used
            //
            Hashtable<MaterialUsage, MaterialUsage> quants = new Hashtable<MaterialUsage, MaterialUsage>();

            MboSetRemote wpMatSet = parent.getMboSet( "WPMATERIALTASK" );
            // Counts every row, direct requisitions included, so the service is looked up whenever
            // the set has rows, even if all of them were left out of the totals.
            int x = 0;
            // Direct-requisition rows are skipped; every stocked row is checked against negative
            // availability.
            for ( MboRemote wpMat = wpMatSet.getMbo( x ); wpMat != null; wpMat = wpMatSet.getMbo( x ) )
            {
                if ( (wpMat.getBoolean( "DirectReq" )) )
                {
                    // a direct requisition line is not drawn from stock
                }
                else
                {
                    // One usage per stocked row, holding its item, item set, location, quantity
                    // and store site.
                    MaterialUsage muo = new MaterialUsage( this, wpMat.getString( "ItemNum" ), wpMat.getString( "ItemSetID" ),
                            wpMat.getString( "Location" ), wpMat.getDouble( "ItemQty" ), wpMat.getString( "StoreLocSite" ) );

                    // Rows with the same item, location and site are added together: two rows of
                    // one item from one location at one site with quantities 3 and 2 become one
                    // usage of 5, so availability is checked against the combined demand.
                    MaterialUsage existingMU = quants.get( muo );
                    if ( existingMU == null )
                    {
                        quants.put( muo, muo );
                    }
                    else
                    {
                        existingMU.combine( muo );
                    }
                }

                x++;
            }

            // if there are any materials on the workorder then lookup and call the inventory service
            //
            if ( x > 0 )
            {
                InventoryServiceRemote invServ = (InventoryServiceRemote) MXServer.getMXServer().lookup( "INVENTORY" );

                Enumeration<MaterialUsage> usages = quants.elements();
                while ( usages.hasMoreElements() )
                {
                    MaterialUsage mu = usages.nextElement();
                    // One call per combined usage, each passing the single item, item set,
                    // location, quantity and site values of that usage.
                    invServ.canGoNegative( parent.getUserInfo(), mu.itemNums, mu.itemSetIDs, mu.locations, mu.quantities, mu.orgSiteIDs );
                }
            }
        }

        // direct requisitions whose receipts are not complete put the WO to wait for materials
        if ( currentMaxStatus.equals( "WAPPR" ) )
        {
            // approveWorkOrder always runs here; the receipt scan runs only when it reports a
            // direct-requisition row on this work order.
            if (approveWorkOrder( false, asOfDate) && !materialsReceiptsCompleted() )
            {
                // The default external value for WMATL replaces the status the caller asked for.
                parent.setValue("status", parent.getTranslator().toExternalDefaultValue( "WOSTATUS", "WMATL", parent ), 2L);
            }
            else
            {
                parent.setValue("status", status ,2L);
            }
        }
        else
        {
            parent.setValue("status", status, 2L);
        }

        // The first status reached through approve, initiate, waitForMaterial, complete, close,
        // cancel or waitSched is kept; later changes never overwrite a nonblank value, and
        // unapprove does not touch it.
        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }
    }

    /**
     * Checks that every direct requisition material has a PO line whose receipts are complete.
     */
    private boolean materialsReceiptsCompleted() throws MXException, RemoteException{
        // Returns true when no WPMATERIAL row is a direct requisition. For each direct-requisition
        // row it looks up the PRLINE row by the material's pr and prlinenum values, then that
        // line's POLINE row by ponum and polinenum. A missing PRLINE, a missing POLINE or a POLINE
        // whose receiptscomplete is false makes the result false, and the scan keeps going after
        // the first false.
        boolean materialsReceiptsCompleted = true;
        WPMaterialSet wpMaterial = (WPMaterialSet) parent.getMboSet("WPMATERIAL");
        MboSetEnumeration wpMatEnum = new MboSetEnumeration(wpMaterial);
        while(wpMatEnum.hasMoreElements()){
            WPMaterial wpm = (WPMaterial) wpMatEnum.nextMbo();
            if( wpm.getBoolean("directreq"))
            {
                MboRemote prLine = wpm.getMboSet("$PRLINE", "PRLINE", "prnum=:pr and prlinenum=:prlinenum").getMbo(0);
                if (prLine != null) {
                    MboRemote poLine = prLine.getMboSet("$POLINE", "POLINE", "ponum=:ponum and polinenum=:polinenum").getMbo(0);
                    if(poLine != null) {
                        boolean receiptsCompleted = poLine.getMboValueData("receiptscomplete").getDataAsBoolean();
                        if (!receiptsCompleted) {
                            materialsReceiptsCompleted = false;
                        }
                    } else {
                        materialsReceiptsCompleted = false;
                    }
                }
                else
                {
                    materialsReceiptsCompleted = false;
                }
            }
        }
        return materialsReceiptsCompleted;
    }

    // returns true if there are direct requisitions, so that the status can be set to WAIT FOR MATERIALS
    private boolean approveWorkOrder( boolean createInitReserves, Date asOfDate )
            throws MXException,
            RemoteException
    {
        // Shared approval work, used by approve, initiate, waitForMaterial and waitSched. It
        // refreshes the rate on every WPTOOL, WPLABOR and WPMATERIAL row whose wonum equals this
        // work order's, asks the tool and material sets to create inventory reserves as of the
        // given date, and copies the five estimated totals into the estatappr fields.
        // createInitReserves is true only when initiate calls it.
        boolean hasDirectReq = false;

        WPToolSet wpTool = (WPToolSet) parent.getMboSet( "WPTOOL" );
        int i = 0;
        for ( WPTool tr = (WPTool) wpTool.getMbo( i ); tr != null; tr = (WPTool) wpTool.getMbo( i ) )
        {
            // Rows whose wonum differs from this work order's are not refreshed, but they stay in
            // the set on which createInvReserves is called.
            if ( parent.getString( "wonum" ).equals( tr.getString( "wonum" ) ) )
            {
                tr.refreshRate();
            }

            i++;
        }

        // Reserves are created only after the rows' rates are refreshed; the material set below
        // follows the same order.
        wpTool.createInvReserves( asOfDate, createInitReserves );

        MboSetRemote wpLabor = parent.getMboSet( "WPLABOR" );
        int laborIdx = 0;
        for ( WPLabor lr = (WPLabor) wpLabor.getMbo( laborIdx ); lr != null; lr = (WPLabor) wpLabor.getMbo( laborIdx ) )
        {
            if ( parent.getString( "wonum" ).equals( lr.getString( "wonum" ) ) )
            {
                lr.refreshRate();
            }
            laborIdx++;
        }

        WPMaterialSet wpMaterial = (WPMaterialSet) parent.getMboSet( "WPMATERIAL" );
        int matIdx = 0;
        for ( WPMaterial wpm = (WPMaterial) wpMaterial.getMbo( matIdx ); wpm != null; wpm = (WPMaterial) wpMaterial.getMbo( matIdx ) )
        {
            if ( parent.getString( "wonum" ).equals( wpm.getString( "wonum" ) ) )
            {
                wpm.refreshRate();

                if ( wpm.getBoolean( "directreq" ) )
                {
                    hasDirectReq = true;
                }
            }

            matIdx++;
        }

        wpMaterial.createInvReserves( asOfDate, createInitReserves );
        
        // On approval, copy the estimated values to the estimated approved values
    	parent.setValue( "estatapprlabhrs", parent.getDouble( "estlabhrs" ), 2L );
        parent.setValue( "estatapprlabcost", parent.getDouble( "estlabcost" ), 2L );
        parent.setValue( "estatapprmatcost", parent.getDouble( "estmatcost" ), 2L );
        parent.setValue( "estatapprtoolcost", parent.getDouble( "esttoolcost" ), 2L );
        parent.setValue( "estatapprservcost", parent.getDouble( "estservcost" ), 2L );

            return hasDirectReq;
    }

    /**
     * Start-of-work path. From WAPPR it runs the full approval with initial reserves; from other
     * statuses it sets initflag on the existing INVRESERVE rows. If ActStart is empty and
     * SETACTSTARTONINIT is on, ActStart is set from the as-of date. When complete calls this
     * method it has already filled ActStart, so the SETACTSTARTONINIT step does nothing in that
     * case.
     */
    void initiate( String currentMaxStatus, String desiredStatus, Date asOfDate )
            throws MXException,
            RemoteException
    {
        // Validate the workorder labor with craft rate info
        validatePlannedLaborCraftRate();

        if ( currentMaxStatus.equals( "WAPPR" ) )
        {
            approveWorkOrder( true, asOfDate );
        }
        else
        {
            setReserveInitFlag( true );
        }

        //if actual start date has not been set yet and SETACTSTARTONINIT is on, set it to the status date
        if ( parent.isNull( "actstart" ) )
        {
            if ( parent.getMboServer().getMaxVar().getBoolean( "SETACTSTARTONINIT", parent.getOrgSiteForMaxvar( "SETACTSTARTONINIT" ) ) )
            {
                setActualStart( asOfDate );
            }
        }

       // When complete is the caller, desiredStatus is already the complete value, and complete
       // writes it again at the end.
       parent.setValue( "status", desiredStatus, 2L );

       if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
       {
           parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
       }
    }

    /**
     * Set the actual start date for the work order
     *
     * @param toDate Date to set the work order actual start date to
     */
    private void setActualStart( Date toDate ) throws MXException, RemoteException
    {
        // A date later than the server's current date is cut back to it, so ActStart never lies in
        // the future, and an ActFinish earlier than the new start is cleared. For example, a start
        // asked for tomorrow with ActFinish set to yesterday leaves ActStart at now and ActFinish
        // empty.
        Date currentDateTime = MXServer.getMXServer().getDate();
        Date currentDate = currentDateTime;
        if ( toDate.after( currentDate ) )
        {
            toDate = currentDate;
        }
        // make sure actual finish date is not before the new actual start date being set
        if ( !parent.isNull( "ActFinish" ) )
        {
            if ( toDate.after( parent.getDate( "ActFinish" ) ) )
            {
                parent.setValueNull( "ActFinish", 2L );
            }
        }
        // set the actstart date
        parent.setValue( "ActStart", toDate, 2L );
    }

    /**
     * Reverses approval: deletes the material reserves, zeroes the five estatappr fields and
     * refreshes the rates on every planned tool, labor and material row, without the wonum filter
     * that approveWorkOrder applies, before writing the requested status.
     */
    void unapprove( String currentMaxStatus, String desiredStatus, Date asOfDate )
            throws MXException,
            RemoteException
    {
        WPMaterialSet wpMat = (WPMaterialSet) parent.getMboSet( "WPMATERIAL" );
        wpMat.deleteInvReserves();

        parent.setValue("estatapprlabcost", 0.0, 2L);
        parent.setValue("estatapprlabhrs", 0.0, 2L);
        parent.setValue("estatapprmatcost", 0.0, 2L);
        parent.setValue("estatapprservcost", 0.0, 2L);
        parent.setValue("estatapprtoolcost", 0.0, 2L);

        MboSetRemote wpTool = parent.getMboSet( "WPTOOL" );
        int i = 0;
        for ( WPTool wpToolRec = (WPTool) wpTool.getMbo( i ); wpToolRec != null; wpToolRec = (WPTool) wpTool.getMbo( i ) )
        {
            wpToolRec.refreshRate();
            i++;
        }

        MboSetRemote wpLabor = parent.getMboSet( "WPLABOR" );
        int laborIdx = 0;
        for ( WPLabor wpLaborRec = (WPLabor) wpLabor.getMbo( laborIdx ); wpLaborRec != null; wpLaborRec = (WPLabor) wpLabor.getMbo( laborIdx ) )
        {
            wpLaborRec.refreshRate();
            laborIdx++;
        }

        MboSetRemote wpMat1 = parent.getMboSet( "WPMATERIAL" );
        int matIdx = 0;
        for ( WPMaterial wpMatRec = (WPMaterial) wpMat1.getMbo( matIdx ); wpMatRec != null; wpMatRec = (WPMaterial) wpMat1.getMbo( matIdx ) )
        {
            wpMatRec.refreshRate();
            matIdx++;
        }

        parent.setValue("status", desiredStatus, 2L);
    }

    /**
     * Sets initflag to the given value on every INVRESERVE row of the work order; initiate passes
     * true, and waitForMaterial passes false when work falls back from INPRG.
     */
    void setReserveInitFlag( boolean val ) throws MXException,RemoteException
    {
        MboSetRemote msr = parent.getMboSet( "INVRESERVE" );
        int i = 0;
        for ( MboRemote mbo = msr.getMbo( i ); mbo != null; mbo = msr.getMbo( i ) )
        {
            mbo.setValue( "initflag", val, 2L );
            i++;
        }
    }

    /**
     * From WAPPR the approval runs without initial reserves, and from INPRG the existing reserves
     * lose their initflag; from APPR or WSCH only the status and firstapprstatus are written.
     */
    void waitForMaterial( String currentMaxStatus, String desiredStatus, Date asOfDate) throws MXException, RemoteException
    {
        if ( currentMaxStatus.equals( "WAPPR" ) )
        {
            approveWorkOrder( false, asOfDate );
        }
        else if ( currentMaxStatus.equals( "INPRG" ) )
        {
            setReserveInitFlag( false );
        }

        parent.setValue( "status", desiredStatus, 2L );

        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }
    }

    /**
     * Completion path, also run by close for a work order not yet COMP. Actual start and finish
     * come from labor transactions, the user-set fields and, for the start, the status history,
     * with gaps filled from the as-of date. Then, for a work order not in INPRG, initiate runs the
     * approval or reserve work. After that come the PM update, assignment completion, optional
     * reserve deletion, meter resets by work type, optional asset history, asset moves and the
     * status write.
     */
    void complete( String currentMaxStatus, String desiredStatus, Date asOfDate ) 
    throws MXException, RemoteException
    {
        // Validate the workorder labor with craft rate info
        validatePlannedLaborCraftRate();

    	Date startDate = getActualStartDate();
    	Date finishDate = getActualFinishDate();

    	// if no actuals found, use argument as start and finish
    	if (startDate == null && finishDate == null) {
    		// Worked cases: with nothing found, start and finish are both the as-of date; a start
    		// with no finish finishes at the as-of date; a finish with no start starts at that
    		// finish, giving zero elapsed time; when both are found neither is changed.
    		startDate = asOfDate;
    		finishDate = asOfDate;
    	} else if (startDate != null && finishDate == null) {
    	// if actual start found but no actual finish, use argument as finish
    		finishDate = asOfDate;
        } else if (startDate == null && finishDate != null) {
        // if actual finish found but no actual start, use finish as start
        	startDate = finishDate;
        }
    	// setActualStart may cap the start at the server's current time and clear ActFinish, but
    	// actfinish is written right after with finishDate, so any clearing does not last.
    	setActualStart( startDate );
    	//set actfinish date.
    	parent.setValue( "actfinish", finishDate, 2L );

        if ( !currentMaxStatus.equals( "INPRG" ) )
        {
            initiate( currentMaxStatus, desiredStatus, asOfDate );
        }

        if ( !parent.isNull( "pmnum" ) )
        {
            updatePMData();
        }

        // marks all assignments for this workorder as complete upon completion of the workorder
        completeAssignments();

        // If MAXVAR value WOSTATUSCLEARRESV is COMPLETE, delete all the material reserves on completion.
        String mvclearresv = parent.getMboServer().getMaxVar().getString( "WOSTATUSCLEARRESV", parent.getOrgSiteForMaxvar( "WOSTATUSCLEARRESV" ) );
        // With WOSTATUSCLEARRESV set to COMPLETE, material reserves are deleted here; with any
        // other non-null value, close deletes the material, tool and MR reserves instead; with no
        // value, neither method deletes them.
        if ( mvclearresv != null && mvclearresv.equalsIgnoreCase( "COMPLETE" ) )
        {
            WPMaterialSet wpMat = (WPMaterialSet) parent.getMboSet( "WPMATERIAL" );
            wpMat.deleteInvReserves();
        }

        // reset meter usage for repair, inspection and overhaul work types
        if ( !parent.isNull("worktype") ) {
        	// Asset meters are reset whenever an asset is set, with or without a location;
        	// location meters only when a location is set and no asset is. Nothing is reset
        	// without a work type.
        	if ( !parent.isNull("assetnum") || !parent.isNull("location") ) {
        	     if ( !parent.isNull("assetnum") && !parent.isNull("location") || !parent.isNull("assetnum") && parent.isNull("location")) {
         		    resetUsingAssetWorkType();
         	   } else {
         		    resetUsingLocationWorkType();
         	   }
        	}
       }

        // If MAXVAR value ASHIST_ON_WOSTATUS is COMPLETE, then generate asset
        // history on status COMP.
        String mv = parent.getMboServer().getMaxVar().getString( "ASHIST_ON_WOSTATUS", parent.getOrgSiteForMaxvar( "ASHIST_ON_WOSTATUS" ) );
        // ASHIST_ON_WOSTATUS works the same way: COMPLETE writes asset history here, any other
        // non-null value defers it to close, and no value writes it in neither; cancel writes it
        // whatever the setting.
        if ( mv != null && mv.equalsIgnoreCase( "COMPLETE" ) )
        {
            updateAssetData();
        }

        // Move all assets for the work order to assigned locations
        ((WO) parent).moveAllAssets();
        // Modify all assets for the work order to new location attributes.
        ((WO) parent).modifyAllAssetLocationAttributes();

        parent.setValue( "status", desiredStatus, 2L );

        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }
    }

    /**
     * Accumulator that approve uses to total planned quantities before the negative-availability
     * check. Two usages are equal when item and location match, null matching null, and both site
     * values are non-null and equal; the item set is not compared.
     */
    class MaterialUsage
    {
        String itemNums = null;
        String itemSetIDs = null;
        String locations = null;
        String orgSiteIDs = null;
        public double quantities = 0.0;

        MaterialUsage(WOStatusHandler handler, String itemNum, String itemSetID, String location, double quantity, String orgSiteID)
        {
            itemNums = itemNum;
            itemSetIDs = itemSetID;
            locations = location;
            quantities = quantity;
            orgSiteIDs = orgSiteID;
        }

        public boolean equals(Object o)
        {
            if ( o instanceof MaterialUsage )
            {
                MaterialUsage theUsage = (MaterialUsage) o;

                boolean sameItem = false;
                boolean sameLoc = false;
                boolean sameSite = false;

                if ( this.itemNums == null )  // yes, this can be null
                {
                    sameItem = theUsage.itemNums == null;
                }
                else
                {
                    sameItem = this.itemNums.equals( theUsage.itemNums );
                }

                if ( this.locations == null )  // yes, this can be null
                {
                    sameLoc = theUsage.locations == null;
                }
                else
                {
                    sameLoc = this.locations.equals( theUsage.locations );
                }

                if ( this.orgSiteIDs == null )
                {
                    sameSite = false;  // well, should never be null
                }
                else
                {
                    sameSite = this.orgSiteIDs.equals( theUsage.orgSiteIDs );
                }

                return ( sameSite && sameItem && sameLoc );
            }
            else
            {
                return false;
            }
        }

        /**
         * Adds the other usage's quantity only when equals holds and does nothing otherwise, so
         * callers must first find the matching accumulator, as approve does through its table.
         */
        public void combine(MaterialUsage mo)
        {
            if ( this.equals( mo ) )
            {
                quantities += mo.quantities;
            }
        }

        /**
         * Sums the string hashes of the four identifying fields, using the hash of "0" in place of
         * a null item, item set or location.
         */
        public int hashCode()
        {
            String zero = "0";
            int code = (itemNums == null ? zero : itemNums).hashCode() + 
                       (itemSetIDs == null ? zero : itemSetIDs).hashCode() + 
                       (locations == null ? zero : locations).hashCode() + 
                       orgSiteIDs.hashCode();
            return code;
        }
    }

    /**
     * Earliest actual start. Unless SUPPRESSACTCHECK is on, each labor transaction with both
     * startdate and starttime gives a start on startdate's day at starttime's hour, minute and
     * second, and the earliest is kept. A set ActStart wins unless a labor start is earlier;
     * without ActStart the labor start is used; with neither, the earliest change date among
     * status history rows in INPRG is returned, or null if there are none.
     */
    Date getActualStartDate()
    throws MXException, RemoteException
    {
       	Date earliestDate = null;

       	boolean suppressCheck = parent.getMboServer().getMaxVar().getBoolean("SUPPRESSACTCHECK", parent.getOrgSiteForMaxvar("SUPPRESSACTCHECK"));

       	if (!suppressCheck) {
        // First try labor trans
    		MboSetRemote msr = parent.getMboSet("LABTRANS");
    		int i = 0;
    		for (MboRemote mbo = msr.getMbo(i); mbo != null; mbo = msr.getMbo(i)) {
    			Date startDate = mbo.getDate("startdate"); // existing date
    			Date startTime = mbo.getDate("starttime"); // time from clock

    			if (startDate != null && startTime != null) {
    				Calendar cal1 = Calendar.getInstance();
    				Calendar cal2 = Calendar.getInstance();
    				cal1.setTime(startDate);
    				cal2.setTime(startTime);
    				// Example: a startdate at midnight of a day and a starttime of 08:30:15
    				// combine into 08:30:15 on that day; the milliseconds of startdate are kept,
    				// and both calendars use the default time zone.
    				cal1.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
    				cal1.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
    				cal1.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
    				startDate = cal1.getTime();

    				if (earliestDate == null || startDate.getTime() < earliestDate.getTime()) {
    					earliestDate = startDate;
    				}
    			}

    			i++;
    		}
       	}

    	if (!parent.isNull("ActStart")) { // user settable start
    		if (earliestDate != null && earliestDate.before(parent.getDate("ActStart"))) { // earlier found?
    			return earliestDate;
    		} else {
        		return parent.getDate("ActStart");
    		}
    	} else if (earliestDate != null) {// user field not set but something else is
    		return earliestDate;
    	} else { // try status hist for in progress
    		MboSetRemote statusSet = parent.getMboSet("WOSTATUS");
        	int i = 0;
        	for (MboRemote mbo = statusSet.getMbo(i);mbo != null; mbo=statusSet.getMbo(i)){
         		// History values are translated so that any synonym of INPRG counts.
         		String maxStatus = parent.getTranslator().toInternalString( "wostatus",mbo.getString("status"));
         		if (maxStatus.equals("INPRG")) { //only changes to "in progress"
         			if (earliestDate == null || mbo.getDate("changedate").getTime() < earliestDate.getTime()) {
        				 earliestDate = mbo.getDate("changedate");
         			}
         		}
         		i++;
         	}
         	return earliestDate;
        }
    }

    /**
     * Latest actual finish, built the same way from finishdate and finishtime on the labor
     * transactions. A set ActFinish wins unless a labor finish is later; without ActFinish the
     * labor finish is used; otherwise the result is null, with no status-history fallback.
     */
    private Date getActualFinishDate()
    throws MXException, RemoteException
    {
       	Date lastDate = null;

       	boolean suppressCheck = parent.getMboServer().getMaxVar().getBoolean("SUPPRESSACTCHECK", parent.getOrgSiteForMaxvar("SUPPRESSACTCHECK"));

       	if (!suppressCheck) {
        // First try labor trans
    		MboSetRemote msr = parent.getMboSet("LABTRANS");
    		int i = 0;
    		for (MboRemote mbo = msr.getMbo(i); mbo != null; mbo = msr.getMbo(i)) {

        		Date finishDate = mbo.getDate("finishdate"); // existing labor trans field
        		Date finishTime = mbo.getDate("finishtime"); // timeclock finish time

        		if (finishTime != null && finishDate != null) {  // add time to date
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal1.setTime(finishDate);  // date field from labor transaction
                    cal2.setTime(finishTime);  // time field from timeclock
                    cal1.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
                    cal1.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
                    cal1.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
                    finishDate = cal1.getTime();

            		if (lastDate == null || finishDate.getTime() > lastDate.getTime()) {
            			lastDate = finishDate;
            		}
        		}

    			i++;
    		}
       	}

    	if (!parent.isNull("ActFinish")) { // user settable finish
    		if (lastDate != null && lastDate.after(parent.getDate("ActFinish"))) { // later found?
    			return lastDate;
    		} else {
        		return parent.getDate("ActFinish");
    		}
    	} else if (lastDate != null) {// user field not set but something else is
    		return lastDate;
    	}
    	return null;   	
    }

    /**********************************************************************************
     *  This method is called when the status is changed to WO status complete
     */
    void updatePMData()
    throws MXException, RemoteException
    {
        // When getPM on the work order returns null, no PM is updated.
        PMRemote pm = ((WO) parent).getPM();

        if ( pm != null )
        {
            pm.updateUponCompletion( parent );
        }
    }

    /**********************************************************************************
     *  This method is called when the status is changed to WO status cancel (CAN).
     */
    void cancelPMNextDue()
    throws MXException, RemoteException
    {
        // Uses the first row of the PM set; an empty set gives null, and nothing is updated.
        PMRemote pm = (PMRemote) parent.getMboSet( "PM" ).getMbo( 0 );

        if ( pm != null )
        {
            pm.updateUponCancellation( parent );
        }
    }

    /**********************************************************************************
     *  Sets status to COMPLETE for all assignments
     *  when the WO status goes to complete
     */
    void completeAssignments()
    throws MXException, RemoteException
    {
        //if this WO is owned by an assignment, do nothing
        //  the assignment will take care of itself and it's siblings
        MboRemote owner = parent.getOwner();
        if ( owner == null || ( owner instanceof AssignmentRemote == false ) )
        {
            // Each assignment whose status differs from the default external COMPLETE value is
            // completed with the work order's actfinish, which complete has already set by this
            // point.
            MboSetRemote msr = parent.getMboSet( "ASSIGNMENT" );
            Date finishDate = parent.getDate( "actfinish" ); //use actfinish of the WO
            Assignment asgn = null;
            for ( int i = 0; ( asgn = (Assignment) msr.getMbo( i ) ) != null; i++ )
            {
                String comp = asgn.getTranslator().toExternalDefaultValue( "ASSTAT", "COMPLETE", asgn );
                if ( !asgn.getString( "status" ).equals( comp ) )
                {
                    asgn.completeAssignment( comp, finishDate );
                }
            }
        }
    }

    /**********************************************************************************
     *  This method is called when the status is changed to WO status close
     */
    void close( String currentMaxStatus, String desiredStatus, Date asOfDate )
    	throws MXException, RemoteException
    {
        // The open-PO check runs before anything else, so a refusal or question leaves the work
        // order untouched apart from the status date. Afterwards the work order is completed if
        // not yet COMP, reserves and asset history follow the settings described in complete, all
        // assignments are deleted and historyflag is set before the status is written.
        try
        {
    		checkOpenPOs( "ClosingWOAgainstOpenPo", "OpenPoExistsForClose" );
        }
        catch ( MXException mxe )
        {
    		// Only the ListOpenPoExistsForClose key, thrown when WO.hasSelection is set, becomes a
    		// warning on the set; the yes/no/cancel question and any other error propagate to the
    		// caller.
    		if ( mxe.getErrorKey().equalsIgnoreCase( "ListOpenPoExistsForClose" ) )
	    	{
                ((MboSet)parent.getThisMboSet()).addWarning( mxe );
                // Returning here leaves the status as it was, though changeStatus has already
                // written the new status date.
                return;
            }

		    throw mxe;
        }

        if ( !currentMaxStatus.equals( "COMP" ) )
        {
            complete( currentMaxStatus, desiredStatus, asOfDate );
        }

        // If MAXVAR value WOSTATUSCLEARRESV is not COMPLETE, delete all the
        // material, tool and MR reserves on close.
        String mvclearresv = parent.getMboServer().getMaxVar().getString( "WOSTATUSCLEARRESV", parent.getOrgSiteForMaxvar( "WOSTATUSCLEARRESV" ) );
        if ( mvclearresv != null && !mvclearresv.equalsIgnoreCase( "COMPLETE" ) )
        {
            WPItemSet wpItem = (WPItemSet) parent.getMboSet( "WPMATERIAL" );
            wpItem.deleteInvReserves();

            wpItem = (WPItemSet) parent.getMboSet( "WPTOOL" );
            wpItem.deleteInvReserves();

            MRSet mrSet = (MRSet) parent.getMboSet( "MR" );
            mrSet.deleteInvReserves();
        }

        // If MAXVAR value ASHIST_ON_WOSTATUS is not COMPLETE, then generate asset
        // history on status CLOSE.
        String mv = parent.getMboServer().getMaxVar().getString( "ASHIST_ON_WOSTATUS", parent.getOrgSiteForMaxvar( "ASHIST_ON_WOSTATUS" ) );
        if ( mv != null && !mv.equalsIgnoreCase( "COMPLETE" ) )
        {
            updateAssetData();
        }

        parent.getMboSet( "ASSIGNMENT" ).deleteAll( 2L );

        parent.setValue( "historyflag", true, 2L );

        parent.setValue( "status", desiredStatus, 2L );

        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }
    }
    
    /**
     * Skipped when CHANGEBYPARENT is set and for non-interactive users. getUserInput returns the
     * answer already given for the key; BEFORE means none yet, so the top ancestor's
     * POLINERECEIPTS rows are checked, and if there are any, the list exception (when
     * WO.hasSelection is set) or a yes/no/cancel question is thrown. Otherwise every work order
     * below the ancestor is searched. Any recorded answer lets the caller go on without checking.
     */
    private void checkOpenPOs(String mxsUserInputKey, String messageKey) throws MXException, RemoteException
    {
    	if ( parent.getBoolean( "CHANGEBYPARENT" ) )
	    {
		    return;
	    }

         // If the user's interactive, then ask what to do if there are open Purchase Orders
        UserInfo userInfo = parent.getUserInfo();
        if ( userInfo.isInteractive() )
        {
            int userInput = MXApplicationYesNoCancelException.getUserInput( mxsUserInputKey, MXServer.getMXServer(), userInfo );
            switch ( userInput )
            {
                case BEFORE: // -1: no answer from the user yet
                    MboSetRemote topWOAnchSet = parent.getMboSet( "TOPWOANCESTOR" );
                    if ( !topWOAnchSet.isEmpty() )
                    {
                        MboRemote topWOAnch = topWOAnchSet.getMbo( 0 );

                        if ( topWOAnch != null )
                        {
                            MboSetRemote polSet = topWOAnch.getMboSet( "POLINERECEIPTS" );
                            if ( !polSet.isEmpty() )
                            {
                                Object[] param = { parent.getString( "wonum" ) };
                                // When the static WO.hasSelection flag is set, the caller gets an
                                // access exception that close or cancel turns into a warning;
                                // otherwise the user is asked.
                                if( WO.hasSelection )
                                {
                                    if ( mxsUserInputKey.equalsIgnoreCase( "CancelingWOAgainstOpenPo" ) )
                                    {
                                        throw new MXAccessException( "workorder", "ListOpenPoExistsForCancel", param );
                                    }
                                    else if ( mxsUserInputKey.equalsIgnoreCase( "ClosingWOAgainstOpenPo" ) )
                                    {
                                        throw new MXAccessException( "workorder", "ListOpenPoExistsForClose", param );
                                    }
                                }
                                else
                                {
                                    throw new MXApplicationYesNoCancelException( mxsUserInputKey, "workorder", messageKey );
                                }
                            }
                            // Reached when nothing was thrown for the ancestor; descendants with
                            // rows always produce the yes/no/cancel question, never the list
                            // exception.
                            checkOpenPOsOnChildWO( topWOAnch.getMboSet( "WOANCH" ), mxsUserInputKey, messageKey );
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
	/**
	 * Depth-first walk over WOANCH: each row's POLINERECEIPTS set is checked, the yes/no/cancel
	 * exception is thrown at the first row that has any, and otherwise the walk descends into that
	 * row's own WOANCH set. An empty set ends that branch.
	 */
	private void checkOpenPOsOnChildWO(MboSetRemote woAnchSet, String mxsUserInputKey, String messageKey) throws MXException, RemoteException
	{
		if ( !woAnchSet.isEmpty() )
	    {
	        int i = 0;
	        for ( MboRemote woAnch = woAnchSet.getMbo(i);
	                  woAnch != null; i++, woAnch = woAnchSet.getMbo(i) )
	        {
	            MboSetRemote polSet = woAnch.getMboSet("POLINERECEIPTS");
	            if ( !polSet.isEmpty() )
	            {
	                throw new MXApplicationYesNoCancelException(mxsUserInputKey ,"workorder", messageKey );
	            }
	            MboSetRemote childWoAchSet = woAnch.getMboSet( "WOANCH" );
	            checkOpenPOsOnChildWO(childWoAchSet, mxsUserInputKey, messageKey);
	        }
	    }
	}

    /**********************************************************************************
     *  This method is called when the status is changed to WO status cancel (CAN).
     */
    void cancel( String currentMaxStatus, String desiredStatus, Date asOfDate )
            throws MXException,
            RemoteException
    {
        // The open-PO check works as in close. Then the material reserves are deleted; a work
        // order with a pmnum has its PM next due cancelled and woCancel run; asset history is
        // written whatever ASHIST_ON_WOSTATUS says; assignments are deleted; removeUserCust runs;
        // and historyflag is set before the status is written.
        try
        {
            checkOpenPOs( "CancelingWOAgainstOpenPo", "OpenPoExistsForCancel" );
        }
        catch( MXException mxe )
        {
            // As in close, only the list key becomes a warning, and the cancel stops with the
            // status unchanged.
            if( mxe.getErrorKey().equalsIgnoreCase( "ListOpenPoExistsForCancel" ) )
            {
                ((MboSet)parent.getThisMboSet()).addWarning( mxe );
                return;
            }
            throw mxe;
        }

        WPMaterialSet wpMat = (WPMaterialSet) parent.getMboSet( "WPMATERIAL" );
        wpMat.deleteInvReserves();

        // Cancel any next due dates.
        if ( !parent.isNull( "pmnum" ) )
        {
            cancelPMNextDue();
            ((WORemote)parent).woCancel();
        }

        updateAssetData();
        parent.getMboSet( "ASSIGNMENT" ).deleteAll( 2L );

        ((WO) parent).removeUserCust();

        parent.setValue( "historyflag", true, 2L );
        parent.setValue( "status", desiredStatus, 2L );

        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }

    }
    

    /**
     * Reached only for internal processes; it approves without initial reserves whatever the
     * current status, without the contract validation the other approval paths run, then writes
     * the status.
     */
    void waitSched( String desiredStatus, Date asOfDate )
    throws MXException, RemoteException
    {
    	approveWorkOrder( false, asOfDate );

        parent.setValue( "status", desiredStatus, 2L );

        if ( parent.isNull( "firstapprstatus" ) || parent.getString( "firstapprstatus" ).equals( "" ) )
        {
            parent.setValue( "firstapprstatus", parent.getString("status"), 2L );
        }
    }

    /**
     * Sets the flag before looking up the asset, so postStatusChange runs its cost step even when
     * no asset is found; that step then finds no asset and does nothing.
     */
    void updateAssetData()
            throws MXException,
            RemoteException
    {
        updateAssetData = true;
        AssetRemote asset = ((WO) parent).getAsset();

        if ( asset != null )
        {
            asset.createHistoryForWorkOrder( parent.getString( "wonum" ) );
        }
    }

    /**
     * Only with an asset and chargestore true: the four actual costs are summed and passed to the
     * asset service's incrInvCost for the asset number. Example: labor 100, tool 20, material 50
     * and service 30 add 200.
     */
    void updateAssetDataAfterStatusChange()
            throws MXException,
            RemoteException
    {
        AssetRemote asset = ((WO) parent).getAsset();

        if ( asset != null && parent.getBoolean( "chargestore" ) )
        {
            double totalCost = parent.getDouble( "actlabcost" ) + parent.getDouble( "acttoolcost" ) +
                               parent.getDouble( "actmatcost" ) + parent.getDouble( "actservcost" );

            AssetService assetServ = (AssetService) MXServer.getMXServer().lookup( "ASSET" );
            assetServ.incrInvCost( asset.getUserInfo(), asset.getString( "assetnum" ), totalCost );
        }
    }

    /**
     * Runs the asset cost step when updateAssetData was set during a change; because nothing shown
     * clears the flag, later changes handled by this same handler also run it.
     */
    @Override
    public void postStatusChange( String currentStatus, String status, Date asOfDate, String memo )
            throws MXException,
            RemoteException
    {
        if ( updateAssetData )
        {
            updateAssetDataAfterStatusChange();
        }
    }

    /**
     * Recomputes which work order fields and related sets are editable for the new status.
     */
    @Override
    public void updateMboForStatus( String status ) throws MXException, RemoteException
    {
        ((WO) parent).setFieldEditibilityFlags();
 	    ((WO) parent).setRelatedSetEditibilityFlags();
 	}
    /**
     * Reset the asset usage columns to 0 after the work order is completed when the work type is selected as repair,overhaul,inspection.
     */
    public void resetUsingAssetWorkType()
        throws MXException, RemoteException
    {
	 // Uses only the first work type row and the meters of the first ASSET row. For a REPAIR,
	 // INSPECTION or OVERHAUL type, each asset meter whose meter type is CONTINUOUS gets the
	 // matching counter set to 0: sincelastrepair, sincelastinspect or sincelastoverhaul. Other
	 // work types and meter types are left alone.
	 MboSetRemote wtSet = parent.getMboSet("worktype");
    	 MboRemote wtMbo = wtSet.getMbo(0);
    	 String type = wtMbo.getString("type");
    	 // convert Synonym based worktype to internal
         type = parent.getTranslator().toInternalString("WORKTYPE", type);

    	 MboSetRemote assetSet = parent.getMboSet("ASSET");
    	 MboSetRemote assetMetersSet = assetSet.getMbo(0).getMboSet("ASSETMETER");
    	 // An asset without meters returns before the work type is compared.
    	 if (assetMetersSet.count() == 0) {
    		 return;
    	 }
    	         	 
    	 if(type.equalsIgnoreCase("REPAIR")||type.equalsIgnoreCase("INSPECTION")||type.equalsIgnoreCase("OVERHAUL"))
    	 {
    		 for(int i =0; i < assetMetersSet.count(); i++) {
     	       MboSetRemote meterSet = assetMetersSet.getMbo(i).getMboSet("METER");
     	       Meter meterMbo = (Meter)meterSet.getMbo(0);
     	      // The meter type comes from the first row of each asset meter's METER set and is
     	      // translated, so any synonym of CONTINUOUS qualifies.
     	      String metertype = meterMbo.getTranslator().toInternalString("METERTYPE",meterMbo.getString("metertype"));
     	      if(metertype.equalsIgnoreCase("CONTINUOUS"))
     	      {
     	    	  if(type.equalsIgnoreCase("REPAIR"))
     	    	     assetMetersSet.getMbo(i).setValue("sincelastrepair",0,2L);
				  else if(type.equalsIgnoreCase("OVERHAUL"))
					 assetMetersSet.getMbo(i).setValue("sincelastoverhaul",0,2L);
				  else
				      assetMetersSet.getMbo(i).setValue("sincelastinspect",0,2L);

     	      }
    		 }
    	 }
    }

    /**
     * Reset the location usage columns to 0 after the work order is completed when the work type is selected as repair,overhaul,inspection.
     */
    public void resetUsingLocationWorkType()
        throws MXException, RemoteException
    {
     	 // Same rules as resetUsingAssetWorkType, applied to the LOCATIONMETER rows of the first
     	 // LOCATION row.
     	 MboSetRemote wtSet = parent.getMboSet("worktype");
    	 MboRemote wtMbo = wtSet.getMbo(0);
    	 String type = wtMbo.getString("type");
    	 // convert Synonym based worktype to internal
         type = parent.getTranslator().toInternalString("WORKTYPE", type);
         MboSetRemote  locationSet =    parent.getMboSet("LOCATION");
       	 MboSetRemote locationMetersSet = locationSet.getMbo(0).getMboSet("LOCATIONMETER");
    	 if (locationMetersSet.count() == 0) {
    		 return;
    	 }

    	 if((type.equalsIgnoreCase("REPAIR")||type.equalsIgnoreCase("INSPECTION")||type.equalsIgnoreCase("OVERHAUL")) && locationMetersSet != null)
    	 {
    		 for(int i =0; i < locationMetersSet.count(); i++) {
     	       MboSetRemote meterSet = locationMetersSet.getMbo(i).getMboSet("METER");
     	       Meter meterMbo =(Meter)meterSet.getMbo(0);
     	       String metertype = meterMbo.getTranslator().toInternalString("METERTYPE",meterMbo.getString("metertype"));
     	      if(metertype.equalsIgnoreCase("CONTINUOUS"))
     	      {
     	        if(type.equalsIgnoreCase("REPAIR"))
     	        	locationMetersSet.getMbo(i).setValue("sincelastrepair",0,2L);
				else if(type.equalsIgnoreCase("OVERHAUL"))
					locationMetersSet.getMbo(i).setValue("sincelastoverhaul",0,2L);
				else
					locationMetersSet.getMbo(i).setValue("sincelastinspect",0,2L);
     	        }
    		 }
    	 }
    }

    /**
	 * Workorder criteria validation on the associated labor craft rate to check if all required contracts are approved.
     */
    public void validatePlannedLaborCraftRate() throws MXException,RemoteException
    {
        // For each planned labor row with no labor code but a contract number, the matching craft
        // rates are fetched. No match stops with ReqApprContractToApprWO. Exactly one match that
        // carries a contract number needs a contract valid at the work order's start date with
        // internal status APPR; two or more matches pass unchecked. Both sets are closed in the
        // finally block whether or not an exception is thrown. Called by approve, initiate and
        // complete.
        MboSetRemote plannedLaborSet = null;
    	CraftRateSet crSet = null;

    	try
    	{
            if ( !parent.getMboSet( "WPLABOR" ).isEmpty() )
            {
    	        plannedLaborSet = parent.getMboSet( "WPLABOR" );

    	        MboRemote plannedLabor;
                for(int i=0;(plannedLabor = plannedLaborSet.getMbo(i))!= null;i++)
                {

                    if ( plannedLabor.isNull("laborcode") && !plannedLabor.isNull("contractnum") )
                    {
                        //if the planned labor has the craft rate
                        //then should check if the contract is approved,
                        //if not then stop workorder approval;
                        //if the contract is approved, then leave it and do others
            			crSet = ((CraftRateSet) MXServer.getMXServer().getMboSet("CraftRate", plannedLabor.getUserInfo())).matchLabor((Mbo) plannedLabor);

     				    //If the Mbo was not in the set then throw exception
        			    if(crSet.isEmpty())
        			    {
            			    throw new MXApplicationException("workorder", "ReqApprContractToApprWO") ;
        			    }
        			    else
        			    {
            				CraftRate craftRate = (CraftRate)crSet.getMbo(0);

            				// A null second row means exactly one craft rate matched.
            				if(crSet.getMbo(0) != null && crSet.getMbo(1) == null)
            				{
                				if(!craftRate.isNull("contractnum"))
                				{
                				    MboRemote contractMbo =
                					craftRate.getValidContract( getWOStartDate() );

                 				    // The contract status is translated, so any synonym of APPR
                 				    // counts.
                 				    if( (contractMbo == null) ||
                    				      !parent.getTranslator().toInternalString("CONTRACTSTATUS", contractMbo.getString("status"))
                                             .equals("APPR"))
                    				{
                                        throw new MXApplicationException( "workorder", "ReqApprContractToApprWO" );
                                    }
                                }
                            }
            			}  //end of else craftRate is found
            		 } //end of if laborcode is null and contractnum is set
    			}
    		}
    	}
    	catch( MXException mxe )
		{
    		throw mxe;
		}
    	finally
    	{
    		if( plannedLaborSet != null)
            {
            	plannedLaborSet.close();
            }

            if(crSet != null)
            {
            	crSet.close();
            }
    	}

    }

    /**
     * Prefers schedstart, then targstartdate, then the server's current date, giving the date at
     * which contract validity is judged.
     */
    private Date getWOStartDate() throws MXException, RemoteException
    {
		Date startDate = null;

        if ( !parent.isNull( "schedstart" ) )
        {
			startDate = parent.getDate( "schedstart" );
		}
		else if ( !parent.isNull( "targstartdate" ) )
		{
			startDate = parent.getDate( "targstartdate" );
		}
        else
        {
            //If all scheduled dates are null then use the system date for
            // contract validation
			startDate = MXServer.getMXServer().getDate();
		}


		return startDate;
    }

    /**
     * Reads PMALERT, translates it to an internal status and returns true when a move between two
     * internal statuses passes the alert status's rank without starting at it. Example with the
     * alert at COMP (rank 3): APPR (1) to CLOSE (4) gives true, COMP to CLOSE gives false because
     * it starts at the alert rank, and APPR to INPRG (2) gives false.
     */
    public boolean alertPMStatus( String currentStatus, String desiredStatus )
		throws MXException, RemoteException
    {
    	String pmAlertStatus = parent.getMboServer().getMaxVar().getString( "PMALERT", parent.getOrgSiteForMaxvar( "PMALERT" ) );

        pmAlertStatus = parent.getTranslator().toInternalString( "WOSTATUS", pmAlertStatus );

    	if ( pmAlertStatus != null )
    	{
    		String alertOptionName = getOptionName( pmAlertStatus );
    		String desiredOptionName = getOptionName( desiredStatus );
    		String currentOptionName = getOptionName( currentStatus );

    		Vector<String> statusProgression = getStatusProgression();

    		int alertPos = statusProgression.indexOf( alertOptionName );
    		int currentPos = statusProgression.indexOf( currentOptionName );
    		int desiredPos = statusProgression.indexOf( desiredOptionName );
    		int i;

    		for( i = currentPos; i <= desiredPos; i++ )
    		{
                // Together with the loop range, true exactly when the alert rank lies between the
                // current and desired ranks and is not the current rank.
                if ( currentPos != alertPos )
                {
                	if ( i == alertPos )
                    {
                    	return true;
            	    }
                }
    		}
    	}

    	return false;
    }

    /**
     * @return true if desired status change is allowed, false if not and does not throw exceptions
     */
    public boolean canChangePFCStatus(String currentStatus, String desiredStatus, long accessModifier,
			boolean throwExceptions) throws MXException, RemoteException 
	{
    	
    	// no need to check the status change if the new status is CAN
    	if (parent.getTranslator().toInternalString("WOSTATUS", desiredStatus).equals("CAN")) {
    		// A CAN target needs no flow-control check.
    		return true;
    	} 
    	
        // Work orders outside flow control pass. Before the flow-control start, a target at or
        // after the start status is refused when flow is suspended, when the target is at or after
        // the complete status, when a predecessor is not complete, or when the parent has not
        // started. Once started, a target before the start status is refused, as is a target at or
        // after complete while a child is not flow-control complete. Once complete, a target
        // before the complete status is refused. Failures throw when throwExceptions is true and
        // otherwise return false.
        int state = ((WO)parent).getFlowControlState();
        if (state == WO.WONOTFLOWCONTROLLED) // no entry since no flow control
        	return true;
        if (state == WO.WORKTYPENOTFLOWCONTROLLED) // no entry since work type is not flow controlled
        	return true;
        // get first status and last status before we do any other checks
        String startStatus = ((WO)parent).getStartStatusForWorkType();
        String completeStatus = ((WO)parent).getCompleteStatusForWorkType();
        
        // Each holds BEFORE, EQUALS or AFTER for the target against the work type's start and
        // complete statuses.
        int desiredStatusComparedToStart = compareStatusPosition(desiredStatus, startStatus, parent.getTranslator());
        int desiredStatusComparedToComplete = compareStatusPosition(desiredStatus, completeStatus, parent.getTranslator());

        // check to make sure that dependency validation is correct, only done if workorder is below the 
        // state of ATFLOWCONTROLSTART
        if (state < WO.ATFLOWCONTROLSTART && (desiredStatusComparedToStart == 0 || desiredStatusComparedToStart == 1)) { // desired status is at or after the start status
        	if (state == WO.FLOWCONTROLSUSPENDED) {
        		if (throwExceptions) {
        			Object[] params = {parent.getString("wonum"), desiredStatus};		
        			throw new MXAccessException("workorder", "processflowsuspended", params);
        		}
        		return false;
        	}
        	
    		// can't complete WO before it has started
    		if (desiredStatusComparedToComplete == 0 || desiredStatusComparedToComplete == 1) { // complete or beyond
    			if (throwExceptions) {
    				Object[] params = {parent.getString("wonum"), desiredStatus};		
    				throw new MXAccessException("workorder", "cantcompletebeforestart", params);
    			}
    			return false;
    		}
        	
        	if (!((WO)parent).areAllPredecessorsComplete()) {
        		if (throwExceptions) {
        			Object[] params = {parent.getString("wonum"), desiredStatus};		
        			throw new MXAccessException("workorder", "predecessorsnotcomp", params);
        		}
        		return false;
        	}
        	
            if (!parent.isNull("parent")) { // has a parent workorder, make sure that is at least started
        		MboSetRemote parents = ((WO)parent).getParents();
        		if (!parents.isEmpty()) {
            		WO woparent = (WO)parents.getMbo(0);
            		int parentstate = woparent.getFlowControlState();
            		if ( parentstate < WO.ATFLOWCONTROLSTART) {
                		if (throwExceptions) {
                			Object[] params = {parent.getString("wonum"), desiredStatus};		
                			throw new MXAccessException("workorder", "parentnotstarted", params);
                		}
                		return false;        			
            		}
        			
        		}
        	}
        	
        }
        // check to make sure that the new status comes after the current status if the WO has started 
        if (state >= WO.ATFLOWCONTROLSTART && state < WO.ATFLOWCONTROLCOMPLETE) { // workorder has started
        	
        	//workorder can't go backwards
        	if (desiredStatusComparedToStart == -1) { // before start
        		if (throwExceptions) {
        			Object[] params = {desiredStatus};		
        			throw new MXAccessException("workorder", "invalidstatus", params);
        		}
        		return false;        		
        	}
        	
    		// can't complete if children WOs haven't completed
        	if (desiredStatusComparedToComplete == 0 || desiredStatusComparedToComplete == 1) { // complete or beyond, i.e. closed
            	boolean allChildrenComplete = true;
            	ChildrenSet children = (ChildrenSet)parent.getMboSet("CHILDREN");
            	int count = children.count();
            	for (int i = 0; i < count; i++) {
            		WO child = (WO)children.getMbo(i);
            		// A child whose wonum equals that of the owner of this work order's set is
            		// skipped, so a child changing its parent is not counted against its own
            		// change.
            		if ((parent.getThisMboSet().getOwner() == null) || !parent.getThisMboSet().getOwner().getString("wonum").equals(child.getString("wonum")) ) { // child isn't calling parent
            			if (!child.isFlowControlComplete()) {
            				allChildrenComplete = false;
            				break;
            			}
            		}
            	}
            	if (!allChildrenComplete) {
            		if (throwExceptions) {
            			Object[] params = {desiredStatus};		
            			throw new MXAccessException("workorder", "childrenmustbecompleted", params);
            		}
            		return false;                       		
            	}
        	}      
        }
        // check to make sure that the new status equals a completed status if the task is completed
        if (state >= WO.ATFLOWCONTROLCOMPLETE) { // workorder has completed
        	
        	if (desiredStatusComparedToComplete == -1) { // before complete?
        		if (throwExceptions) {
        			Object[] params = {desiredStatus};		
        			throw new MXAccessException("workorder", "invalidstatus", params);
        		}
        		return false;     
        	}
        }
        
        return true;
	}
    
    /**
     * @return BEFORE, EQUALS or AFTER depending on the position of status1 in relation to status2
     */
    public static int compareStatusPosition (String status1, String status2, Translate translator
    		) throws MXException, RemoteException {
    	
    	// Compares internal values first, so two synonyms are EQUALS, and otherwise the
    	// progression ranks of their option names. Statuses sharing an option, like WSCH and APPR,
    	// are EQUALS; statuses whose option is outside the progression, such as WMATL or CAN, rank
    	// -1, so they come BEFORE every ranked status and are EQUALS to each other. Example: INPRG
    	// against COMP is INIT (2) against COMP (3), so BEFORE.
    	String maxStatus1 = translator.toInternalString("WOSTATUS", status1);
    	String maxStatus2 = translator.toInternalString("WOSTATUS", status2);
    	if (maxStatus1.equals(maxStatus2)) {
    		return EQUALS;
    	}
    	else
    	{
    		String status1OptionName = WOStatusHandler.getOptionName(maxStatus1);
    		String status2OptionName = WOStatusHandler.getOptionName(maxStatus2);
    		Vector<String> statusProgression = getStatusProgression();
    		int status1Pos = statusProgression.indexOf( status1OptionName );
    		int status2Pos = statusProgression.indexOf( status2OptionName );
    		if (status1Pos < status2Pos) {
    			return BEFORE;
    		} else if (status1Pos > status2Pos) {
    			return AFTER;
    		} else {
    			return EQUALS;
    		}
    	}
    }
}
