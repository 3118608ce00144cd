package psdi.webclient.beans.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import psdi.server.MXServer;

/** The report file dialog of the Reports application, over HTTP from the server start. */
public class ReportDialogsTest
{
    private String cookie;

    private String get(String query) throws Exception
    {
        if (MXServer.getMXServer() == null || MXServer.getMXServer().getProperty("mxe.webclient.port") == null) MXServer.main(new String[0]);
        URL url = new URL("http://127.0.0.1:" + MXServer.getMXServer().getProperty("mxe.webclient.port") + "/ui/" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        try (InputStream in = c.getInputStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void listsTheUsersReportOutputQueriesAndQueryOutputNewestFirst() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=reports");
        String dialog = get("?event=reportFilesREPORTS&targetid=reportFilesREPORTS_open");
        // report output: the user's own files, newest first, described by their report
        int wocost = dialog.indexOf("wocost.1.wilson.roi"), assetlist = dialog.indexOf("assetlist.1.wilson.roi");
        assertTrue(dialog, wocost > 0 && assetlist > wocost && dialog.contains("Work order costs"));
        assertFalse(dialog.contains("wocost.1.maxadmin.roi"));
        // queries with their output format, and the user's query output described by its query
        assertTrue(dialog.contains("WILSON.woopen.dov") && dialog.contains("PDF"));
        assertTrue(dialog.contains("WILSON.assetq.dov.1.roi") && dialog.contains("Assets by status"));
        assertFalse(dialog.contains("MAXADMIN.assetq.dov.1.roi"));
    }
}
