package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.common.role.MaxRoleRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;

/**
 * This class represents the Assignments entity of the workflow engine.  An assignment
 * is generated from an assignment template for each person its role resolves to, and
 * the ASSIGNCODE of an active assignment holds the PERSONID of the assignee.
 */
public class WFAssignment extends psdi.mbo.Mbo implements psdi.workflow.WFAssignmentRemote
{
    
    public WFAssignment(MboSet ms)throws RemoteException
    {
        super(ms);
    }

    /**
     * Fields that are read-only for users of the workflow engine.
     */
    private static final String alwaysReadOnly[] = {"ASSIGNCODE", "ASSIGNSTATUS", "NODEID", "WFID",
                                              "OWNERTABLE", "OWNERID", "PROCESSNAME", "PROCESSREV"};
    /**
     * Marks the fields that are always read-only.
     */
    public void init() throws MXException 
   {
      super.init();
      setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
   }
   
	/**
	 * Initialize an assignment with process information so that it can used
	 * as a workflow definition or instance task and can be executed by the workflow
	 * engine.
	 */
	public void add() throws MXException, RemoteException
	{
		MboRemote ownerNode = getOwner();
		MboRemote ultimateOwner = null;
		MboRemote ownerTask = null;
		// A node owner supplies its first TASK record as the task, and the node's owner is the
		// process.
		if (ownerNode != null && ownerNode instanceof psdi.workflow.WFNodeRemote)
		{
			ultimateOwner = ownerNode.getOwner();
			ownerTask = ownerNode.getMboSet("TASK").getMbo(0);
		}
		// A ShowWFObject owner is itself the task, its owner is the node, and the node's owner is
		// the process.
		if (ownerNode != null &&  ownerNode instanceof psdi.workflow.virtual.ShowWFObject)
		{
			ownerTask = ownerNode;
			ownerNode = ownerNode.getOwner();
			ultimateOwner = ownerNode.getOwner();
		}
		// Only a template under a WFProcess is filled in here; under any other owner the new
		// record keeps its defaults.
		if (ultimateOwner != null && ultimateOwner instanceof psdi.workflow.WFProcess)
		{
			// Use the assignment ID generation function to get an ID for an assignment
			int assignID = ((WFAssignmentSet)getThisMboSet()).getNextAssignID();
			setValue("ASSIGNID", assignID, 11L);
			
			// Set the APP that this assignment works with
			setValue("APP", ownerTask.getString("APP"), 11L );

			// Set the TIMELIMIT from the tasks TIMELIMIT
			setValue("TIMELIMIT", ownerTask.getDouble("TIMELIMIT"), 11L );
			
			// Set the email flag to false for the assignment template
			setValue("EMAILNOTIFICATION", false, 11L);

			// Set NODEID from the process definition that is being worked on
			setValue("NODEID", ownerTask.getString("NODEID"), 11L );
			setValue("OWNERTABLE", ultimateOwner.getString("OBJECTNAME"), 11L );
			setValue("PROCESSNAME", ownerTask.getString("PROCESSNAME"), 11L);
			setValue("PROCESSREV", ownerTask.getString("PROCESSREV"), 11L);
			// WFID stays 0 on the template until activate copies the instance's WFID onto an
			// active copy.
			setValue("WFID", 0, 11L);
			setValue("ASSIGNSTATUS",getTranslator().toExternalDefaultValue("WFASGNSTATUS", "DEFAULT",this),11L);

			if (ownerTask instanceof psdi.workflow.virtual.ShowWFObject)
				setValue("DESCRIPTION", ownerTask.getString("DESCRIPTION"), 11L );
			else
				setValue("DESCRIPTION", ownerNode.getString("DESCRIPTION"), 11L );
		}
	}
	/**
	 * Write a state-changing transaction (memo) to the database on behalf of this assignment
	 */
	private void writeTransaction(String transType, String memo)throws MXException, RemoteException
	{
		WFTransactionSetRemote transactionSet = (WFTransactionSetRemote)getMboSet("$transactions",
                    "wftransaction", "assignid=:assignid");
    	// A null memo is written as an empty string.
    	if (memo == null)
    		memo = "";
			
		transactionSet.writeTransaction(transType, memo);
	}
	
