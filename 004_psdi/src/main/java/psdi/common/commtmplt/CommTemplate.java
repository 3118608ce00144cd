/*
 * Manages a communication template: its recipient lists (person, group, role and email rows in
 * child sets) and its attachments are copied and deleted along with the template. Deleting or
 * deactivating is blocked while the template is still in use. Sending runs sendMessage(target,
 * originating), which either sends directly through sendMessage(mbo) or builds, sends and saves a
 * commlog. sendMessage(mbo) turns each recipient relationship into an address string with
 * convertSendTo, resolves the subject and message against the target, and gathers attachments
 * through getDocLinksFromSelectedFolder. That method reads the app-to-relationship map that
 * getRefAppsRels caches in appsRels, guarded by needRefresh. A static skip set, filled once by
 * duplicate, tells copy which fields to leave behind.
 */
package psdi.common.commtmplt;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.app.escalation.EscalationEventListener;
import psdi.app.person.PersonRemote;
import psdi.app.persongroup.PersonGroupRemote;
import psdi.common.commlog.CommLogRemote;
import psdi.common.role.MaxRoleRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.workflow.WorkflowTemplateDeletionMonitor;

public class CommTemplate extends Mbo implements CommTemplateRemote
{

    /**
     * Maps an application name to the relationship used to reach its records, or SELF.
     * getRefAppsRels builds it and getDocLinksFromSelectedFolder reads it; it stays null until the
     * first build.
     */
    Hashtable appsRels = null;
    /**
     * True makes the next getRefAppsRels call rebuild appsRels; the build sets it back to false,
     * and needRefresh(boolean) can set it again from outside.
     */
    boolean needRefresh = true;

    public CommTemplate(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * A new template starts with freeform and logflag off, and is stamped with the current user
     * and the server's date rather than a client clock.
     */
    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("freeform", false, 11L);
        setValue("logflag", false, 11L);
        setValue("createby", getUserInfo().getUserName(), 11L);
        setValue("createdate", ((AppService) getMboServer()).getMXServer().getDate(), 11L);
    }

    /**
     * Shared by every instance; names are upper case and skipCopyField matches them exactly, so
     * the check is case-sensitive.
     */
    private static HashSet<String> skipFieldCopy = new HashSet<String>();
    private static boolean isHashSetLoaded = false;

    /**
     * Only duplicate calls this, before copy(), so that copy() leaves out the template id, the
     * unique id, the creator fields, status and freeform.
     */
    private static void loadSkipFieldCopyHashSet() throws MXException, RemoteException
    {
        isHashSetLoaded = true;
        skipFieldCopy.add("TEMPLATEID");
        skipFieldCopy.add("COMMTEMPLATEID");
        skipFieldCopy.add("CREATEBY");
        skipFieldCopy.add("CREATEDATE");
        skipFieldCopy.add("STATUS");
        skipFieldCopy.add("FREEFORM");
    }

    @Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
    {
        if(skipFieldCopy.contains(mvi.getName()))
            return true;
        return false;
    }

