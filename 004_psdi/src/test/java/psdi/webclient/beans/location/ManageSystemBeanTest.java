package psdi.webclient.beans.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;

/** The Locations application's Manage Systems dialog, over HTTP from the server start. */
public class ManageSystemBeanTest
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
    public void aNewSystemBesideTheSitesPrimaryOneIsSaved() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=location");
        assertTrue(get("?event=managesystems&targetid=tb_managesystems").contains("<td>PIPES</td>"));
        get("?event=addrow&targetid=managesystems_new");
        get("?event=setvalue&targetid=managesystems_newsystemid-textbox&value=STEAM");
        get("?event=setvalue&targetid=managesystems_newdescription-textbox&value=Steam");
        // the site keeps its one primary system, so the dialog saves the new system and closes
        assertTrue(get("?event=dialogok&targetid=managesystems_ok").contains("id=\"mainrec\""));
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("0", JobsDatabase.first(con, "select primarysystem from locsystem where systemid = 'STEAM' and siteid = 'BEDFORD'"));
        JobsDatabase.run(con, "delete from locsystem where systemid = 'STEAM'");
    }
}
