package psdi.app.escalation.engine;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.common.action.ActionRemote;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * This runs one escalation for a cron task instance. It selects the due records for each reference
 * point, applies the actions and notifications to them, and records status and non-repeat
 * tracking. It keeps the first error messages in instance fields, so one instance should not run
 * two tasks at the same time.
 */
public class EscalationTask 
{
	private final static long ONESECOND = 1000;
	private final static long ONEMINUTE = 60000;
	private final static long ONEHOUR = 3600000;
	private final static long ONEDAY = 86400000;
	private final static long ONEWEEK = 604800000;
	/**
	 * 30 days in milliseconds. This needs the long suffix because it exceeds the int range.
	 */
	private final static long ONEMONTH = 2592000000l;
	
	private final static String REL_ESCALATION_REFPOINT = "ESCREFPOINT";
	private final static String REL_REFPOINT_NOTIFICATIONS = "ESCNOTIFICATION";
	private final static String REL_REFPOINT_ACTIONS = "ESCACTION";
	private final static String REL_NOTIFICATION_COMMTEMPLATE = "ESCCOMM";
	
	private MXLogger logger = null; 
	private UserInfo userInfo = null;
	
	/**
	 * These defaults stay in effect until setUserInfo replaces them with the user's locale and
	 * time zone.
	 */
	private Locale locale = Locale.getDefault();
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * These hold the first error seen for the current reference point. They feed the status memo
	 * and are reset in executeReferencePoint.
	 */
	private String firstNotificationErrorMessage = null;
	private String firstActionErrorMessage = null;
	
	/**
	 * Default constructor
	 *
	 */
	public EscalationTask() 
	{
		
	}
	
	/**
	 * This method initiates the escalation based on crontask name and the instance name associated with escalation.
	 * 
	 * @param taskName The name of the crontask that is associated with escalation.
	 * @param instanceName The instance name of the crontask that is associated with the escalation.
	 */
	public void performTask(String taskName, String instanceName)
	{
		
		MboRemote escalationMbo = null;
		
		getLogger().debug("Started Escalation task: " + taskName + " for instance: " + instanceName);

		try 
		{
			// get the escalation using the combination of crontask name and instance name
			escalationMbo = getEscalation(taskName, instanceName);
			
			// No matching escalation is logged but not thrown, so the cron run ends quietly.
			if(escalationMbo == null)
			{
				logEscalationNotFoundError(taskName, instanceName);
				return;
			}
			
			EscalationData esclationData = getEscalationData(escalationMbo);
			
			// check if escalation is active.  If escalation is not active, log an error and return
			// without further processing.
			if( ! esclationData.isActive() ) 
			{
				logEscalationNotActiveError(esclationData.getEscalation(), taskName, instanceName);
				return;
			}
			
			// get current time from mxserver
			Date currentTime = MXServer.getMXServer().getDate();
			
			// Retrieve all the reference points
			MboSetRemote rferencePoints = getReferencePoints(escalationMbo);
			rferencePoints.setFlag(39L,true);
			
			// loop thru all reference point records, check conditions against records 
			// and execute actions and/or create notifications
			int i = 0;
			// getMbo returns null past the last row, and that ends the loop. Each reference point
			// handles its own exceptions, so one failing point does not stop the others.
			for(MboRemote referencePoint = rferencePoints.getMbo(i); referencePoint != null;i++,referencePoint = rferencePoints.getMbo(i))
			{
				// process each escalation reference point 
				processReferencePoint(referencePoint, esclationData, currentTime);
			}
		} 
		catch(Exception e) 
		{
			if(getLogger().isErrorEnabled()) 
			{
				getLogger().error("Failed to perform escalation task", e);
			}
			
		}

		getLogger().debug("Finished Escalation task: " + taskName + " for instance: " + instanceName);
	}
	
	/**
	 * Log a message indicating that escalation is not found using the specified taskname and instancename 
	 * 
	 * @param taskName Taskname
	 * @param instanceName Instancename
	 */
	private void logEscalationNotFoundError(String taskName, String instanceName) {
		
		if(getLogger().isErrorEnabled()) 
		{
			StringBuffer buf = new StringBuffer();					
			buf.append("Escalation not found for ");
			buf.append("taskname: {");
			buf.append(taskName);
			buf.append("} and instancename: {");
			buf.append(instanceName);
			buf.append("}");
			getLogger().error(buf.toString());
		}
		
	}
	
	/**
	 * Log a message indicating that escalation is not in an active state
	 * 
	 * @param escalation Escalation
	 * @param taskName Taskname
	 * @param instanceName Instancename
	 */
	private void logEscalationNotActiveError(String escalation, String taskName, String instanceName) 
	{
		if(getLogger().isErrorEnabled()) 
		{
			StringBuffer buf = new StringBuffer();					
			buf.append("Escalation ");
			buf.append(escalation);
			buf.append(" cannot be performed on inactive escalation. ");
			
			buf.append("Ensure that either the escalation {");
			buf.append(escalation);
			buf.append("} is active or ");
			buf.append(" the cron task instance {");
			buf.append(instanceName);
			buf.append("} associated with crontask {");
			buf.append(taskName);
			buf.append("} is turned off");
			
			getLogger().error(buf.toString());
		}
	}

