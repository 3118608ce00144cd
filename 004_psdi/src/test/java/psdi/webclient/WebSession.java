package psdi.webclient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.server.MXServer;

/** A browser's session of the web client that the server start serves, for the tests over HTTP. */
public class WebSession
{
    protected String cookie;

    /** The page that the request answers, in this session; a redirect answers "redirect " and where to. */
    protected String get(String query) throws Exception
    {
        // The URL needs the port property, so the server is started when there is none yet or it
        // has no web client port.
        if (MXServer.getMXServer() == null || MXServer.getMXServer().getProperty("mxe.webclient.port") == null) MXServer.main(new String[0]);
        URL url = new URL("http://127.0.0.1:" + MXServer.getMXServer().getProperty("mxe.webclient.port") + "/ui/" + query);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Not following redirects lets a 302 come back as "redirect " and its Location rather than
        // the page it leads to.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // Only the name=value before the first ";" is kept; a response without Set-Cookie leaves
        // the earlier cookie in place.
        if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        if (c.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) return "redirect " + c.getHeaderField("Location");
        try (InputStream in = c.getInputStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Signs the user in and opens the application on the record whose list row shows the key; the record's page. */
    protected String openRecord(String user, String app, String key) throws Exception
    {
        get("?username=" + user);
        return openRow(get("?event=loadapp&value=" + app), key);
    }

    /** Opens the record whose row the list page shows with that key; the record's page. */
    protected String openRow(String list, String key) throws Exception
    {
        // The key must be the whole text of the cell right after the row's link, so a key that
        // only starts a cell does not match; the first match is opened.
        Matcher row = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>" + key + "<").matcher(list);
        org.junit.Assert.assertTrue(list, row.find());
        return get("?event=selectrecord&targetid=results_showlist&value=" + row.group(1));
    }
}
