package psdi.app.person;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field validator shared by the person date attributes; each branch is chosen by the attribute
 * name, compared case-insensitively.
 */
public class FldPersonDate extends MboValueAdapter {

    public FldPersonDate(MboValue mbv) {
        super(mbv);
    }

    public void init() throws MXException, RemoteException {
        super.init();
        MboValue thisAttr = getMboValue();
        // A delegate-to date gets flag 7 set while no delegate-from date exists, so it starts in
        // the same state action() gives it after the from date is cleared.
        if (thisAttr.getName().equalsIgnoreCase("delegatetodate") && getMboValue("delegatefromdate").isNull()) {
            thisAttr.setFlag(7L, true);
        }
    }

    public void validate() throws MXException, RemoteException {
        Date date = getMboValue().getDate();
        String thisAttr = getMboValue().getName();

        // INVALIDBIRTHDATE: The birthdate has to be prior to today
        // INVALIDBIRTHDATEFORHIREDATE: The birthdate must be prior to hire date
        if (thisAttr.equalsIgnoreCase("birthdate")) {
            // The date must be strictly before the server's current date, so a birthdate equal to
            // that instant is rejected too.
            if (date!=null && !date.before(MXServer.getMXServer().getDate())) { 
                throw new MXApplicationException("person", "InvalidBirthdate");
            }
            MboValue hiredate = getMboValue("hiredate");
            // An empty birthdate or an empty hire date skips the cross-check.
            if (date!=null && !hiredate.isNull()) {
                if (!date.before(hiredate.getDate())) {
                    throw new MXApplicationException("person", "InvalidBirthdateForHireDate");
                }
            }
        }
        // INVALIDNEXTEVALDATE: Entered date in NextEvalDate field has to be after LastEvalDate
        else if (thisAttr.equalsIgnoreCase("nextevaldate")) {
            MboValue lastevaldate = getMboValue("lastevaldate");
            if (date!=null && !lastevaldate.isNull()) {
                // Equal next and last evaluation dates are rejected; the next date must be
                // strictly later.
                if ( !date.after(lastevaldate.getDate())) { 
                    throw new MXApplicationException("person", "InvalidNextEvaldate");
                }
            }
        }
        // INVALIDLASTEVALDATE: The Last evaluation has to be before the next evaluation
        else if (thisAttr.equalsIgnoreCase("lastevaldate")) {
            MboValue nextevaldate = getMboValue("nextevaldate");
            if (date!=null && !nextevaldate.isNull()) {
                // This mirrors the nextevaldate rule from the other side, so the pair is checked
                // whichever field is edited.
                if (!date.before(nextevaldate.getDate())) { 
                    throw new MXApplicationException("person", "InvalidLastEvaldate");
                }
            }
        }
        // INVALIDTERMINATIONDATE: The Termination date has to be later than hiredate
        else if (thisAttr.equalsIgnoreCase("terminationdate")) {
            MboValue hireDate = getMboValue("hiredate");
            // A termination date on the same instant as the hire date is rejected.
            if (hireDate!=null && !hireDate.isNull() && date!=null) {
                if ( !date.after(hireDate.getDate())) {
                    throw new MXApplicationException("person", "InvalidTerminationdate");
                }
            }
        }
        // INVALIDHIREDATEFOR***: The hiredate has to be earlier than termination date and later than birthdate
        else if (thisAttr.equalsIgnoreCase("hiredate")) {
            MboValue termDate = getMboValue("terminationdate");
            // The hire date is checked against both neighbours; an empty neighbour skips only that
            // check.
            if (!termDate.isNull() && date!=null && !date.before(termDate.getDate())) {
                throw new MXApplicationException("person", "InvalidHiredate");          
            }
            MboValue birthDate = getMboValue("birthdate");
            if (!birthDate.isNull() && date!=null && !date.after(birthDate.getDate())) {
                throw new MXApplicationException("person", "InvalidHiredateForBirthdate");
            }
        }
        // INVALIDDELEGATETODATE: The delegate to date has to be after the delegate from date
        // INVALIDDELEGATEFROMDATE: The delegate from date needs to be before the delegate to date
        else if (thisAttr.equalsIgnoreCase("delegatetodate")) {
            MboValue delegateFromdate = getMboValue("delegatefromdate");
			// the delegate from date cannot be null if the delegate-to date is entered
            if (delegateFromdate.isNull()) {
                throw new MXApplicationException("person", "InvalidDelegateFromdate");
            }
            // fail silently if todate and fromdate are the same
            if (date!=null && date.equals(delegateFromdate.getDate())) {
                return;
            }
            // if the delegate to date is not after the from date that is an error
            if (date!=null && !date.after(delegateFromdate.getDate())) {
                throw new MXApplicationException("person", "InvalidDelegateTodate");
            }
        }
        else if (thisAttr.equalsIgnoreCase("delegatefromdate")) {
            MboValue delegateTodate = getMboValue("delegatetodate");
            // Equal dates are rejected here, unlike the delegatetodate branch.
            if (!delegateTodate.isNull() && date!=null) {
                if (!date.before(delegateTodate.getDate())) {
                    throw new MXApplicationException("person", "InvalidDelegateFromdate");
                }
            }
        }
    }

    public void action() throws MXException, RemoteException {
        String thisAttr = getMboValue().getName();
        // control delegateTo date field based on the existence of delegateFrom date field
        if (thisAttr.equalsIgnoreCase("delegatefromdate")) {
            MboValue mbv = getMboValue("delegatetodate");
            // Clearing the from date also clears the to date, with modifier 11, and sets flag 7 on
            // it; entering a from date clears that flag again.
            if (getMboValue().isNull()) {
                mbv.setFlag(7L, true);
                mbv.setValueNull(11L);
            } else {
                mbv.setFlag(7L, false);
            }
        }
    }

}