    /**
     * Copies the template and then each recipient set into the same relationships on the copy; a
     * recipient set is copied only when it is not empty, while DOCLINKS is copied in every case.
     */
    public MboRemote duplicate() throws MXException, RemoteException
    {
        if (!isHashSetLoaded) loadSkipFieldCopyHashSet();
        MboRemote newCommTemplateRemote = copy();
        MboSetRemote mySendToPersonSet = getMboSet("COMMTMPLT_SENDTOPERSON");
        if(!mySendToPersonSet.isEmpty())
        {
            mySendToPersonSet.copy(newCommTemplateRemote.getMboSet("COMMTMPLT_SENDTOPERSON"));
        }
        MboSetRemote mySendToGroupSet = getMboSet("COMMTMPLT_SENDTOGROUP");
        if(!mySendToGroupSet.isEmpty())
        {
            mySendToGroupSet.copy(newCommTemplateRemote.getMboSet("COMMTMPLT_SENDTOGROUP"));
        }
        MboSetRemote mySendToRoleSet = getMboSet("COMMTMPLT_SENDTOROLE");
        if(!mySendToRoleSet.isEmpty())
        {
            mySendToRoleSet.copy(newCommTemplateRemote.getMboSet("COMMTMPLT_SENDTOROLE"));
        }
        MboSetRemote mySendToEmailSet = getMboSet("COMMTMPLT_SENDTOEMAIL");
        if(!mySendToEmailSet.isEmpty())
        {
            mySendToEmailSet.copy(newCommTemplateRemote.getMboSet("COMMTMPLT_SENDTOEMAIL"));
        }
        MboSetRemote myDoclinksSetRemote = getMboSet("DOCLINKS");
        myDoclinksSetRemote.copy(newCommTemplateRemote.getMboSet("DOCLINKS"));
        return newCommTemplateRemote;
    }
    