	/**
	 * Given the execution status of the reference point, write the status information in flat database table
	 * 
	 * @param status The result of the reference point execution attempt
	 */
	private void writeEscalationStatus(EscalationStatus status, MboRemote referencePoint, EscalationData esclationData, Date currentTime)
	{
		// errors are always written; successful runs only when the escalation's status flag is set
		if( ! esclationData.getEscStatusFlag() && status.isDataProcessedSuccessfully() )
		{
			return;
		}
		
		// write escalation status
		try
		{
			// create a new escalation status record
			MboSetRemote escStatusSet = getMboSet("ESCSTATUS");
			MboRemote escStatus = escStatusSet.add();
			
			String escalation = referencePoint.getString("ESCALATION");
			String refPointId = referencePoint.getString("REFPOINTID");
			
			escStatus.setValue("ESCALATION", escalation);	
			escStatus.setValue("REFPOINTID", refPointId);
			escStatus.setValue("ORGID", esclationData.getOrg());
			escStatus.setValue("SITEID", esclationData.getSite());
			escStatus.setValue("OBJECTNAME", esclationData.getObjectName());
			escStatus.setValue("STATUSDATE", currentTime);
			escStatus.setValue("RECORDSPROCESSED", status.getNoOfRecordsProcessed());

			// if data was processed successfully write appropriate status
			if( status.isDataProcessedSuccessfully() ) 
			{
				// write status success
				escStatus.setValue("STATUS", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ESCSTATUS", "SUCCESS", escStatus));
				// The memo is written only for a success with zero records. A success that
				// processed records has no memo.
				if(status.getNoOfRecordsProcessed() == 0)
				{
					escStatus.setValue("STATUSMEMO", "No data found");
				}
			}
			else
			{
				// write status error
				escStatus.setValue("STATUS", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ESCSTATUS", "ERROR", escStatus));
				
				// The action error comes first and the notification error is appended with no
				// separator. Each is already cut to 255 characters, and the joined text is cut to
				// 255 again, so a long action message can push out the notification message
				// entirely.
				StringBuffer memoBuf = new StringBuffer();
				
				if( firstActionErrorMessage != null )
				{
					String memo = formatMemoMessage(firstActionErrorMessage);
					memoBuf.append(memo);
				}
				
				if( firstNotificationErrorMessage != null )
				{
					String memo = formatMemoMessage(firstNotificationErrorMessage);
					memoBuf.append(memo);
				}
				
				// ensure memo does not exceed 255 characters
				String memo = formatMemoMessage(memoBuf.toString());
				escStatus.setValue("STATUSMEMO", memo);
			}
			
			// The row is saved on its own set, so a failure here is only logged and never changes
			// the result of the reference point.
			escStatusSet.save();
		} 
		catch( Exception e )
		{
			if(getLogger().isErrorEnabled()) 
			{			
				StringBuffer buf = new StringBuffer();
				buf.append("Failed to write escalation status.");
				getLogger().error(buf.toString(), e);
			}
		}

		
	}
	
	/**
	 * Collapse repeated white space and cut the memo message to 255 characters
	 * 
	 * @param message The message to format
	 * @return The formatted message, or null if message is null
	 */
	private String formatMemoMessage(String message)
	{
		// A null message returns null, and writeEscalationStatus then skips that message.
		if( message == null )
		{
			return message;
		}
		
		String memoMessage = message;
		
		// replace all consecutive white space into one white space.
		StringBuffer buf = new StringBuffer();
		char[] characters = memoMessage.toCharArray();
		boolean skipWhiteSpace = false;
		// A whitespace run keeps its first character and drops the rest. For example, "a \n\t b"
		// becomes "a b", with the single space taken from the first whitespace character.
		for(int i = 0; i < characters.length; i++)
		{
			char c = characters[i];
			
			if(Character.isWhitespace(c))
			{
				// if white space is repeated then skip the repetitive white space characters
				if(skipWhiteSpace)
				{
					continue;
				}
				
				skipWhiteSpace = true;
				buf.append(c);					
			}
			else
			{
				skipWhiteSpace = false;
				buf.append(c);
			}
		}

		// ensure memo does not exceed 255 characters
		memoMessage = buf.toString();
		// The cut is applied after collapsing, so 255 counts the characters that remain. The null
		// check is always true here because toString never returns null.
		if( memoMessage != null && memoMessage.length() > 255 )
		{
			memoMessage = memoMessage.substring(0, 255);
		}
		
		return memoMessage;
	}

	/**
	 * Retrieves the escalation specified instance of cron task
	 * 
	 * @param taskName The name of the cron task
	 * @param instanceName The instance name of the cron task
	 * @return The parent {@link psdi.mbo.MboRemote MboRemote}
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboRemote getEscalation(String taskName, String instanceName) throws MXException, RemoteException 
	{
		MboRemote escalationMbo = null;
		
		// Retrieve the escalation using taskname and instance name
		MboSetRemote escalationSet = getMboSet("ESCALATION");
		
		// Both values are bound through SqlFormat against their ESCALATION column types rather
		// than being concatenated into the SQL.
		String where = "crontaskname=:1 and instancename=:2";
		SqlFormat sqlFormat = new SqlFormat(locale,timeZone,where);
		sqlFormat.setObject(1,"ESCALATION","CRONTASKNAME",taskName);
		sqlFormat.setObject(2,"ESCALATION","INSTANCENAME",instanceName);
		
		where = sqlFormat.format();
		
		escalationSet.setWhere(where);
		escalationSet.reset();

		// escalation should be found for the task name and instance name
		escalationMbo = escalationSet.getMbo(0);
		
		return escalationMbo;		
	}
	
	/**
	 * Retrieves the escalation specific data
	 * 
	 * @param escalationMbo The escalation record
	 * @return The escalation data
	 * @throws MXException
	 * @throws RemoteException
	 */
	private EscalationData getEscalationData(MboRemote escalationMbo) throws MXException, RemoteException 
	{
		String 	escalation = escalationMbo.getString("ESCALATION");
		boolean active = escalationMbo.getBoolean("ACTIVE");
		String 	condition = escalationMbo.getString("CONDITION");
		String 	objectName = escalationMbo.getString("OBJECTNAME");
		String 	org = escalationMbo.getString("ORGID");
		String 	site = escalationMbo.getString("SITEID");
		boolean escStatusFlag = escalationMbo.getBoolean("escstatusflag");
		
		EscalationData esclationData = new EscalationData();
		
		esclationData.setEscalation(escalation);
		esclationData.setActive( active );
		esclationData.setObjectName(objectName);
		esclationData.setEscStatusFlag(escStatusFlag);
		
		// Only non-null org, site and condition are copied, so getEscalationRefPointCondition adds
		// no clause for the ones that are missing.
		if( ! escalationMbo.isNull("CONDITION") )
		{
			esclationData.setCondition(condition);
		}
		if( ! escalationMbo.isNull("ORGID") )
		{
			esclationData.setOrg(org);
		}
		if( ! escalationMbo.isNull("SITEID"))
		{
			esclationData.setSite(site);
		}
		
		return esclationData;
	}
	
	/**
	 * Attempt to process a specific reference point and write its status
	 * 
	 * @param referencePoint  The reference point to process
	 * @param esclationData  The escalation associated to the reference point
	 * @param currentTime The date and time of the reference point check
	 */
	private void processReferencePoint(MboRemote referencePoint, EscalationData esclationData, Date currentTime)
	{
		EscalationStatus status = null;
		
		try
		{
			// execute reference point
			status = executeReferencePoint(referencePoint, esclationData, currentTime);
		}
		catch( Exception e )
		{
			// write to the log
			if(getLogger().isErrorEnabled()) 
			{			
				StringBuffer buf = new StringBuffer();
				buf.append("Failed to execute reference point.");
				getLogger().error(buf.toString(), e);
			}
			
			status = new EscalationStatus();
			status.setDataProcessedSuccessfully(false);
			status.setNoOfRecordsProcessed(0);
			status.setNoOfRecordsProcessedwithErrors(0);

			String errorMessage = e.getMessage();
			status.setMemo(formatMemoMessage(errorMessage));
		}
		
		
		// write status
		writeEscalationStatus(status, referencePoint, esclationData, currentTime);
	}
	
	/**
	 * Attempt to process an escalation reference point
	 * 
	 * @param referencePoint  The reference point to process
	 * @param esclationData  The escalation associated to the reference point 
	 * @param currentTime The date and time of the reference point check
	 * @return An {@link EscalationStatus} describing the processed records
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private EscalationStatus executeReferencePoint(MboRemote referencePoint, EscalationData esclationData, Date currentTime) throws MXException, RemoteException
	{
		EscalationStatus status = new EscalationStatus();
		
		// retrieve reference point data
		ReferencePointData refPointData = getReferencePointData(referencePoint, esclationData);
		
		// get the condition that shall be used for this reference point
		String condition = getEscalationRefPointCondition(currentTime, refPointData, esclationData);
		
		MboSetRemote escObjectSet = getMboSet(esclationData.getObjectName());
		escObjectSet.setFlag(39L,true);
		escObjectSet.setWhere(condition);
		escObjectSet.reset();
		
		int i = 0;
		MboRemote escObject = escObjectSet.getMbo(i);
		
		// no record found for this condition
		if( escObject == null )
		{
			status.setDataProcessedSuccessfully(true);
			status.setNoOfRecordsProcessed(0);	
			return status;
		}

		// process records
		// loop thru all records for a given escalations reference point
		int noOfRecordsProcessed = 0;
		int noOfRecordsFailed = 0;
		
		// reset first error message fields
		firstNotificationErrorMessage = null;
		firstActionErrorMessage = null;
		
		for( ; escObject != null; i++, escObject = escObjectSet.getMbo(i) ) {
			noOfRecordsProcessed++;
			
			boolean executedActions = false;
			boolean executedNotifications = false;
			
			// execute the actions and notifications for the record
			executedActions = executeActions(referencePoint, escObject);
			executedNotifications = executeNotifications(referencePoint, escObject);
	
			// A record counts as failed once, even when both the action and the notification
			// failed.
			if( ! executedActions || ! executedNotifications )
			{
				noOfRecordsFailed++;
			}
			
			// if execution of notifications and actions is successful, then
			// record this escalation reference point and plus the escalation object
			// if this reference point is not repeatable
			if( ! refPointData.isRepeatable() && executedActions && executedNotifications ) 
			{
				storeNonRepeatableEscalationObject(referencePoint, escObject);
			}
		}
		
		status.setNoOfRecordsProcessed(noOfRecordsProcessed);
		status.setNoOfRecordsProcessedwithErrors(noOfRecordsFailed);
		// successful only if no record failed
		status.setDataProcessedSuccessfully( noOfRecordsFailed == 0 );
				
		return status;
	}	
	
	/**
	 * Record that the escalation object has been handled by a non-repeatable reference point
	 * 
	 * @param referencePoint The reference point
	 * @param escObject The escalation object
	 */
	private void storeNonRepeatableEscalationObject(MboRemote referencePoint, MboRemote escObject) 
	{
		try 
		{
			// add a tracking record for this reference point and object
			MboSetRemote escRepeatTrackings = getMboSet("ESCREPEATTRACK");
			MboRemote escRepeatTracking = escRepeatTrackings.add();
			
			String escalation = referencePoint.getString("ESCALATION");
			String refPointId = referencePoint.getString("REFPOINTID");
			
			escRepeatTracking.setValue("ESCALATION", escalation);				
			escRepeatTracking.setValue("REFPOINTID", refPointId);
			escRepeatTracking.setValue("OWNERID", escObject.getUniqueIDValue());
			escRepeatTracking.setValue("OBJECTNAME", escObject.getName());
			
			escRepeatTrackings.save();
		} 
		catch (Exception e) 
		{
			if (getLogger().isErrorEnabled()) 
			{
				StringBuffer buf = new StringBuffer();
				buf.append("Failed to store the non-repeatable escalation object.");
				getLogger().error(buf.toString(), e);
			}
		}
	}

	/**
	 * Build the where clause that selects the records due for the reference point
	 * 
	 * @param currentTime The current date time
	 * @param refPointData The reference point data
	 * @param esclationData The escalation data
	 * @return The where clause
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String getEscalationRefPointCondition(Date currentTime, ReferencePointData refPointData, EscalationData esclationData) throws MXException, RemoteException
	{
		String escalationRefPointCondition = null;
		
		// combine the org, site, escalation and reference point conditions with a condition
		// that checks the date field against the reference point date
		String eventDateTimeCondition = getEventDateTimeAttributeCondition(currentTime, refPointData);
		
		String orgWhere = null;
		if(esclationData.getOrg() != null)
		{
			orgWhere = "orgid=:1"; 
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,orgWhere);
			sqlFormat.setObject(1,"ORGANIZATION","ORGID", esclationData.getOrg());			
			orgWhere = sqlFormat.format();
		}
		
		String siteWhere = null;
		if(esclationData.getSite() != null)
		{
			siteWhere = "siteid=:1";
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,siteWhere);
			sqlFormat.setObject(1,"SITE","SITEID", esclationData.getSite());
			siteWhere = sqlFormat.format();
		}
	
		String escalationCondition = esclationData.getCondition();
		if( escalationCondition != null )
		{
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,escalationCondition);
			escalationCondition = sqlFormat.format();
		}
	
		String refPointCondition = refPointData.getCondition();
		if( refPointCondition != null )
		{
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,refPointCondition);
			refPointCondition = sqlFormat.format();
		}

		// create buffer that is used to contain the final condition
		StringBuffer buf = new StringBuffer();
		
		// append each condition
		appendWhere(buf, orgWhere);
		appendWhere(buf, siteWhere);
		appendWhere(buf, escalationCondition);
		appendWhere(buf, refPointCondition);
		appendWhere(buf, eventDateTimeCondition);
		
		// An empty string is passed through appendWhere as a no-op when the point is repeatable.
		String nonRepeatableWhere = "";
		
		// for a non-repeatable reference point, skip records already handled by it
		if( ! refPointData.isRepeatable() )
		{
			// get unique id name
			MaximoDD dd  = MXServer.getMXServer().getMaximoDD(); 
			MboSetInfo mboSetInfo = dd.getMboSetInfo(esclationData.getObjectName());
			String uniqueIdColumnName = mboSetInfo.getUniqueIDName();
			
			// Records that already have a tracking row for this object name, reference point and
			// escalation are excluded. The unique id column is spliced in as text, while the three
			// values are bound through SqlFormat.
			nonRepeatableWhere = "not exists (select escrepeattrack.ownerid from escrepeattrack where escrepeattrack.ownerid = " + uniqueIdColumnName + " and objectname=:1 and refpointid=:2 and escalation=:3)";
			
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,nonRepeatableWhere);
			sqlFormat.setObject(1,"ESCREPEATTRACK","OBJECTNAME", esclationData.getObjectName());
			sqlFormat.setObject(2,"ESCREPEATTRACK","REFPOINTID", refPointData.getRefPointId());
			sqlFormat.setObject(3,"ESCREPEATTRACK","ESCALATION", esclationData.getEscalation());
			nonRepeatableWhere = sqlFormat.format();

			appendWhere(buf, nonRepeatableWhere);
		}
	
		escalationRefPointCondition = buf.toString();		

		return escalationRefPointCondition;
	}
	
	/**
	 * Append the partialWhere to the where buffer.
	 *  
	 * @param where Where buffer
	 * @param partialWhere Partial Where to append to the final Where buffer
	 */
	private void appendWhere(StringBuffer where, String partialWhere) 
	{
		// append where if there is no existing where condition
		// in the buffer
		
		// otherwise append and
		
		if(partialWhere == null || partialWhere.length() <=0 ) 
		{
			// Null or empty fragments add nothing, so a missing org, site or condition never
			// leaves a dangling " and ".
			return;
		}
		
		if( where != null && where.length() > 0 )
		{
			where.append(" and ");
			where.append(partialWhere);
		}
		else 
		{
			where.append("(");
			where.append(partialWhere);
			where.append(")");
		}
	}
	
	/**
	 * Compute the reference point date and create condition that selects all records
	 * with date field at or before the reference point date.
	 * 
	 * @param currentTime The current date time
	 * @param refPointData The reference point object to examine
	 * @return The condition, or an empty string if there is no event date column
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String getEventDateTimeAttributeCondition(Date currentTime, ReferencePointData refPointData) throws MXException, RemoteException
	{
		StringBuffer buf = new StringBuffer();
		
		String eventDateTimeColumn = refPointData.getEventDateTimeColumn();
		
		// If the attribute is null or unknown on the object, there is no column and no date
		// filter, so every record that meets the other conditions is selected.
		if( eventDateTimeColumn != null )
		{
			// Records whose date is at or before now minus the elapsed interval are selected. For
			// example, with an interval of 2 hours at 10:00, the bound is 08:00.
			String dbEventCondition = eventDateTimeColumn + " <= :1";
			
			SqlFormat sqlFormat = new SqlFormat(locale,timeZone,dbEventCondition);
			
			Date referencePointDate = getReferencePointDate(currentTime,refPointData);
			
			sqlFormat.setTimestamp(1, referencePointDate);
			dbEventCondition = sqlFormat.format();
			
			buf.append(dbEventCondition);
		}
		
		return buf.toString();
	}

	/**
	 * Given the current time and time interval, compute for the reference point date/time
	 * 
	 * @param currentTime The current date time
	 * @param refPointData The reference point 
	 * @return The reference point date and time
	 */
	private Date getReferencePointDate(Date currentTime, ReferencePointData refPointData) 
	{
		// get the current time in ms
		long currentTimeInMillis = currentTime.getTime();
		
		// get the elapsed time interval in ms
		long elapsedTimeInMillis = refPointData.getElapsedTimeInMillis();
		
		// reference time is computed by subtracting the elapsed time from the current time
		long referencePointTimeInMillis = currentTimeInMillis - elapsedTimeInMillis; 
		
		Date referencePointDate = new Date(referencePointTimeInMillis);	
		
		return referencePointDate;
	}
	
	/**
	 * Get a MboSetRemote of a specific class  
	 * 
	 * @param name The name of the mboset to be retrieved
	 * @return A MboSetRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboSetRemote getMboSet(String name) throws MXException, RemoteException 
	{
		MboSetRemote mboSetRemote = null;
		
		mboSetRemote = MXServer.getMXServer().getMboSet(name, getUserInfo());
		return mboSetRemote;
	}
	
	/**
	 * Retrieves the escalation reference points of a specified escalation
	 * 
	 * @param escalationMbo A parent {@link psdi.mbo.MboRemote MboRemote} containing the escalation
	 * @return A MboSetRemote of the retrieved items
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboSetRemote getReferencePoints(MboRemote escalationMbo) throws MXException, RemoteException 
	{
		MboSetRemote rferencePoints = escalationMbo.getMboSet(REL_ESCALATION_REFPOINT);		
		return rferencePoints;
	}
	
	/**
	 * Retrieve information about the reference point
	 * 
	 * @param referencePoint  The reference point object to examine
	 * @param esclationData  The escalation associated to the reference point
	 * @return A {@link ReferencePointData}
	 * @throws MXException
	 * @throws RemoteException
	 */
	private ReferencePointData getReferencePointData(MboRemote referencePoint, EscalationData esclationData) throws MXException, RemoteException 
	{
		ReferencePointData refPointData = new ReferencePointData();

		String eventDateTimeAttribute = referencePoint.getString("EVENTATTRIBUTE");
		String condition = referencePoint.getString("EVENTCONDITION");
		double elapsedTimeInterval = referencePoint.getDouble("ELAPSEDINTERVAL");
		String intervalUnitOfMeasure = referencePoint.getString("INTERVALUOM");
		boolean repeatable = referencePoint.getBoolean("REPEAT");
		String refPointId = referencePoint.getString("REFPOINTID");
		
		refPointData.setElapsedTimeInterval(elapsedTimeInterval);
		refPointData.setRepeatable(repeatable);
		refPointData.setRefPointId(refPointId);
		
		// Null fields are left unset here rather than stored as empty strings, so the condition
		// builder can tell that they are absent.
		if( ! referencePoint.isNull("EVENTCONDITION") )
		{
			refPointData.setCondition(condition);
		}
		
		if( ! referencePoint.isNull("EVENTATTRIBUTE"))
		{
			refPointData.setEventDateTimeAttribute(eventDateTimeAttribute);
			
			// get the corresponding column name for the event date time attribute
			MaximoDD dd  = MXServer.getMXServer().getMaximoDD(); 
			MboSetInfo mboSetInfo = dd.getMboSetInfo(esclationData.getObjectName());
			MboValueInfo mboValueInfo = mboSetInfo.getAttribute(eventDateTimeAttribute);
			
			// An attribute that is not defined on the escalation object yields no column, and the
			// date condition is then dropped entirely.
			if( mboValueInfo != null )
			{
				String columnName = mboValueInfo.getEntityColumnName();
				refPointData.setEventDateTimeColumn(columnName);
			}
		}
		
		// Without a unit of measure the elapsed interval is never converted to milliseconds, even
		// when ELAPSEDINTERVAL is set.
		if( ! referencePoint.isNull("INTERVALUOM"))
		{
			refPointData.setIntervalUnitOfMeasure(intervalUnitOfMeasure);
			
			long timeInMillis = computeElapsedTimeInMillis(intervalUnitOfMeasure, elapsedTimeInterval);
			refPointData.setElapsedTimeInMillis(timeInMillis);
		}
		
		return refPointData;
	}

	/**
	 * Compute for the elapsed time in milliseconds
	 * 
	 * @param intervalUnitOfMeasure The unit of measure associated with the time
	 * @param elapsedTimeInterval The relative time interval associated with the time units
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private long computeElapsedTimeInMillis(String intervalUnitOfMeasure, double elapsedTimeInterval) throws MXException, RemoteException 
	{
		Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
		String internalUOM = t.toInternalString("ESCTIMEINTERVAL", intervalUnitOfMeasure);
		
		long elapsedTimeInMillis = 0;
		double timeInMillis = 0; 
		
		// The unit is compared in its internal form, translated from the external value stored on
		// the reference point.
		if(internalUOM.equalsIgnoreCase("SECONDS"))
		{
			timeInMillis = elapsedTimeInterval * ONESECOND;
		}
		else if(internalUOM.equalsIgnoreCase("MINUTES"))
		{
			timeInMillis = elapsedTimeInterval * ONEMINUTE;
		}
		else if(internalUOM.equalsIgnoreCase("HOURS"))
		{
			timeInMillis = elapsedTimeInterval * ONEHOUR;
		}
		else if(internalUOM.equalsIgnoreCase("DAYS"))
		{
			timeInMillis = elapsedTimeInterval * ONEDAY;
		}
		else if(internalUOM.equalsIgnoreCase("WEEKS"))
		{
			timeInMillis = elapsedTimeInterval * ONEWEEK;
		}		
		else if(internalUOM.equalsIgnoreCase("MONTHS"))
		{
			timeInMillis = elapsedTimeInterval * ONEMONTH;
		}
		
		// longValue truncates toward zero. For example, 1.5 seconds gives 1500, and 0.0004 seconds
		// gives 0.
		elapsedTimeInMillis = new Double(timeInMillis).longValue();
		
		return elapsedTimeInMillis;
	}

	/**
	 * Given a specific reference point, retrieve all actions that need to be performed
	 * 
	 * @param referencePointMbo  A specific reference point
	 * @return The actions of the reference point
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboSetRemote getActions(MboRemote referencePointMbo) throws MXException, RemoteException {
		return referencePointMbo.getMboSet(REL_REFPOINT_ACTIONS);
	}

	/**
	 * Perform each action associated with the reference point on the current escalation object
	 * 
	 * @param referencePoint  The reference point to retrieve the actions
	 * @param escObject  The escalation object to be updated with values defined by the action
	 * @return A boolean value that signifies success or failure.  True if executed successfully
	 */
	private boolean executeActions(MboRemote referencePoint, MboRemote escObject)
	{
		boolean allExecutedSuccessfully = true;

		try {
			// Retrieve all actions for the particular reference point
			MboSetRemote actions = getActions(referencePoint);

			// Every action of the reference point is executed in turn; one that fails does not stop
			// the ones after it.
			int i = 0;
			MboRemote action = actions.getMbo(i);
			
			// A reference point without actions counts as successful, so only the notifications
			// decide the outcome.
			if( action == null )
			{
				return true;
			}
			
     		while( action != null ) 
    		{
    			boolean actionStatus = executeAction(referencePoint, action, escObject);
    			if( ! actionStatus )
    			{
    				allExecutedSuccessfully = false;
    			}
    			action = actions.getMbo(++i);
    		}
		} 
		catch (Exception e) 
		{
			// An exception here is logged and clears allExecutedSuccessfully, so the record
			// is counted as failed.
			allExecutedSuccessfully = false;
			if( getLogger().isErrorEnabled())
			{
				try 
				{
					String refPoint = referencePoint.getString("REFPOINTID");
					String escalation = referencePoint.getString("ESCALATION");
					
					StringBuffer buf = new StringBuffer();
					buf.append("Failed to execute action ");					
					buf.append(" on escalation: {");
					buf.append(escalation);
					buf.append("} reference point: {");
					buf.append(refPoint);
					buf.append("} ");
					
					getLogger().error(buf.toString(),e);
				} 
				catch (Exception e1) 
				{
					getLogger().error("Failed to execute action",e);
				}
			}
		}
		
		return allExecutedSuccessfully;
	}

	/**
	 * Perform a single action 
	 * 
	 * @param referencePoint  The reference point to perform this action
	 * @param action  The specific action to perform
	 * @param escObject  The object modified by this action
	 */
	private boolean executeAction(MboRemote referencePoint, MboRemote action, MboRemote escObject)
	{
		boolean executedSuccessfully = true;

		try 
		{
			ActionRemote actionMboRemote = (ActionRemote)action;
			
			long uidValue =  escObject.getUniqueIDValue();
			String escObjectName = escObject.getName();
			
			// retrieve the escObject object again using its uid value
			MXServer mxServer = MXServer.getMXServer();
			MaximoDD dd  = mxServer.getMaximoDD(); 
			MboSetInfo mboSetInfo = dd.getMboSetInfo(escObjectName);
			String uniqueIdName = mboSetInfo.getUniqueIDName();
			MboSetRemote escObjectSetRemote = mxServer.getMboSet(escObjectName, escObject.getUserInfo());
			
			// The record is fetched again into its own set by exact unique id, so the save below
			// commits only this record and not the set being iterated.
			escObjectSetRemote.setQbeExactMatch(true);			
			escObjectSetRemote.setQbe(uniqueIdName, uidValue + "");
			escObjectSetRemote.reset();
			
			// get the first MBO. assume there will only be one
			MboRemote escObjectRemote = escObjectSetRemote.getMbo(0);
			
			// If the record is no longer found, no action runs and the call still counts as
			// success.
			if( escObjectRemote != null )
			{
				// execute action
				actionMboRemote.executeAction(escObjectRemote);
				
				// save the record
				escObjectSetRemote.save();
			}
		} 
		catch (Exception e) 
		{
			executedSuccessfully = false;
			
			if( getLogger().isErrorEnabled())
			{
				try 
				{
					String refPoint = referencePoint.getString("REFPOINTID");
					String escalation = referencePoint.getString("ESCALATION");
					
					StringBuffer buf = new StringBuffer();
					buf.append("Failed to execute action ");					
					buf.append(" on escalation: {");
					buf.append(escalation);
					buf.append("} reference point: {");
					buf.append(refPoint);
					buf.append("} ");
					buf.append(" for object {");
					buf.append(escObject.getName());
					buf.append("} with id {");
					buf.append(escObject.getUniqueIDValue());
					buf.append("} ");					
					
					getLogger().error(buf.toString(),e);
				} 
				catch (Exception e1) 
				{
					getLogger().error("Failed to execute action",e);
				}
				
				// The first error message is kept only when error logging is enabled. With error
				// logging off, the status memo stays empty.
				if(firstActionErrorMessage == null)
				{
					firstActionErrorMessage = e.getMessage();
				}
			}
		}
    	
    	return executedSuccessfully;
	}
	
	/**
	 * Retrieve all notifications for a given reference point
	 * 
	 * @param referencePointMbo The reference point whose notifications will be retrieved
	 * @return A MboSetRemote of the retrieved notifications
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboSetRemote getNotifications(MboRemote referencePointMbo) throws MXException, RemoteException 
	{
		MboSetRemote notifications = referencePointMbo.getMboSet(REL_REFPOINT_NOTIFICATIONS);				
		return notifications;
	}
	
	/**
	 * Generate all the notifications for a reference point
	 * 
	 * @param referencePoint  The reference point to use to generate the notifications
	 * @param escObject  The main object tied to the escalation definition.
	 * @return A boolean value that signifies success or failure.  True if executed successfully
	 */
	private boolean executeNotifications(MboRemote referencePoint, MboRemote escObject)
	{
		boolean allExecutedSuccessfully = true;

		try {
			// Retrieve all notifications for the particular reference point
			MboSetRemote notifications = getNotifications(referencePoint);

			int i =0;
			MboRemote notification = notifications.getMbo(i);
			// Having no notifications counts as success.
			if( notification == null )
			{
				return true;
			}
			
    		// Each notification runs independently. One failure marks the result false, but the
    		// rest are still sent.
    		for(;notification != null; notification = notifications.getMbo(++i)) 
    		{
    			boolean actionStatus = executeNotification(referencePoint, notification, escObject);
    			if( ! actionStatus )
    			{
    				allExecutedSuccessfully = false;
    			}
    		}
		} 
		catch (Exception e) 
		{
			// An exception while fetching notifications is logged and returns false, so the
			// record is counted as failed.
			allExecutedSuccessfully = false;
			if(getLogger().isErrorEnabled()) 
			{
			
				try 
				{
					String refPoint = referencePoint.getString("REFPOINTID");
					String escalation = referencePoint.getString("ESCALATION");
					
					StringBuffer buf = new StringBuffer();
					buf.append("Failed to execute notifications ");					
					buf.append(" on escalation: {");
					buf.append(escalation);
					buf.append("} reference point: {");
					buf.append(refPoint);
					buf.append("} ");
					buf.append(" for object {");
					buf.append(escObject.getName());
					buf.append("} with id {");
					buf.append(escObject.getUniqueIDValue());
					buf.append("} ");
					
					getLogger().error(buf.toString(),e);
				} 
				catch (Exception e1) 
				{
					getLogger().error("Failed to execute notifications",e);
				}
			}
		}
		
		return allExecutedSuccessfully;
	}
	
	/**
	 * Execute a specific notification 
	 * 
	 * @param referencePoint The reference point where the notification is associated with
	 * @param notification The notification
	 * @param escObject The particular escalation object being notified
	 */
	private boolean executeNotification(MboRemote referencePoint, MboRemote notification, MboRemote escObject)
	{
		boolean executedSuccessfully = true;
		
		try 
		{
			MboSetRemote templateSet = notification.getMboSet(REL_NOTIFICATION_COMMTEMPLATE);
			
			// Only the first communication template linked to the notification is used.
			MboRemote template = templateSet.getMbo(0);
			
			long uidValue =  escObject.getUniqueIDValue();
			String escObjectName = escObject.getName();
			
			// retrieve the escObject object again using its uid value
			MaximoDD dd  = MXServer.getMXServer().getMaximoDD(); 
			MboSetInfo mboSetInfo = dd.getMboSetInfo(escObjectName);
			String uniqueIdName = mboSetInfo.getUniqueIDName();
			// The record is fetched again by exact unique id, as in executeAction. The result is
			// passed to sendMessage even when it is null.
			MboSetRemote escObjectSetRemote = MXServer.getMXServer().getMboSet(escObjectName, escObject.getUserInfo());
			
			escObjectSetRemote.setQbeExactMatch(true);			
			escObjectSetRemote.setQbe(uniqueIdName, uidValue + "");
			escObjectSetRemote.reset();
			
			// get the first MBO. assume there will only be one
			MboRemote escObjectRemote = escObjectSetRemote.getMbo(0);
			
			
			CommTemplateRemote commTemplate = (CommTemplateRemote)template;
			// The escalation record that owns the reference point is passed as the second argument
			// to sendMessage.
			commTemplate.sendMessage(escObjectRemote, referencePoint.getOwner());

		} 
		catch (Exception e) 
		{
			executedSuccessfully = false;
			
			if(getLogger().isErrorEnabled()) 
			{
				try 
				{
					String refPoint = referencePoint.getString("REFPOINTID");
					String escalation = referencePoint.getString("ESCALATION");
					
					StringBuffer buf = new StringBuffer();
					buf.append("Failed to execute notification ");					
					buf.append(" on escalation: {");
					buf.append(escalation);
					buf.append("} reference point: {");
					buf.append(refPoint);
					buf.append("} ");
					buf.append(" for object {");
					buf.append(escObject.getName());
					buf.append("} with id {");
					buf.append(escObject.getUniqueIDValue());
					buf.append("} ");
					
					getLogger().error(buf.toString(),e);
				} 
				catch (Exception e1) 
				{
					getLogger().error("Failed to execute notification",e);
				}
				
				// As with actions, this message is captured only while error logging is enabled.
				if(firstNotificationErrorMessage == null)
				{
					firstNotificationErrorMessage = e.getMessage();
				}
			}
		}
		
		return executedSuccessfully;
	}
	
    /**
     * Get the logger
     * @return the logger;
     */
    public MXLogger getLogger() 
    {
        // This may be null until setLogger is called, and every method logs through it without
        // checking.
        return logger;
    }

    /**
     * Set the logger;
     * @param logger the logger to set
     */
    public void setLogger(MXLogger logger) 
    {
        this.logger = logger;
    }
    
	/**
	 * Get the user info
	 * @return the user info
	 */
	public UserInfo getUserInfo() 
	{
		return this.userInfo;
	}

	/**
	 * Set the user info
	 * @param userInfo the userInfo to set
	 */
	public void setUserInfo(UserInfo userInfo) 
	{
		this.userInfo = userInfo;
		
		// get the locale and time zone from the user info.
		// date comparison in sql requires locale and timezone settings
		locale = userInfo.getLocale();
		timeZone = userInfo.getTimeZone();
	}
}
