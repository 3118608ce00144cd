// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A report of an application (REPORT), as its callers see it. */
public interface ReportRemote extends MboRemote
{
    String getBaseReportXML() throws MXException, RemoteException;

    String generateXML(ReportRemote report, MboSetRemote lookups, String presentationXML) throws MXException, RemoteException;
}
