// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/** A field that holds a person id: the person must exist, and the list is the people. */
public class FldPersonID extends MAXTableDomain
{
    public FldPersonID(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        setRelationship("PERSON", "personid = :" + getMboValue().getName());
        setErrorMessage("person", "invalidperson");
    }
}
