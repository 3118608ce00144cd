/*
 * Non-persistent set behind the stop-workflow dialog; its single StopWF row holds the memo,
 * template, recipient and email flags. execute validates, builds the notification on the chosen or
 * a new template when needed, stops the owning workflow instance with the memo, sends, resets the
 * template set, saves, and adds a ProcessStopped warning naming the process. Notification work
 * happens only when SENDTO is filled or either email flag is set.
 */
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.workflow.WFInstance;
import psdi.workflow.WorkFlowServiceRemote;

public class StopWFSet extends NonPersistentMboSet
	implements NonPersistentMboSetRemote
{
  public StopWFSet(MboServerInterface ms)
      throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new StopWF(ms);
  }

  public void execute() throws MXException, RemoteException {

    validate();

    // Only the first row is read; the set's owner must be the WFInstance being stopped, or the
    // cast fails.
    Mbo param = (Mbo)getMbo(0);

    WFInstance instance = (WFInstance)getOwner();

	  CommTemplateRemote template = null;
		boolean sendNotifications = !param.isNull("SENDTO") || param.getBoolean("EMAILOPEN") || param.getBoolean("EMAILCOMPLETE");
		if (sendNotifications) {
	    MboSetRemote ctSet = param.getMboSet("COMMTEMPLATE");

	  	if (param.isNull("TEMPLATEID"))
				template = (CommTemplateRemote)ctSet.add();
			else
				template = (CommTemplateRemote)ctSet.getMbo(0);

			// Each flag adds its assignment role when on, and removes any such role row from the
			// template when off, so the template's role rows follow the dialog for this send.
			includeSendToOfType(param.getBoolean("EMAILOPEN"), "OPENASGN", "ROLE", template);
			includeSendToOfType(param.getBoolean("EMAILCOMPLETE"), "COMPASGN", "ROLE", template);

			// A read-only SENDTO holds text that FldTempTemplateID built from the template's own
			// recipients, so only a hand-typed SENDTO is added, and it is treated as a role ID.
			if (!param.isNull("SENDTO") && !param.getMboValue("SENDTO").isReadOnly())
				includeSendToOfType(true, param.getString("SENDTO"), "ROLE", template);

			template.setValue("SUBJECT", param.getString("SUBJECT"), MboConstants.NOACCESSCHECK);
			template.setValue("MESSAGE", param.getString("MESSAGE"), MboConstants.NOACCESSCHECK);

			if (template.isNull("SENDFROM")) {
				String sendFromEmailAddr = MXServer.getMXServer().getConfig().getProperty("mxe.workflow.admin");
				template.setValue("SENDFROM", sendFromEmailAddr, MboConstants.NOACCESSCHECK);
			}
		}

		// The instance is stopped before anything is sent, so an exception from stopWorkflow means
		// no message goes out.
		instance.stopWorkflow(param.getString("MEMO"));

		if (sendNotifications) {
			// template is non-null here because the same sendNotifications flag chose it above.
			template.sendMessage(instance);
    	template.getThisMboSet().reset();
		}
    save();

		// The warning is added after save and names the stopped process.
		MXException tellUser = new MXApplicationException("workflow", "ProcessStopped", new Object[] { instance.getString("PROCESSNAME") });
    addWarning(tellUser);
  }

  private void includeSendToOfType(boolean includeRole, String sendToID, String sendToType, CommTemplateRemote template) throws RemoteException, MXException {
  	MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
  	MboRemote assignRole = findSendToOfType(template, sendToID, sendToType);
  	if (includeRole && assignRole == null) {
  		MboRemote sendTo = sendToSet.add();
  		sendTo.setValue("SENDTO", true, MboConstants.NOACCESSCHECK);
  		String sendToTypeSyn = sendToType;
  		sendTo.setValue("TYPE", sendToTypeSyn, MboConstants.NOACCESSCHECK);
  		// A role ID that does not resolve is logged and processing goes on; the added row stays in
  		// the set.
  		try {
      		sendTo.setValue("ROLEID", sendToID, MboConstants.NOACCESSCHECK);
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
  			if (sendTo.getString(checkIDattr).equals(sendToID)) {
  				return sendTo;
  			}
  		}
  	}
  	return null;
  }

  /**
   * Unlike in NotificationWF, every type maps to its type plus ID; all callers here pass ROLE,
   * which gives ROLEID, the same column includeSendToOfType sets.
   */
  private String getSendToAttr(String sendToType) {
  	return (sendToType + "ID");
  }
}
