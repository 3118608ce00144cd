/*
 * Non-persistent row that sends a one-off notification about a reassignment, using either its
 * chosen template or a new blank one. sendNotification adds the SENDTO person as a recipient,
 * copies the row's subject and message onto the template, fills the sender, finds the process
 * revision row, and sends the message about the reassignment. The helpers either add a
 * COMMTMPLT_TO row for a given type and ID when none matches, or remove every match when that
 * recipient is not wanted.
 */
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowServiceRemote;

public class NotificationWF extends NonPersistentMbo
        implements NonPersistentMboRemote
{
    public NotificationWF(MboSet ms) throws MXException,
            RemoteException
    {
        super(ms);
    }

	  public void sendNotification(WFAssignmentRemote reassignment) throws RemoteException, MXException
	  {
	    // The set is bound to this row's TEMPLATEID; when no template is chosen, a new template
	    // row is added to it instead of one being read.
	    MboSetRemote ctSet = getMboSet("$TEMPLATE", "COMMTEMPLATE", "templateid = :templateid");

	  	CommTemplateRemote template;
			if (isNull("TEMPLATEID"))
				template = (CommTemplateRemote)ctSet.add();
			else
				template = (CommTemplateRemote)ctSet.getMbo(0);

			 // The SENDTO value is always included, as a PERSON recipient.
			 includeSendToOfType(true, getString("SENDTO"), "PERSON", template);

			 template.setValue("SUBJECT", getString("SUBJECT"), MboConstants.NOACCESSCHECK);
			 template.setValue("MESSAGE", getString("MESSAGE"), MboConstants.NOACCESSCHECK);

			 // The sender is taken from the workflow admin property as read, and only when the
			 // template has none; WFNotification's WFADMIN fallback is not applied here.
			 if (template.isNull("SENDFROM")) {
				 String sendFromEmailAddr = MXServer.getMXServer().getConfig().getProperty("mxe.workflow.admin");
				 template.setValue("SENDFROM", sendFromEmailAddr, MboConstants.NOACCESSCHECK);
			 }

	     WFInstanceRemote instance = reassignment.getWFInstance();

	     String getProcessClause = "processname = :processname and " +
				 															 "processrev = (select processrev " +
				 															               "from wfrevision " +
				 															               "where mainprocess = :processname " +
				 															               "and revision = :revision " +
				 															               "and processname = :processname)";
			 // Same revision lookup as WFNotification.activate: the WFPROCESS row whose processrev
			 // WFREVISION maps from the instance's process name and revision.
			 MboRemote wfProcess = instance.getMboSet("$GetProcess", "WFPROCESS", getProcessClause).getMbo(0);
			 // Unlike WFNotification, the message is about the reassignment itself, not about the
			 // controlled record.
			 template.sendMessage(reassignment, wfProcess);
	  }

	  private void includeSendToOfType(boolean includeRole, String sendToID, String sendToType, CommTemplateRemote template) throws RemoteException, MXException {
	  	MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
	  	MboRemote assignRole = findSendToOfType(template, sendToID, sendToType);
	  	// Adds at most one row, and only when no row of this type and ID exists yet.
	  	if (includeRole && assignRole == null) {
	  		MboRemote sendTo = sendToSet.add();
	  		sendTo.setValue("SENDTO", true, MboConstants.NOACCESSCHECK);
	  		String sendToTypeSyn = sendToType;
	  		sendTo.setValue("TYPE", sendToTypeSyn, MboConstants.NOACCESSCHECK);
	  		try {
      		// An ID that does not resolve is logged and skipped, so the send continues without
      		// that recipient.
      		sendTo.setValue(getSendToAttr(sendToTypeSyn), sendToID, MboConstants.NOACCESSCHECK);
      	} catch (psdi.util.MXException e) {
      			MXLogger log =
                ((WorkFlowServiceRemote)MXServer.getMXServer().
                     lookup("WORKFLOW")).getWFLogger();
              if (log.isErrorEnabled()) {
                log.error("Unable to find " + sendToTypeSyn + " Role called " + sendToID, e);
              }
      	}
	  	}
	  	else if (!includeRole) {
	  		// Removes matches one at a time, searching again after each removal, until none is
	  		// left.
	  		while (assignRole != null) {
		  		sendToSet.remove(assignRole);
		  		assignRole = findSendToOfType(template, sendToID, sendToType);
		  	}
	  	}
	  }

	  private MboRemote findSendToOfType(CommTemplateRemote template, String sendToID, String sendToType) throws RemoteException, MXException {
	  	MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
	  	String checkIDattr = getSendToAttr(sendToType);
	  	MboSetEnumeration mse = new MboSetEnumeration(sendToSet);
			while (mse.hasMoreElements()) {
				MboRemote sendTo = mse.nextMbo();
	  		String sendToMaxValue = sendTo.getString("TYPE");
	  		if (sendToMaxValue.equals(sendToType)) {
	  			// Rows are matched on TYPE first, so the type's ID column is read only on rows of
	  			// the same type.
	  			if (sendTo.getString(checkIDattr).equals(sendToID)) {
	  				return sendTo;
	  			}
	  		}
	  	}
	  	return null;
	  }

	  /**
	   * The ID column is the type plus ID, for example ROLE gives ROLEID; a person is held in
	   * SENDTOVALUE.
	   */
	  private String getSendToAttr(String sendToType) {
	  	return sendToType.equals("PERSON") ? "SENDTOVALUE" : (sendToType + "ID");
	  }
}
