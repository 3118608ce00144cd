package psdi.webclient.beans.asset;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.server.MXServer;

/** The Assets application's actions over HTTP from the server start: each checks the asset first. */
public class AssetAppBeanTest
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
    public void anActionChecksTheAssetFirstAndOpensItsDialogOnlyWhenTheCheckPasses() throws Exception
    {
        get("?username=wilson");
        Matcher row = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>PUMP100<").matcher(get("?event=loadapp&value=asset"));
        assertTrue(row.find());
        assertTrue(get("?event=selectrecord&targetid=results_showlist&value=" + row.group(1)).contains("value=\"PUMP100\""));
        // PUMP100 has no rotating item: the structure cannot be applied, and the message says why
        assertTrue(get("?event=APPLYIAS&targetid=tb_applyias").contains("Asset PUMP100 has no rotating item."));
        get("?event=dialogclose&targetid=msgbox_ok");
        // it has not been moved: the move dialog opens on it
        String dialog = get("?event=MOVEASSET&targetid=tb_moveasset");
        assertTrue(dialog.contains("id=\"MOVEASSET\"") && !dialog.contains("msgbox"));
    }
}
