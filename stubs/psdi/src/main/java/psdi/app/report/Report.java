// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A report (REPORT). Its request page is a dialog with one field per column of the report; the
 * lookups of the parameters are not kept here, so the page is the base one.
 */
public class Report extends Mbo implements ReportRemote
{
    public Report(MboSet ms) throws RemoteException { super(ms); }

    public String getBaseReportXML() throws MXException, RemoteException
    {
        StringBuilder xml = new StringBuilder("<dialog id=\"" + getString("REPORTNAME") + "\">");
        for (String column : getString("COLUMNS").split(",")) if (column.length() > 0) xml.append("<textbox dataattribute=\"").append(column).append("\"/>");
        return xml.append("</dialog>").toString();
    }

    public String generateXML(ReportRemote report, MboSetRemote lookups, String presentationXML) { return presentationXML; }
}