    /**
     * Deletes the template first and then every row in the four recipient sets and its doclinks,
     * so no child rows are left pointing at a removed template.
     */
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
        getMboSet("COMMTMPLT_SENDTOPERSON").deleteAll(2L);
        getMboSet("COMMTMPLT_SENDTOGROUP").deleteAll(2L);
        getMboSet("COMMTMPLT_SENDTOROLE").deleteAll(2L);
        getMboSet("COMMTMPLT_SENDTOEMAIL").deleteAll(2L);
        getMboSet("DOCLINKS").deleteAll(2L);
    }

    /**
     * Runs three checks in order (workflow use, escalation notifications, the password-reset
     * template), and the first one that throws stops the delete.
     */
    public void canDelete()
        throws MXException, RemoteException
    {
        WorkflowTemplateDeletionMonitor.doCheck(this);
        
        EscalationEventListener.checkDeleteNotifications(this);

        // The template is protected when its templateid exactly equals the PASSWORDTEMPLATE
        // setting; the comparison is case-sensitive.
        String pwResetTemplate = getMboServer().getMaxVar().getString("PASSWORDTEMPLATE","");
        if (getString("templateid").equals(pwResetTemplate)) {
            Object[] params = new Object[]{pwResetTemplate};
            throw new MXApplicationException("commtmplt", "CannotDelPwReset", params);
        }
    }

    /**
     * Mirrors canDelete with the deactivation checks, and reuses the CannotDelPwReset message for
     * the password-reset template.
     */
    public void canDeactivate() throws MXException, RemoteException
    {
        WorkflowTemplateDeletionMonitor.canDeactivate(this);
        
        // Cannot deactivate a template used for escalation.
        EscalationEventListener.canDeactivateCommTmplt(this);
        
        String pwResetTemplate = getMboServer().getMaxVar().getString("PASSWORDTEMPLATE","");
        if (getString("templateid").equals(pwResetTemplate)) {
            Object[] params = new Object[]{pwResetTemplate};
            throw new MXApplicationException("commtmplt", "CannotDelPwReset", params);
        }
    }

    /**
     * Walks personSet by index until getMbo returns null, and adds a COMMTMPLT_SENDTOPERSON row
     * for each selected person that is not marked for deletion. A person is skipped when exists
     * finds them already on the template; null is passed so no existing row is left out of that
     * check.
     */
    public void addPersonRecipients(MboSetRemote personSet)
        throws MXException, RemoteException
    {
        MboSetRemote sendToSet = getMboSet("COMMTMPLT_SENDTOPERSON");

        MboRemote person = null;
        for(int xx = 0; (person = personSet.getMbo(xx)) != null; xx++)
            if(!person.toBeDeleted() && person.isSelected() && !exists(null, "PERSON", person.getString("PERSONID")))
            {
                MboRemote mbo = sendToSet.addAtEnd();
                mbo.setValue("personid", person.getString("personid"));
            }

    }

    /**
     * Same pattern as addPersonRecipients: the person group's persongroup value becomes the new
     * row's groupid, and groups already present are skipped.
     */
    public void addGroupRecipients(MboSetRemote groupSet)
        throws MXException, RemoteException
    {
        MboSetRemote sendToSet = getMboSet("COMMTMPLT_SENDTOGROUP");
        MboRemote group = null;
        for(int xx = 0; (group = groupSet.getMbo(xx)) != null; xx++)
            if(!group.toBeDeleted() && group.isSelected() && !exists(null, "GROUP", group.getString("persongroup")))
            {
                MboRemote mbo = sendToSet.addAtEnd();
                mbo.setValue("groupid", group.getString("persongroup"));
            }

    }

    /**
     * Same pattern again: a role's maxrole value becomes the new row's roleid, and roles already
     * present are skipped.
     */
    public void addRoleRecipients(MboSetRemote roleSet)
        throws MXException, RemoteException
    {
        MboSetRemote sendToSet = getMboSet("COMMTMPLT_SENDTOROLE");
        MboRemote role = null;
        for(int xx = 0; (role = roleSet.getMbo(xx)) != null; xx++)
            if(!role.toBeDeleted() && role.isSelected() && !exists(null, "ROLE", role.getString("maxrole")))
            {
                MboRemote mbo = sendToSet.addAtEnd();
                mbo.setValue("roleid", role.getString("maxrole"));
            }

    }

    /**
     * listName names a boolean attribute on the recipient rows. SENDTOVALUE is collected from each
     * row where that attribute is true, in the order role, person, group, email. Example: a
     * flagged role R1 and a flagged email a@x give "R1, a@x". Nothing is removed as a duplicate.
     */
    public String updateRecipientList(String listName)
        throws MXException, RemoteException
    {
        StringBuffer recipientList = new StringBuffer();
        MboSetRemote roleSet = getMboSet("COMMTMPLT_SENDTOROLE");
        MboSetRemote personSet = getMboSet("COMMTMPLT_SENDTOPERSON");
        MboSetRemote groupSet = getMboSet("COMMTMPLT_SENDTOGROUP");
        MboSetRemote emailSet = getMboSet("COMMTMPLT_SENDTOEMAIL");
        updateRecipientList(roleSet, listName, recipientList);
        updateRecipientList(personSet, listName, recipientList);
        updateRecipientList(groupSet, listName, recipientList);
        updateRecipientList(emailSet, listName, recipientList);
        return recipientList.toString();
    }

    /**
     * count() is taken once before the loop. The separator depends on the shared buffer's length,
     * so only the very first value across all four sets is written without a leading ", ".
     */
    private void updateRecipientList(MboSetRemote mboSet, String listName, StringBuffer recipientList)
        throws MXException, RemoteException
    {
        MboRemote mbo = null;
        int count = mboSet.count();
        for (int i = 0; i < count; i++)
        {
            mbo = mboSet.getMbo(i);
            if (mbo.getBoolean(listName))
                recipientList.append(recipientList.length() == 0 ? mbo.getString("SENDTOVALUE") : ", " + mbo.getString("SENDTOVALUE"));
        }

    }
    
    /**
     * Sends against the owner of this template, with no originating object.
     */
    public void sendMessage()
        throws MXException, RemoteException
    {
        sendMessage(getOwner(), null);
    }    
    
    /**
     * Send a message and optionally drop entry into commlog
     * 
     * @param targetMbo
     *            The mbo used for variable replacement and recipient
     *            resolution.
     * @param originatingMbo
     *            The mbo that triggered the template (and displayed as
     *            "Originating Object" in the commlog). May be null. If the
     *            template's logflag is unchecked, no commlog is generated.
     */ 
    public void sendMessage(MboRemote targetMbo, MboRemote originatingMbo)
        throws MXException, RemoteException
    {
        // With logflag off no commlog is created, and send errors reach the caller straight from
        // sendMessage(mbo).
        if (!getBoolean("logflag")) {
            sendMessage(targetMbo);
            return;
        }
        
        // get the COMMLOG mbo set
    	MboSetRemote commLogSet = null;        
    	// When the target has no usable COMMLOG relationship (any Throwable), a "$commlog" set is
    	// opened instead, filtered on the target's unique id and object name as ownerid and
    	// ownertable.
    	try 
    	{
    		commLogSet = targetMbo.getMboSet("COMMLOG");
    	}
    	catch(Throwable t)
    	{
    		SqlFormat sqf = new SqlFormat("ownerid = :1 and ownertable = :2");
    		sqf.setLong(1, targetMbo.getUniqueIDValue());
    		sqf.setObject(2, "commlog", "ownertable", targetMbo.getName());
    		commLogSet = targetMbo.getMboSet("$commlog", "CommLog", sqf.format());
    	}
        
    	//add a commlog
        CommLogRemote commLog = (CommLogRemote) commLogSet.add(3L);
        commLog.copyFromTemplate(this);
        
        if(originatingMbo != null) {
            commLog.setValue("ORGOBJECT", originatingMbo.getName(), 11L);
            commLog.setValue("UNIQUEID", originatingMbo.getUniqueIDValue() ,11L);
        }
        
        //try to send it
        try
        {
            // On a failed send, reset() drops the unsaved commlog before the failure is rethrown
            // as commlog/sendfailed with the original cause.
            commLog.sendMessage();
        }
        catch(MXException e)
        {
            if(commLogSet != null) {
            	commLogSet.reset();
            }
            throw new MXApplicationException("commlog", "sendfailed", e.getCause());
        }
         
        // set the owner of the commlog
        Object[] commLogOwner = targetMbo.getCommLogOwnerNameAndUniqueId();
        if (commLogOwner != null) {
            commLog.setValue("ownertable", (String) commLogOwner[0], 11L);
            commLog.setValue("ownerid", ((Long) commLogOwner[1]).longValue(), 11L);
        }

        // Flag 8 is raised on the target, originating, template and COMMTMPLT_TO sets only for the
        // duration of the save; the finally block clears it even when save throws.
        try {
            targetMbo.getThisMboSet().setFlag(8L, true);
            if(originatingMbo != null) {
                originatingMbo.getThisMboSet().setFlag(8L, true);
            }
            getThisMboSet().setFlag(8L,true);
            getMboSet("COMMTMPLT_TO").setFlag(8L,true);

            //Save commLogSet to commLog table
            commLogSet.save();
            
        } finally {
            targetMbo.getThisMboSet().setFlag(8L, false);
            if(originatingMbo != null) {
                originatingMbo.getThisMboSet().setFlag(8L, false);
            }
            getThisMboSet().setFlag(8L,false);
            getMboSet("COMMTMPLT_TO").setFlag(8L,false);
        }

    }
    
    
    /**
     * The sendFrom check sits outside the try, so its sendFromRequired error is thrown as it is
     * rather than wrapped as sendfailed.
     */
    public void sendMessage(MboRemote mbo)
        throws MXException, RemoteException
    {
    	if(getString("sendFrom") == null || getString("sendFrom").equals(""))
    		throw new MXApplicationException("commlog", "sendFromRequired");
    	try
    	{
            // Each address list comes from convertSendTo, resolved against mbo; when all three are
            // empty the method logs a warning and returns without sending.
            String to = convertSendTo("COMMTMPLT_TO", mbo);
            String cc = convertSendTo("COMMTMPLT_CC", mbo);
            String bcc = convertSendTo("COMMTMPLT_BCC", mbo);
            // Subject and message are template text resolved against mbo's values, with
            // unresolved-tolerance turned on for both.
            SqlFormat sqf = new SqlFormat(mbo, getString("subject"));
            sqf.setIgnoreUnresolved(true);
            String subject = sqf.resolveContent();
            sqf = new SqlFormat(mbo, getString("message"));
            sqf.setIgnoreUnresolved(true);
            String message = sqf.resolveContent();
            
            // terminate a non-empty message with a carriage return line feed
            if(message.length() > 0)
            	message += "\r\n";

            MXLogger logger = getMboLogger();
    	    if (logger.isInfoEnabled()) {
        	    logger.info("Sending Email from a communication template");
	    	    logger.info("to: " + to);
		        logger.info("cc: " + cc);
		        logger.info("bcc: " + bcc);
		        logger.info("subject: " + subject);
		        logger.info("message: " + message);
            }
		    if(to.equals("") && cc.equals("") && bcc.equals("")){
			    if (logger.isWarnEnabled()){
			        logger.warn("Communication Template " + getString("TEMPLATEID") + " has no emails to send to.");
			    }
		        return;
		    }
		    
		    
		    //collect the template's doclinks and those of the selected
			//document types as attachments
			MboSetRemote relatedDocLinks = getMboSet("COMMDOCLINKS");
			relatedDocLinks.setFlag(7L, false);
			MboSetRemote docLinks = getMboSet("DOCLINKS");			
			docLinks.copy(relatedDocLinks);
			getDocLinksFromSelectedFolder(mbo,relatedDocLinks);						
			Vector fileNameVector = new Vector();
			Vector urlNameVector = new Vector();
			CommUtil.docLinksToArray(relatedDocLinks, fileNameVector,urlNameVector);			
			relatedDocLinks.clear();
			String[] fileNames = CommonUtil.vectorToStringArray(fileNameVector);
			String[] urlNames = CommonUtil.vectorToStringArray(urlNameVector);
		    
        	// Arguments in order: to, cc, bcc, sender, subject, message, reply-to, file
        	// attachments and URL attachments.
        	MXServer.sendEMail(to, cc, bcc, getString("sendfrom"), subject, message, getString("ReplyTo"), fileNames, urlNames);
    	}
        catch(Exception e)
        {
        	// Every exception in the send path, including application exceptions, is logged and
        	// wrapped as commlog/sendfailed.
        	getMboLogger().error("Failed to send message.", e);
            throw new MXApplicationException("commlog", "sendfailed", e);
        }
    }
    
    /**
     * Builds a comma-separated address list for one recipient relationship, e.g. two persons and
     * one email entry give "a@x, b@x, c@x". An address is skipped when it is already in the
     * list built so far, so duplicates are dropped. Entries with a null type are
     * ignored.
     */
    public String convertSendTo(String relationship, MboRemote owner)
        throws MXException, RemoteException
    {
        String formatEmail = "";
        String comma = "";
        String emailAddresses[] = null;
        HashSet<String> addedEmails = new HashSet<String>();
        CommTmpltSendToSetRemote commTmpltSendToSet = (CommTmpltSendToSetRemote) getMboSet(relationship);
        if(commTmpltSendToSet.isEmpty())
            return formatEmail;
        int i = 0;
        CommTmpltSendToRemote commTmpltSendTo = null;
        while((commTmpltSendTo = (CommTmpltSendToRemote) commTmpltSendToSet.getMbo(i)) != null) 
        {
            String type = commTmpltSendTo.getString("type");
            if(type == null) {
            	i++;
                continue;
            }
            // A role can resolve to several addresses, depending on owner.
            if(type.equalsIgnoreCase("ROLE"))
            {
                MboSetRemote roleSet = commTmpltSendTo.getMboSet("COMMTMPLTSENDTO_ROLE");
                if(roleSet != null)
                {
                    MaxRoleRemote role = (MaxRoleRemote) roleSet.getMbo(0);
                    if(role != null)
                        emailAddresses = role.resolveToEmail(owner);
                }
            } else
            if(type.equalsIgnoreCase("PERSON"))
            {
                // A person entry gives one address taken from that person's email; a null result
                // is skipped by the check further down.
                MboSetRemote personSet = commTmpltSendTo.getMboSet("COMMTMPLTSENDTO_PERSON");
                if(personSet != null)
                {
                    PersonRemote person = (PersonRemote) personSet.getMbo(0);
                    if(person != null)
                    {
                        emailAddresses = new String[1];
                        emailAddresses[0] = CommonUtil.getEmailOfPerson(person);
                    }
                }
            } else
            if(type.equalsIgnoreCase("GROUP"))
            {
                // For a group, the row's isBroadcast flag is passed on together with the owner
                // when the group's addresses are resolved.
                MboSetRemote personGroupSet = commTmpltSendTo.getMboSet("COMMTMPLTSENDTO_GROUP");
                if(personGroupSet != null)
                {
                    PersonGroupRemote personGroup = (PersonGroupRemote) personGroupSet.getMbo(0);
                    emailAddresses = CommonUtil.getEmailsOfPersonGroup(personGroup, owner, commTmpltSendTo.getBoolean("isBroadcast"));
                }
            } else
            if(type.equalsIgnoreCase("EMAIL"))
            {
                emailAddresses = new String[1];
                emailAddresses[0] = commTmpltSendTo.getString("sendtovalue");
            }
            // emailAddresses keeps its value from the previous entry when the current one resolves
            // to nothing, so that entry re-adds the earlier addresses; the duplicate check keeps
            // these from appearing twice.
            if(emailAddresses != null)
            {
                // addedEmails.add returns false for an address already added, so only its first
                // occurrence is written. The match is case-sensitive: "A@x" and "a@x" both stay.
                for(int j = 0; j < emailAddresses.length; j++)
                    if(emailAddresses[j] != null && addedEmails.add(emailAddresses[j]))
                    {
                        formatEmail = formatEmail + comma + emailAddresses[j];
                        comma = ", ";
                    }

            }
            i++;
        }
        return formatEmail;
    }

    /**
     * The given status is translated through the COMMTMPLTSTATUS domain only to test for INACTIVE,
     * which runs canDeactivate; a failed check throws before anything is changed. The value stored
     * is the status as given, and a null date falls back to the server date.
     */
    public void changeStatus(String status, Date asOfDate)
        throws MXException, RemoteException
    {
        Translate tr = getTranslator();
        String maxStatus = tr.toInternalString("COMMTMPLTSTATUS", status);
        if(maxStatus.equalsIgnoreCase("INACTIVE"))
            canDeactivate();
        if(asOfDate == null)
            asOfDate = MXServer.getMXServer().getDate();
        setValue("status", status, NOACCESSCHECK);
        setValue("statusdate", asOfDate, NOACCESSCHECK);
    }

    /**
     * Copies objectname onto the tree record.
     */
    public void setTreeAttrs(MboRemote tree)
        throws MXException, RemoteException
    {
        tree.setValue("objectname", getString("objectname"));
    }

    /**
     * Static check used when a role is deleted: it looks for COMMTMPLTSENDTO rows of type ROLE
     * whose sendtovalue equals this role's maxrole, and throws roleassigned with the role name if
     * any exist.
     */
    public static void checkDeleteRole(Mbo role)
        throws MXException, RemoteException
    {
        MboSetRemote commTmplts = role.getMboSet("$commtmpltdeleterole", "COMMTMPLTSENDTO", "TYPE='ROLE' AND sendtovalue = :maxrole");
        if(!commTmplts.isEmpty())
        {
            Object param[] = new Object[1];
            param[0] = role.getString("MAXROLE");
            throw new MXApplicationException("commtmplt", "roleassigned", param);
        } else
        {
            return;
        }
    }

    /**
     * Checks whether a recipient of the given type and id is already on the template.
     * 
     * @param currRecipient
     *        Recipient to be left out of the check. May be null
     * @param type
     *        Recipient type, appended to the COMMTMPLT_SENDTO relationship name
     * @param id
     *        Recipient id to look for
     */
    public boolean exists(MboRemote currRecipient, String type, String id)
        throws MXException, RemoteException
    {
        // The relationship name is built by appending the type, so "PERSON" gives
        // COMMTMPLT_SENDTOPERSON, matching the sets the add methods fill.
        CommTmpltSendToSetRemote mboSet = (CommTmpltSendToSetRemote) getMboSet("COMMTMPLT_SENDTO"+type);
        return mboSet.contains(currRecipient, type, id);
    }
    
    /**
     * Returns the cached map unless a refresh is pending or nothing has been built yet. With an
     * empty objectname it caches an empty map.
     */
    public Hashtable getRefAppsRels() throws MXException, RemoteException
    {
        if (!needRefresh && appsRels!=null)
            return appsRels;
        appsRels = new Hashtable();
        String objectName = getString("objectname");
        if (objectName == null ||objectName.equals(""))
        {
            needRefresh = false;
            return appsRels;
        }
        // For each app on the template, the jspsettings messages <app>APPS and <app>REL hold
        // colon-separated lists paired by position; when missing, they default to the app itself
        // and SELF. Example: "WOTRACK:ASSET" with "SELF:ASSET" maps WOTRACK to SELF and ASSET to
        // ASSET.
        MboSetRemote maxAppSet = getMboSet("COMMTMPLTAPP");
        MboRemote maxApp = null;
        int i=0;
        while ((maxApp=maxAppSet.getMbo(i++))!=null)
        {
            String appName = maxApp.getString("app");
            // A fresh maxmessages set is fetched for each lookup; setWhere followed by reset runs
            // the new query before count() is read.
            MboSetRemote maxMessages = getMboServer().getMboSet("maxmessages", getUserInfo());
            SqlFormat appsSqf = new SqlFormat("msggroup='jspsettings' and msgkey=:1");
            appsSqf.setObject(1, "maxmessages", "msgkey", appName + "APPS");
            maxMessages.setWhere(appsSqf.format());
            maxMessages.reset();
            String apps = null;
            if (maxMessages.count() > 0)
                apps = maxMessages.getMbo(0).getString("value");
            else
                apps = appName;
            maxMessages = getMboServer().getMboSet("maxmessages", getUserInfo());        
            SqlFormat relSqf = new SqlFormat("msggroup='jspsettings' and msgkey=:1");
            relSqf.setObject(1, "maxmessages", "msgkey", appName + "REL");
            maxMessages.setWhere(relSqf.format());
            maxMessages.reset();        
            String rels = null;
            if (maxMessages.count() > 0)
                rels = maxMessages.getMbo(0).getString("value");
            else
                rels = "SELF";
            if (apps!= null && rels!= null)
            {
                StringTokenizer appStrTok = new StringTokenizer(apps, ":");
                StringTokenizer relStrTok = new StringTokenizer(rels, ":");
                
                // Tokens left over in the longer list are ignored, and the first relationship
                // stored for an app is kept across all apps.
                while (appStrTok.hasMoreTokens() && relStrTok.hasMoreTokens())
                {
                    String app = appStrTok.nextToken();
                    // consume the paired relationship even when the app is already known
                    String rel = relStrTok.nextToken();
                    if (!appsRels.containsKey(app))
                        appsRels.put(app,rel);
                }
            }
        }
        needRefresh = false;
        return appsRels;
    }
    
    /**
     * Rebuilds the map if needed, then, for each document folder on the template, finds its app
     * and doctype through APPDOCTYPE and skips folders without one. The app is matched against the
     * cached keys ignoring case, and matching doclinks of that doctype are copied into
     * relatedDocLinkSet.
     */
    public void getDocLinksFromSelectedFolder(MboRemote mbo, MboSetRemote relatedDocLinkSet) throws MXException ,RemoteException
    {
    	getRefAppsRels();
    	String objectName = getString("objectName");
    	MboSetRemote commtmpltDocSet = getMboSet("COMMTMPLTDOCS");
    	int xx = 0;
    	MboRemote commtmpltDoc = null;
    	while ((commtmpltDoc = commtmpltDocSet.getMbo(xx++)) != null)
    	{
    		MboSetRemote appDocTypeSet = commtmpltDoc.getMboSet("APPDOCTYPE");
    		MboRemote appDocType = appDocTypeSet.getMbo(0);
    		if (appDocType == null)
    			continue;
    		String app =appDocType.getString("app");
    		String docType = appDocType.getString("doctype");
		Enumeration enumit = appsRels.keys();
		while (enumit.hasMoreElements())
		{
			String refApp = (String) enumit.nextElement();
			if (refApp.equalsIgnoreCase(app))
			{
				String rels = (String)appsRels.get(refApp);
                // Each matching app gets its own DOCLINKS set, so the where clauses of different
                // apps do not mix.
                MboSetRemote docLinkSet = MXServer.getMXServer().getMboSet("DOCLINKS", getUserInfo());
				if (rels.equalsIgnoreCase("SELF"))
				{					
					SqlFormat sqf = new SqlFormat("ownertable=:1 AND OWNERID=:2 and doctype=:3");
                    sqf.setObject(1,"doclinks","ownertable",objectName);
                    sqf.setLong(2, mbo.getUniqueIDValue());
                    sqf.setObject(3,"doclinks","doctype",docType);
                    docLinkSet.setWhere(sqf.format());        						
                    if (docLinkSet.count() > 0)
						docLinkSet.copy(relatedDocLinkSet);
				}
				else										
				{
                    // A relationship without a dot is followed with getMboSet and enumerated; a
                    // dotted path is handed to getMboDataSet.
                    Vector relatedSet = new Vector();
                    if (rels.indexOf('.')==-1)
                    {
                        MboSetEnumeration mse = new MboSetEnumeration(mbo.getMboSet(rels));
                        while (mse.hasMoreElements())
                            relatedSet.add(mse.nextMbo());
                    }
                    else
                        relatedSet = mbo.getMboDataSet(rels);
					if (!relatedSet.isEmpty() )
					{
						// The owner table is taken from the first related record's name, and all
						// their unique ids are written into the IN list as quoted literals from
						// getOwnerIds.
						SqlFormat sqf = new SqlFormat("ownertable=:1 AND OWNERID in ("+getOwnerIds(relatedSet)+") and doctype=:2");
                        sqf.setObject(1,"doclinks","ownertable",((MboRemote)relatedSet.get(0)).getName());
                        sqf.setObject(2,"doclinks","doctype",docType);
						docLinkSet.setWhere(sqf.format());    						
                        if (docLinkSet.count() > 0)
							docLinkSet.copy(relatedDocLinkSet);
					}
				}						
			}
		}						
    	}
    }
    /**
     * Joins unique ids as quoted literals, for example ids 12 and 15 give "'12','15'". An empty
     * vector gives "''" so the IN clause stays well formed, and the trailing comma is removed
     * before returning.
     */
    String getOwnerIds(Vector mboVector) throws MXException,RemoteException
    {    	
    	if (mboVector.isEmpty())
    		return "''";
    	StringBuffer strBuf = new StringBuffer();
    	Enumeration enumit = mboVector.elements();
    	while(enumit.hasMoreElements())
    	{
    		strBuf.append("'"+((MboRemote)enumit.nextElement()).getUniqueIDValue()+"',");
    	}
    	strBuf.deleteCharAt(strBuf.length() -1);
    	return strBuf.toString();
    }
    
    /**
     * Passing true makes the next getRefAppsRels call rebuild the map.
     */
    public void needRefresh(boolean flag)
    {
    	needRefresh = flag;
    }
}
