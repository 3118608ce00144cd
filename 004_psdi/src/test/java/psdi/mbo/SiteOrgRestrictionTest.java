/*
 * Checks the site restriction clauses built for a user against the site table of the started
 * server. A helper runs each clause as a query on site and returns the matching site ids in order,
 * so the test compares the sites a clause admits. WILSON should see only BEDFORD whether the
 * boolean flag is true or false, while the system user should see both sites.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class SiteOrgRestrictionTest
{
    private static ArrayList<String> sites(String where) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        ArrayList<String> out = new ArrayList<String>();
        try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
        {
            // A blank or whitespace-only clause drops the where keyword and so lists every site.
            // Ordering by siteid keeps the asserted lists stable.
            ResultSet rs = s.executeQuery("select siteid from site" + (where.trim().length() == 0 ? "" : " where " + where) + " order by siteid");
            while (rs.next()) out.add(rs.getString(1));
        }
        return out;
    }

    @Test
    public void restrictsToTheSitesOfTheUsersGroups() throws Exception
    {
        MXServer.main(new String[0]);
        UserInfo wilson = new UserInfo("WILSON", "WILSON");
        assertEquals("siteid = 'BEDFORD'", SiteOrgRestriction.getSiteRestrictionClause(wilson, "BEDFORD"));
        assertEquals(Arrays.asList("BEDFORD"), sites(SiteOrgRestriction.getSiteOrgWhere(1, wilson.getProfile(), true, "ASSET", wilson, "site")));
        assertEquals(Arrays.asList("BEDFORD"), sites(SiteOrgRestriction.getSiteOrgWhere(1, wilson.getProfile(), false, "ASSET", wilson, "site")));
        UserInfo admin = MXServer.getMXServer().getSystemUserInfo();
        assertEquals(Arrays.asList("BEDFORD", "NASHUA"), sites(SiteOrgRestriction.getSiteOrgWhere(1, admin.getProfile(), false, "ASSET", admin, "site")));
    }
}
