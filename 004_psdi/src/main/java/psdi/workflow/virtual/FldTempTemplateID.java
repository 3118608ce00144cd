/*
 * Field class for a template ID on the workflow dialog rows. It validates against active
 * communication templates meant for workflow use and, when the value changes, pulls the template's
 * recipients, subject and message onto the row. The lookup targets WFINSTANCE templates for a
 * StopWF row and WFASSIGNMENT templates otherwise. For StopWF rows the OPENASGN and COMPASGN roles
 * are taken out of the recipient text and turned into the EMAILOPEN and EMAILCOMPLETE flags
 * instead.
 */
package psdi.workflow.virtual;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueListener;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class FldTempTemplateID extends MAXTableDomain
	implements MboValueListener
{
  public FldTempTemplateID(MboValue mbv)
    throws MXException, RemoteException
  {
    super(mbv);
    
		String thisAttr = getMboValue().getAttributeName();
  	// The relationship binds to this field's own attribute name, so the class works on whatever
  	// column it is attached to.
  	setRelationship("COMMTEMPLATE", "templateid = :" + thisAttr);

		/* set list lookup criteria */
		Translate tr = getTranslator();
		String objectTarget = "WFASSIGNMENT";
		if (getMboValue().getMbo() instanceof StopWF)
			objectTarget = "WFINSTANCE";
		// Templates with no object name are offered too; status and usewith go through the
		// translator so synonyms of ACTIVE, WORKFLOW and ALL also match.
		setListCriteria("(objectname='" +  objectTarget + "' or objectname is null) and " +
		 								"status in (" + tr.toExternalList("COMMTMPLTSTATUS", "ACTIVE") + ") and " +
		 								"usewith in (" + tr.toExternalList("TEMPLATEUSEWITH", new String[] {"WORKFLOW", "ALL" }) + ")");
		setErrorMessage("commtmplt", "NotValidTemplateID");
	}

	public void action() throws MXException, RemoteException {
		MboValue mbv = getMboValue();
		MboValue sendTo = getMboValue("SENDTO");
		// Clearing the template also clears subject and message and unlocks SENDTO so a recipient
		// can be typed by hand.
		if (mbv.isNull()) {
			sendTo.setValueNull(MboConstants.NOACCESSCHECK);
			sendTo.setReadOnly(false);
			getMboValue("SUBJECT").setValueNull(MboConstants.NOACCESSCHECK);
			getMboValue("MESSAGE").setValueNull(MboConstants.NOACCESSCHECK);
		} else {
			MboRemote template = getMboSet().getMbo(0);
			String sendToList = textSendToFromTemplate(template);
			// SENDTO is locked when the template supplies recipients, and left blank and unlocked
			// when it supplies none; StopWFSet reads this lock to decide whether to add SENDTO as
			// a role.
			if (sendToList == null) {
				sendTo.setValueNull(MboConstants.NOACCESSCHECK);
				sendTo.setReadOnly(false);
			}	else {
				sendTo.setValue(sendToList, 11L);
				sendTo.setReadOnly(true);
			}

			getMboValue("SUBJECT").setValue(template.getString("SUBJECT"), MboConstants.NOACCESSCHECK);
			getMboValue("MESSAGE").setValue(template.getString("MESSAGE"), MboConstants.NOACCESSCHECK);

			if (mbv.getMbo() instanceof StopWF)
				setEmailChecks();
		}
	}

	private void setEmailChecks() throws RemoteException, MXException {
		MboValue emailOpen = getMboValue("EMAILOPEN");
		MboValue emailComp = getMboValue("EMAILCOMPLETE");

		boolean addedEmailOpen = false;
		boolean addedEmailComp = false;

		MboSetEnumeration mse = new MboSetEnumeration(getMboSet().getMbo(0).getMboSet("COMMTMPLT_SENDTOROLE"));
		// The loop stops once both flags are set; roles other than these two are ignored, and no
		// flag is ever set to false here.
		while (mse.hasMoreElements() && !(addedEmailOpen && addedEmailComp)) {
			MboRemote sendToRole = (MboRemote)mse.nextMbo();
			if (!addedEmailOpen && sendToRole.getString("ROLEID").equals("OPENASGN")) {
				emailOpen.setValue(true, 11L);
				addedEmailOpen = true;
			}
			else if (!addedEmailComp && sendToRole.getString("ROLEID").equals("COMPASGN")) {
				emailComp.setValue(true, 11L);
				addedEmailComp = true;
			}
		}
	}

	private String textSendToFromTemplate(MboRemote template) throws RemoteException, MXException
	{
		// Collects SENDTOVALUE from roles, persons, groups and email addresses, in that order.
		Vector v = new Vector();
		MboSetEnumeration sendToRoles = new MboSetEnumeration(template.getMboSet("COMMTMPLT_SENDTOROLE"));
		while (sendToRoles.hasMoreElements()) {
			v.add(sendToRoles.nextMbo().getString("SENDTOVALUE"));
		}

		MboSetEnumeration sendTo = new MboSetEnumeration(template.getMboSet("COMMTMPLT_SENDTOPERSON"));
		while (sendTo.hasMoreElements())
			v.add(sendTo.nextMbo().getString("SENDTOVALUE"));

		MboSetEnumeration sendToGroups = new MboSetEnumeration(template.getMboSet("COMMTMPLT_SENDTOGROUP"));
		while (sendToGroups.hasMoreElements())
			v.add(sendToGroups.nextMbo().getString("SENDTOVALUE"));

		MboSetEnumeration sendToEmails = new MboSetEnumeration(template.getMboSet("COMMTMPLT_SENDTOEMAIL"));
		while (sendToEmails.hasMoreElements())
			v.add(sendToEmails.nextMbo().getString("SENDTOVALUE"));

		// For StopWF the two assignment roles are dropped from the text because setEmailChecks
		// turns them into flags; Vector.remove drops only the first matching entry.
		if (getMboValue().getMbo() instanceof StopWF) {
			v.remove("OPENASGN");
			v.remove("COMPASGN");
		}

		if (v.isEmpty())
			return null;

		Iterator i = v.iterator();
  	// Join example: collected values R1 and P1 give "R1, P1".
  	String retVal = (String)i.next();
	  while (i.hasNext())
	  	retVal += (", " + (String)i.next());

		return retVal;
	}
}