	/**
	 * Complete an assignment.  Sets ASSIGNSTATUS to COMPLETE and writes a transaction
	 * with the memo.
	 */
	public void complete(String memo) throws RemoteException, MXException
	{
		setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "COMPLETE",this),MboConstants.NOACCESSCHECK);
		writeTransaction("WFASSIGNCOMP", memo);
	}

	/**
	 * Inactivate the assignment if it is active.
	 */
	public void inactivate() throws RemoteException, MXException
	{
		// Only an ACTIVE assignment changes, and no transaction is written here, unlike complete,
		// cancel and escalate.
		if (isActive())
			setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "INACTIVE",this),MboConstants.NOACCESSCHECK);
	}
   
	/**
	 * Cancel an assignment.  Sets ASSIGNSTATUS to CANCELED and writes a transaction
	 * with the memo.
	 */
	public void cancel(String memo) throws RemoteException, MXException
	{
		setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "CANCELED",this),MboConstants.NOACCESSCHECK);
		writeTransaction("WFCANCELED",memo);
	}

	/**
	 * Escalate the assignment.  Sets ASSIGNSTATUS to ESCALATED and writes an escalation
	 * transaction.
	 */
	public void escalate() throws MXException, RemoteException
	{
		setValue("assignstatus", getTranslator().toExternalDefaultValue("WFASGNSTATUS", "ESCALATED",this),MboConstants.NOACCESSCHECK);
		writeTransaction("WFESCALATED","");
	}

	/**
	 * Calculate the due date that should be given to the assignment that this method is
	 * called on.  The due date is calculated based on the time limit and whether the time
	 * limit is to be calendar-based or not.
	 * @param person a PersonRemote representing the person the assignment corresponds to
	 * @param startDate the date from which relative time should be computed
	 * @return a new Date that represents the end date to which the assignment is calculated
	 */
	public Date calcDueDate(PersonRemote person, Date startDate) throws RemoteException, MXException
	{
		Date dueDate = null;
		// A zero time limit returns the start date object itself, so the due date equals the start
		// date.
		if (getString("timelimit").equals("0"))
			return startDate;
			
		// If the CalendarBased flag is set, then derive the end date through calendar assignments
		// for the person.  If no date can be derived or the flag is not set, then
		// the dueDate variable will remain null
		if (getBoolean("CALENDARBASED"))
		{
			// The calendar lookup takes ORGID from the instance's controlled record, and a null
			// result falls back to plain clock time below.
			dueDate = person.getEndDateFromCalendar(startDate, getString("timelimit"), getWFInstance().getControlledMbo().getString("ORGID"));
		}

		// If a due date could not be derived from calendar-based properties, then calc all by time
		if (dueDate == null)
		{
			// The duration is in hours and the fraction becomes minutes, truncated. For example,
			// 2.5 adds 2 hours and 30 minutes, and 1.01 adds 1 hour and 0 minutes.
			double duration = MXFormat.durationToDouble(getString("timelimit"));
			GregorianCalendar dueCal = new GregorianCalendar();
			dueCal.setTime(startDate);
			dueCal.add(GregorianCalendar.HOUR, (int)duration);
			dueCal.add(GregorianCalendar.MINUTE, (int)((duration-(int)duration)*60));
			dueDate = dueCal.getTime();
		}
		return dueDate;
	}

	/**
	 * Return whether this assignment is in the ACTIVE state.
	 * @return whether this assignment is in the ACTIVE state.
	 */
	public boolean isActive() throws RemoteException, MXException
	{
	   	// The stored external value is mapped to its internal value so that a synonym of ACTIVE
	   	// still counts.
	   	String currentStatus = getTranslator().toInternalString("WFASGNSTATUS",getString("ASSIGNSTATUS"));
		return (currentStatus.equals("ACTIVE"));
	}
	
	/**
	 * Validates the condition for the assignment, adding an error to errs if it is not valid
	 */
	public void wfValidate(Vector<MXException> errs) throws MXException, RemoteException
	{
		// Any failure, not only an MXException, is recorded in errs and the method returns
		// normally.
		try
		{
			((WorkFlowService)getMboServer()).validateCondition(this, "CONDITIONCLASS", "CONDITION");
		}
		catch (Throwable t)
		{
			MboRemote node = getNode();
			Object param[] = {getString("ASSIGNID"), node.getString("TITLE"), node.getString("DESCRIPTION")};
			errs.addElement(new MXApplicationException("workflow", "ValNotValidAssignCond", param, t));
		}
	}
    
	public WFTask getTask()throws RemoteException, MXException
	{
		// Resolved by owner type. Otherwise it is looked up by process name, revision and node id
		// and can be null when nothing matches.
		if (getOwner() instanceof WFNode)
        {
			return (WFTask)getOwner().getMboSet("TASK").getMbo(0);
        }
        else if (getOwner() instanceof WFTask)
        {
            return (WFTask)getOwner();
        }
		return (WFTask)getMboSet("$task","WFTask","processname = :processname and processrev=:processrev and nodeid=:nodeid").getMbo(0);
	}

	public WFInstanceRemote getWFInstance()throws MXException, RemoteException
	{
		return getInstance();
	}
	
	/**
	 * The instance is cached on first use and reused for the life of this object. escalate
	 * replaces it when acting as another user.
	 */
	private WFInstance instance = null;
    public WFInstance getInstance() throws MXException, RemoteException
    {
        if (instance == null)
        {
            MboRemote mbo = getOwner();
            if (mbo instanceof WFInstance)
            {
                instance = (WFInstance)getOwner();
            }
            else if (mbo instanceof WFNode)
            {
                instance = ((WFNode)mbo).getWFInstance();
            }
            else
            {
                // The fallback fetches the instance by WFID in a new set under this user's info.
                MboSetRemote instSet = MXServer.getMXServer().getMboSet("WFINSTANCE", getUserInfo());
                SqlFormat sqf = new SqlFormat(this, "wfid = :wfid");
                instSet.setWhere(sqf.format());
                instance = (WFInstance)instSet.getMbo(0);
            }
        }
        return instance;        
    }
	
	public WFNodeRemote getNode()throws MXException, RemoteException
	{
		if (getOwner() instanceof WFNode)
			return (WFNodeRemote)getOwner();
		else if (getOwner() instanceof WFTask)
			return getTask().getNode();
		return (WFNodeRemote)getMboSet("$node","WFNode","processname = :processname and processrev=:processrev and nodeid=:nodeid").getMbo(0);
	}

	public boolean evaluateAssignmentCondition() throws MXException, RemoteException
	{
		// A template with neither a condition nor a condition class always applies.
		if (isNull("CONDITION") && isNull("CONDITIONCLASS"))
			return true;
		MboRemote target = getInstance().getControlledMbo();
		return ((WorkFlowService)getMboServer()).evaluateCondition(this, getString("CONDITIONCLASS"), getString("CONDITION"), target);
	}
    
	/**
	 * Returns false when the condition fails or the role resolves to nobody, and otherwise creates
	 * one active copy of this template per resolved person.
	 */
	public boolean generateAssignments() throws RemoteException, MXException
	{
		if (!evaluateAssignmentCondition())
		{
			return false;
		}
		
		// Get the role for this assignment template
		MaxRoleRemote role = (MaxRoleRemote)getMboSet("ROLE").getMbo(0);
		// Get the instance for this assignment.  This requires the Instance to use the wfid since
		// the instance may or may not be the owner of this assignment.
		WFInstance instanceMbo = getInstance();
		// Resolve the role to a persons list
		PersonSetRemote people = role.resolveRole(instanceMbo.getControlledMbo());
		if (people != null && !people.isEmpty())
		{
			// Create active assignments for each user in the Peoples set
			WFAssignmentSet activeSet = (WFAssignmentSet)instanceMbo.getMboSet("ACTIVEASSIGNMENTS");
			MboSetEnumeration personEnum = new MboSetEnumeration(people);
			while (personEnum.hasMoreElements())
			{
				PersonRemote person = (PersonRemote)personEnum.nextMbo(); 
				// A delegate replaces the person, so ASSIGNCODE and ORIGPERSON both hold the
				// delegate's PERSONID.
				PersonRemote delegate = person.getDelegate(null);
				if (delegate != null)
					person = delegate;
					
				// Copy the assignment template
				WFAssignment activeAssignment = (WFAssignment)copy(activeSet);
				// PROCESSNAME and PROCESSREV are in skipFields and are not carried by copy, so
				// they are set explicitly.
				activeAssignment.setValue("PROCESSNAME", getString("PROCESSNAME"), 3L);
				activeAssignment.setValue("PROCESSREV", getString("PROCESSREV"), 3L);
				// Create a new active assignment with the role info
				activeAssignment.activate(person);
			}
			return true;
		}
		return false;
	}

	private boolean acceptingWFEmail(PersonRemote pr)throws RemoteException, MXException
	{
		String wfMailElection;
		// A person with no election is treated as PROCESS, which follows the assignment's
		// EMAILNOTIFICATION flag.
		if (pr.isNull("WFMAILELECTION"))
			wfMailElection = "PROCESS";
		else
			wfMailElection =  getTranslator().toInternalString("WFMAILELECTION",pr.getString("WFMAILELECTION"));
		
		if (wfMailElection.equalsIgnoreCase("NEVER"))
			return false;
		else if (wfMailElection.equalsIgnoreCase("CONDITIONAL"))
		{
			// CONDITIONAL accepts a single mail and then clears ACCEPTINGWFMAIL, so later mails
			// are refused until the flag is set again.
			if (pr.getBoolean("ACCEPTINGWFMAIL"))
				pr.setValue("ACCEPTINGWFMAIL", false, MboConstants.NOACCESSCHECK);
			else
				return false;
		}
		else if (wfMailElection.equalsIgnoreCase("PROCESS"))
		{
			if (!getBoolean("emailnotification"))
				return false;
		}
		// NEVER refuses mail, and any other or unrecognized election accepts it.
		return true;
	}

	private void activate(PersonRemote person) throws RemoteException, MXException
	{
		WFInstanceRemote wfInstance = getWFInstance();
		setValue("WFID", wfInstance.getString("WFID"), MboConstants.NOACCESSCHECK);
		setValue("OWNERTABLE", wfInstance.getString("OWNERTABLE"), MboConstants.NOACCESSCHECK);
		setValue("OWNERID", wfInstance.getLong("OWNERID"), MboConstants.NOACCESSCHECK);
		// The same start date is stored and used as the base of the due date.
		Date startDate = MXServer.getMXServer().getDate();
		setValue("STARTDATE", startDate,  MboConstants.NOACCESSCHECK);
		setValue("DUEDATE", calcDueDate(person, startDate), MboConstants.NOACCESSCHECK);
		// Initialize an ID for the assignment
		getMboValue("ASSIGNID").generateUniqueID();
		setValue("ASSIGNSTATUS",getTranslator().toExternalDefaultValue("WFASGNSTATUS","ACTIVE",this), MboConstants.NOACCESSCHECK);
		// This creates a new ASSIGNCODE of PERSONID type for this assignment
		setValue("ASSIGNCODE", person.getString("PERSONID"), MboConstants.NOACCESSCHECK);
		setValue("ORIGPERSON", person.getString("PERSONID"), MboConstants.NOACCESSCHECK);

		// format the text so that specific assign fields are replaced
		SqlFormat sqf = new SqlFormat(wfInstance.getControlledMbo(), getString("DESCRIPTION"));
		// Placeholders in DESCRIPTION resolve against the controlled record, and any that do not
		// resolve are left in the text.
		sqf.setIgnoreUnresolved(true);
		setValue("DESCRIPTION", sqf.resolveContent(), MboConstants.NOACCESSCHECK);

		// Activate comm templates if they have been specified for assignment activation
		if (acceptingWFEmail(person))
        {
			// A failed notification is only logged, and activation still completes.
			try
            {
				sendNotification(person); 
            }
            catch (Throwable t)
            {
                WorkFlowServiceRemote wfServ = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
                MXLogger log = wfServ.getWFLogger();
                if (log.isErrorEnabled())
                {
                    Object params[] = {getString("PROCESSNAME"), getString("PROCESSREV")};
                    log.error(new MXApplicationException("workflow", "EmailNotSentAsgn", params, t));
                }
            }
		}
	}

	public void sendNotification(PersonRemote person) throws RemoteException, MXException
	{
        MboSetRemote templateSet = null;
        try
        {
            templateSet = getMboSet("COMMTEMPLATE");
            // Only the first COMMTEMPLATE record is used.
            CommTemplateRemote template = (CommTemplateRemote) templateSet.getMbo(0);  
            // Set the form to send only to the assignee for this assignment
            MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
            // The recipient row is added for this send, addressed to the assignee by PERSONID.
            MboRemote sendTo = sendToSet.add();
            sendTo.setValue("SENDTO", true, MboConstants.NOACCESSCHECK);
            sendTo.setValue("TYPE", "PERSON", 3L);
            sendTo.setValue("SENDTOVALUE", person.getString("PERSONID"), 3L);
            
            // filter the message attributes in the subject using the context of this assignment
            String subject = template.getString("SUBJECT");
            // Subject and message resolve against this assignment, not the controlled record, and
            // unresolved tokens remain.
            SqlFormat sqf = new SqlFormat(this, subject);
            sqf.setIgnoreUnresolved(true);
            sqf.setNoSpaces(true);
            subject = sqf.simpleFormat();
            template.setValue("SUBJECT", subject, MboConstants.NOACCESSCHECK);
    
            // filter the message attributes with the context of this assignment
            String message = template.getString("MESSAGE");
            SqlFormat messageSqf = new SqlFormat(this, message);
            messageSqf.setIgnoreUnresolved(true);
            messageSqf.setNoSpaces(true);
            message = messageSqf.simpleFormat();
            template.setValue("MESSAGE", message, MboConstants.NOACCESSCHECK);
            
            // The subquery picks the process revision recorded for the main process under the
            // instance's REVISION.
            String getProcessClause = "processname = :processname and processrev = " +
                                      "(select processrev from wfrevision where mainprocess = :processname and revision = :revision and processname = :processname)";
            
            // get the current process (not a revision) of the instance
            MboRemote wfProcess = getInstance().getMboSet("$GetProcess", "WFPROCESS", getProcessClause).getMbo(0);
            // send the message using the controlled mbo of the instance
            template.sendMessage(getInstance().getControlledMbo(), wfProcess);
        }
        finally
        {
            // The template set is reset whether or not sending succeeds.
            if (templateSet != null)
                templateSet.reset();
        }
	}
    
    /**
     * Escalate an active assignment that has an escalation role (ESCROLE), optionally with a memo
     * indicating the reason for escalation.  Otherwise a MXApplicationException is thrown.
     * <ol>
     * <li> If the current user is not the assignee, the escalation is done through the instance
     * fetched for the assigned user.
     * <li> If the owner is the instance, a copy of this assignment is made with ROLEID set to the
     * escalation role, assignments are generated from it, and this assignment is set to ESCALATED.
     * <li> Otherwise the escalation is done through the instance of this assignment.
     * </ol>
     * @param memo a string which is written to the wftransaction table
     */
    public void escalate(String memo)throws MXException, RemoteException
    {
        // Escalation needs an escalation role and an ACTIVE assignment.
        if (isNull("ESCROLE") || !isActive())
        {
            throw new MXApplicationException("workflow", "NoEscalate");
        }

        // ASSIGNCODE holds the assignee's PERSONID, so this compares it with the current user's
        // person.
        if (!getString("ASSIGNCODE").equals(getUserInfo().getPersonId()))
        {                            
            // The current user is not the assignee, so escalate as the assigned user
            SecurityService securityService = (SecurityService)MXServer.getMXServer().
                                                lookup("SECURITY");

            // getUserID returns an empty string when no MAXUSER row has this PERSONID.
            UserInfo assignedUser = securityService.authenticateUser(getUserID(getString("ASSIGNCODE")), true);
            MboSetRemote instSet = MXServer.getMXServer().getMboSet("WFINSTANCE", assignedUser);

            SqlFormat sqf = new SqlFormat(this, "wfid = :wfid");
            // Join the instance set to this transaction
            getMXTransaction().add(instSet.getMXTransaction());
            instSet.setWhere(sqf.format());
            // This overwrites the cached instance for later calls on this object.
            instance = (WFInstance)instSet.getMbo(0);
            instance.escalateAssignment(getInt("ASSIGNID"), memo);
        }
        else if (getOwner() instanceof WFInstance)
        {
            // The parent is the wfinstance as opposed to a wfnode
            WFAssignment escAssign = (WFAssignment)copy();
            // The copy gets its own ASSIGNID and becomes a template for the escalation role.
            escAssign.getMboValue("ASSIGNID").generateUniqueID();
            escAssign.setValue("PROCESSNAME", getString("PROCESSNAME"), NOACCESSCHECK);
            escAssign.setValue("PROCESSREV", getString("PROCESSREV"), NOACCESSCHECK);
            escAssign.setValue("ROLEID", getString("ESCROLE"), NOACCESSCHECK);
            // ESCROLE is cleared so that the generated assignments cannot escalate again to the
            // same role.
            escAssign.setValueNull("ESCROLE", NOACCESSCHECK);
            escAssign.setValue("ORIGPERSON", getString("ORIGPERSON"), NOACCESSCHECK);
            // The condition is cleared so that generateAssignments always resolves the escalation
            // role.
            escAssign.setValueNull("CONDITION", NOACCESSCHECK);
            escAssign.setValueNull("CONDITIONCLASS", NOACCESSCHECK);
            escAssign.generateAssignments();
            // The temporary template is deleted once the active assignments exist.
            escAssign.delete();
            setValue("ASSIGNSTATUS", getTranslator().toExternalDefaultValue
                                       ("WFASGNSTATUS", "ESCALATED", this), NOACCESSCHECK);
            writeTransaction("WFESCALATED", memo);
        }
        else
        {
            // The owner is not the instance
            getInstance().escalateAssignment(getInt("ASSIGNID"), memo);
        }
    }
	
	/**
	 * These fields are not copied, so callers of copy must set PROCESSNAME and PROCESSREV
	 * themselves.
	 */
	private final String skipFields[] = {"PROCESSNAME", "PROCESSREV", "OBJECTNAME", "DISPLAYONE", "USERSQL", "OWNERDESCRIPTION", "LASTMEMO"};
	protected boolean skipCopyField(MboValueInfo mvi)throws RemoteException, MXException
	{
		String copyField = mvi.getName();
		for (int x = 0, cnt=skipFields.length; x < cnt ; x++)
		{
			if (copyField.equals(skipFields[x]))
				return true;
		}
		return false;
	}
    
    private OwnerSet ownerSet = null;
    
    public MboSetRemote getMboSet(String name) throws MXException, RemoteException
    {
        // The OWNER relationship is served by one OwnerSet built on first request and returned on
        // every later call.
        if (name.equalsIgnoreCase("OWNER"))
        {
            if (ownerSet == null)
            {
                ownerSet = new OwnerSet(this);
                ownerSet.setOwner(this);
            }

            return ownerSet;
        }
        
        return super.getMboSet(name);
    }        
    
    private String getUserID(String personid) throws MXException, RemoteException
	{
		// The person id is bound as a typed parameter on MAXUSER.personid.
		String sql = "personid = :1";
		SqlFormat sqf = new SqlFormat(sql);
		sqf.setObject(1, "MAXUSER", "personid", personid);
	
		String userid = "";
		MboSetRemote userSet = getMboSet("$GETMAXUSER1", "MAXUSER", sqf.format());
		// The first matching user wins, and the result is empty when no user exists.
		if (!userSet.isEmpty())
		{
			userid = userSet.getMbo(0).getString("USERID");
		}
		
		return userid;
	}


}
