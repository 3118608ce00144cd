/*
 * Holds one workflow notification row whose wording comes from a linked communication template. On
 * init it copies the template's free-form flag, subject, message, description and a joined
 * recipient text onto the row, and locks the key fields. add copies process name, revision and
 * node or action keys from the owning record, then takes a unique ID from the process found by
 * climbing the owners. activate resolves the template's subject and message against the workflow
 * instance, sends through the template, and resets the template set. createCommTemplate builds a
 * new free-form template and relinks the COMMTEMPLATE set to it.
 */
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.RelationInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.workflow.virtual.ShowWFAction;

public class WFNotification extends Mbo
        implements WFNotificationRemote
{
    public WFNotification(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Key columns that place the notification within a process; init locks them on every row.
     */
    private final static String[] alwaysReadOnly =
        {"NOTIFICATIONID", "NODEID", "PROCESSNAME", "ACTIONID", "PROCESSREV"};

    /**
     * Template-driven columns; init locks them only when the linked template is not free-form.
     */
    private String[] sometimesReadOnly =
        {"SENDTO", "SUBJECT", "MESSAGE", "TEMPDESC", "TEMPDESC_LONGDESCRIPTION"};

  	public void init() throws MXException {
  		super.init();
			setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
      try {
      	// Only the first row of the COMMTEMPLATE relationship is used; with no template, none of
      	// the copies or locks below happen and these fields stay editable.
      	MboRemote template = getMboSet("COMMTEMPLATE").getMbo(0);
      	if (template != null) {
      		setValue("FREEFORM", template.getString("FREEFORM"), 11L);
					setValue("SUBJECT", template.getString("SUBJECT"), 11L);
					setValue("MESSAGE", template.getString("MESSAGE"), 11L);
					setValue("TEMPDESC", template.getString("DESCRIPTION"), 11L);
					setValue("TEMPDESC_LONGDESCRIPTION", template.getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
					MboSetRemote sendToSet = template.getMboSet("COMMTMPLT_TO");
				 	// SENDTO is filled only when the template has at least one COMMTMPLT_TO row,
				 	// but its text comes from the template's TOLIST, CCLIST and BCCLIST, not from
				 	// those rows.
				 	if (!sendToSet.isEmpty()) {
	      		MboRemote sendTo = sendToSet.getMbo(0);
	      		if (sendTo != null)
							setValue("SENDTO", textSendToFromTemplate(template), 11L);
					}
					// The flag is set on this row, so its SENDTO, SUBJECT and MESSAGE are
					// locked when the template is not free-form.
					if (!getBoolean("FREEFORM"))
						setFieldFlag(sometimesReadOnly, MboConstants.READONLY, true);
				}
      }
      catch (Exception re) {
          // Logging is best-effort: if the workflow logger cannot be reached, that failure is
          // swallowed so the original cause is still wrapped and thrown below.
          try {
	          MXLogger log =
	                    ((WorkFlowServiceRemote)MXServer.getMXServer().
	                         lookup("WORKFLOW")).getWFLogger();
	            if (log.isErrorEnabled()) {
	              log.error("Unable to initialize the wfnotification object. ", re);
	            }
	          }
	          catch (Exception ex) {}
    			throw new MXSystemException("system", "major", re);
        }
    }
    public void add() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        setValue("PROCESSNAME", owner.getString("PROCESSNAME"), 11L);
        setValue("PROCESSREV", owner.getString("PROCESSREV"), 11L);
        // Action owners keep their node key in OWNERNODEID; other owners that are not a process
        // give NODEID directly and get ACTIONID 0, while a process owner sets neither.
        if(owner instanceof WFAction || owner instanceof ShowWFAction)
        {
            setValue("ACTIONID", owner.getString("ACTIONID"), 11L);
            setValue("NODEID", owner.getString("OWNERNODEID"), 11L);
        }
        else
        	if(!(owner instanceof WFProcess))
        	{
                setValue("ACTIONID", 0, 11L);
        		setValue("NODEID", owner.getString("NODEID"), 11L);
        	}

        // climb higher up
        while (!(owner instanceof WFProcess))
            owner = owner.getOwner();

        WFProcess wfproc = (WFProcess)owner;
        // The unique ID is requested from the enclosing process, not from the immediate owner.
        int nextNoteUID = wfproc.nextNoteUID();
        setValue("UNIQUEID", nextNoteUID, 11L);

    }

    public WFInstance getWFInstance() throws RemoteException, MXException
    {
        MboRemote owner = getOwner();

        // The instance is reached differently for each owner kind; any owner that fails the first
        // four checks is cast to WFCallStack, so another owner type ends in a ClassCastException.
        if (owner instanceof WFAssignment)
            return ((WFAssignment)owner).getInstance();
        else if (owner instanceof WFAction)
            return ((WFAction)owner).getNode().getWFInstance();
        else if (owner instanceof WFNode)
            return ((WFNode)owner).getWFInstance();
        else if (owner instanceof WFNodeDetail)
            return ((WFNodeDetail)owner).getWFInstance();
        else // WFCALLSTACK
            return ((WFCallStack)owner).getWFInstance();
    }

    public void activate() throws RemoteException, MXException {
	    // The template set is reset in finally whether or not the send succeeds, so the next
	    // getMboSet call starts from a fresh set.
	    MboSetRemote ctrSet = getMboSet("COMMTEMPLATE");

		  try {
	      CommTemplateRemote ctr = (CommTemplateRemote)ctrSet.getMbo(0);

	      WFInstance instance = getWFInstance();

	    	String subject = ctr.getString("SUBJECT");
	    	// SqlFormat resolves references in the subject against the instance;
	    	// setIgnoreUnresolved keeps unresolved references from failing the format.
	    	SqlFormat sqf = new SqlFormat(instance, subject);
	    	sqf.setIgnoreUnresolved(true);
	    	sqf.setNoSpaces(true);
	    	subject = sqf.simpleFormat();

				System.out.println("subject: "+subject);

	    	ctr.setValue("SUBJECT", subject, MboConstants.NOACCESSCHECK);

				String message = ctr.getString("MESSAGE");
	    	SqlFormat sqf1 = new SqlFormat(instance, message);
	    	sqf1.setIgnoreUnresolved(true);
	    	sqf1.setNoSpaces(true);
	    	message = sqf1.simpleFormat();

				System.out.println("message: "+message);

	    	ctr.setValue("MESSAGE", message, MboConstants.NOACCESSCHECK);

				// Finds the WFPROCESS row for the instance's revision: the subquery maps the main
				// process name and the instance revision to a process revision in WFREVISION, with
				// :processname and :revision bound from the instance.
				String getProcessClause = "processname = :processname and " +
																	"processrev = (select processrev " +
																	              "from wfrevision " +
																	              "where mainprocess = :processname " +
																	              "and revision = :revision " +
																	              "and processname = :processname)";
				MboRemote wfProcess = instance.getMboSet("$GetProcess", "WFPROCESS", getProcessClause).getMbo(0);
	    	// The message is sent about the record the workflow controls, with the process row
	    	// passed alongside.
	    	ctr.sendMessage(instance.getControlledMbo(), wfProcess);
	    } catch (Throwable t) {
				MXLogger log =
							 ((WorkFlowServiceRemote)MXServer.getMXServer().
										lookup("WORKFLOW")).getWFLogger();
				if (log.isErrorEnabled()) {
					Object[] param = { getString("PROCESSNAME"), getString("PROCESSREV")};
					log.error(new MXApplicationException("workflow", "EmailNotSentNotf", param, t));
				}
			} finally {
				if (ctrSet != null)
					ctrSet.reset();
			}
    }

		public void createCommTemplate() throws RemoteException, MXException {
			MboSetRemote templateSet = getMboSet("COMMTEMPLATE");
			// The new template's ID is copied to TEMPLATEID first, so the relationship rebuilt at
			// the end of this method points at it.
			MboRemote template = templateSet.add();
			setValue("TEMPLATEID", template.getString("TEMPLATEID"), 11L);
			template.setValue("OBJECTNAME", getString("OBJECTNAME"), MboConstants.NOACCESSCHECK);
			// New templates are free-form, so init leaves SENDTO, SUBJECT and MESSAGE editable for
			// them.
			template.setValue("FREEFORM", true, MboConstants.NOACCESSCHECK);
			template.setValue("STATUS",
						getTranslator().toExternalDefaultValue("COMMTMPLTSTATUS", "ACTIVE", this),
						MboConstants.NOACCESSCHECK);
			template.setValue("USEWITH",
						getTranslator().toExternalDefaultValue("TEMPLATEUSEWITH", "WORKFLOW", this),
						MboConstants.NOACCESSCHECK);

			// The sender falls back to the literal WFADMIN, with a warning logged, when the admin
			// property is unset or empty.
			String sendFromEmailAddr = MXServer.getMXServer().getConfig().getProperty("mxe.workflow.admin", "");
			if (sendFromEmailAddr.equals("")) {
				MXLogger log =
             ((WorkFlowServiceRemote)MXServer.getMXServer().
                          lookup("WORKFLOW")).getWFLogger();
        log.warn("mxe.workflow.admin property not set in maximo.properties files.");
				sendFromEmailAddr = "WFADMIN";
			}
			template.setValue("SENDFROM", sendFromEmailAddr, MboConstants.NOACCESSCHECK);

			// Re-formatting the COMMTEMPLATE relation's where clause against this row, which now
			// carries the new TEMPLATEID, makes the existing set select the new template.
			MboSet thisMboSet = (MboSet) getThisMboSet();
			RelationInfo ri = thisMboSet.getMboSetInfo().getRelationInfo("COMMTEMPLATE");
			SqlFormat sqf = new SqlFormat(this, ri.getSqlExpr());
			templateSet.setRelationship(sqf.format());
		}

		/**
		 * Joins TOLIST, CCLIST and BCCLIST in that order with a comma and space, skipping null
		 * lists, and returns null when all three are null; for example TOLIST a and BCCLIST c give
		 * "a, c".
		 */
		private String textSendToFromTemplate(MboRemote template) throws RemoteException, MXException {
   		String retVal = null;
   		if (!template.isNull("TOLIST"))
				retVal = template.getString("TOLIST");
   		if (!template.isNull("CCLIST")) {
   			if (retVal != null)
	   			retVal += (", " + template.getString("CCLIST"));
	   	  else
	   	  	retVal = template.getString("CCLIST");
   	  }
   		if (!template.isNull("BCCLIST")) {
   			if (retVal != null)
	   			retVal += (", " + template.getString("BCCLIST"));
	   	  else
	   	  	retVal = template.getString("BCCLIST");
   	  }
   	  return retVal;
		}

		/**
		 * These fields are not copied on duplication: add sets process name and revision again
		 * from the new owner, init refills the template-derived texts, and OBJECTNAME is also left
		 * uncopied.
		 */
		protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
			String copyField = mvi.getName();
			if (copyField.equals("PROCESSNAME"))
				return true;
			if (copyField.equals("PROCESSREV"))
				return true;
			if (copyField.equals("OBJECTNAME"))
				return true;
			if (copyField.equals("SUBJECT"))
				return true;
			if (copyField.equals("MESSAGE"))
				return true;
			if (copyField.equals("SENDTO"))
				return true;
			if (copyField.equals("FREEFORM"))
				return true;
			if (copyField.equals("TEMPDESC"))
				return true;
			if (copyField.equals("TEMPDESC_LONGDESCRIPTION"))
				return true;
			return false;
		}

	/**
	 * Created on the first request for the OWNER relationship, with this row as its owner, and
	 * reused after that.
	 */
	private OwnerSet ownerSet = null;

  public MboSetRemote getMboSet(String name) throws MXException, RemoteException
	{
		if (name.equalsIgnoreCase("OWNER")) {
      if (ownerSet == null) {
        ownerSet = new OwnerSet(this);
        ownerSet.setOwner(this);
      }
      return ownerSet;
    }
    return super.getMboSet(name);
  }

	private static String[] vOrder =
    {"SENDTO", "SUBJECT", "MESSAGE"};
	
  public String[] getValidateOrder()
  {
    return vOrder;
  }
}
