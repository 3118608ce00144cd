// Stand-in for the absent server framework: written from its callers in this project.
package psdi.iface.app.control;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** An integration control: a named setting of an external system, of type value, boolean, list or cross-reference. */
public class MaxIfaceControl extends Mbo implements MaxIfaceControlRemote
{
    public MaxIfaceControl(MboSet ms) throws RemoteException { super(ms); }

    /** Sets the control's type, given as the internal value of domain CONTROLTYPE. */
    public void setControlType(String controlType) throws MXException, RemoteException
    {
        setValue("controltype", getTranslator().toExternalDefaultValue("CONTROLTYPE", controlType, this), NOACCESSCHECK);
    }
}
