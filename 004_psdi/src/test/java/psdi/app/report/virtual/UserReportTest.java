/*
 * Walks one new user report, opened as the system user, through name checking, sort clearing and
 * saving. First it takes a report name already in use and reads the suggested replacement. It then
 * sets and clears the first sort level, adds two columns out of order, and calls createReport.
 * Finally it reads the saved REPORT row to check the order of its columns.
 */
package psdi.app.report.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;

public class UserReportTest
{
    @Test
    public void namesTheReportClearsSortLevelsAndSavesItsColumnsInOrder() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        UserReport report = (UserReport) server.getMboSet("USERREPORT", server.getSystemUserInfo()).add();
        report.setValue("appname", "WOTRACK");
        report.setValue("objectname", "WORKORDER");
        report.setValue("title", "Open work");
        report.setValue("reportname", "wolist", 2L);
        try
        {
            // Because the name is already in use, validation raises a yes/no/cancel question with
            // the key reportNameExists rather than accepting the name.
            report.validateReportName();
            fail("a report name in use was taken");
        }
        catch (MXApplicationYesNoCancelException e)
        {
            assertEquals("reportNameExists", e.getErrorKey());
        }
        // The name was given as wolist and is held with .rptdesign added.
        assertEquals("wolist.rptdesign", report.getString("reportname"));
        // The suggested name puts a 1 before the extension.
        assertEquals("wolist1.rptdesign", report.suggestUniqueName());

        report.setValue("sortattributename1", "WONUM");
        report.setValue("sortobjectname1", "WORKORDER");
        report.setValue("sortascending1", false);
        // Clearing the sort fields empties the attribute and object, but sets sortascending1 back
        // to true rather than leaving false.
        report.clearFields("sort");
        assertTrue(report.isNull("sortattributename1") && report.isNull("sortobjectname1"));
        assertTrue(report.getBoolean("sortascending1"));

        MboSetRemote columns = report.getMboSet("USERREPORTCOL");
        // Column orders 2 and 1 are added in reverse. The saved string lists DESCRIPTION first, so
        // the columns are joined as OBJECT.ATTRIBUTE in columnorder.
        column(columns, "WONUM", 2);
        column(columns, "DESCRIPTION", 1);
        report.setValue("reportname", "openwork.rptdesign", 2L);
        report.setValue("savereport", true);
        report.createReport();
        MboSetRemote saved = server.getMboSet("REPORT", server.getSystemUserInfo());
        saved.setWhere("reportname = 'openwork.rptdesign'");
        assertEquals("WORKORDER.DESCRIPTION,WORKORDER.WONUM", saved.getMbo(0).getString("columns"));
    }

    /**
     * Adds an unsaved WORKORDER column with the given attribute and order to the report's columns.
     */
    private static void column(MboSetRemote columns, String attribute, int order) throws Exception
    {
        MboRemote c = columns.add();
        c.setValue("attributename", attribute);
        c.setValue("objectname", "WORKORDER");
        c.setValue("columnorder", order);
    }
}
