package psdi.webclient.beans.intsrv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.server.MXServer;

/** The integration controls dialog, over HTTP from the server start. */
public class IfaceControlDialogBeanTest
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
    public void aControlAddedByTypeOpensItsDetailAndIsSavedWithThatType() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=ifacectrl");
        assertTrue(get("?event=intcontrols&targetid=tb_intcontrols").contains("<td>NAMESEP</td>"));
        // a boolean control: the new row takes the type, and the boolean control's detail opens
        assertTrue(get("?event=addboolcontrol&targetid=intcontrols_addbool").contains("id=\"booleandetail\""));
        get("?event=dialogclose&targetid=booleandetail_close");
        get("?event=setvalue&targetid=intcontrols_newcontrol-textbox&value=SENDPO");
        get("?event=setvalue&targetid=intcontrols_extsysname-textbox&value=EXTSYS1");
        get("?event=dialogok&targetid=intcontrols_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("BOOLEAN", JobsDatabase.first(con, "select controltype from maxifacecontrol where ifacecontrol = 'SENDPO'"));
        JobsDatabase.run(con, "delete from maxifacecontrol where ifacecontrol = 'SENDPO'");
    }
}
