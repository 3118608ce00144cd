/*
 * Reads SITE, its siteid attribute, an org lookup and a relation from the data dictionary. It then
 * inserts and removes dictionary rows over the server's connection and reloads the dictionary to
 * see the changes.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import psdi.server.MXServer;

public class MaximoDDTest
{
    @Test
    public void loadsTheDictionaryAndReloadsAnObject() throws Exception
    {
        MXServer.main(new String[0]);
        MaximoDD dd = MXServer.getMXServer().getMaximoDD();
        MboSetInfo site = dd.getMboSetInfo("SITE");
        assertEquals("SITEUID", site.getUniqueIDName());
        assertEquals("UPPER", site.getMboValueInfo("siteid").getMaxType());
        assertEquals("EAGLENA", dd.getOrgId("BEDFORD"));
        assertEquals("parentloggerid = :maxloggerid", dd.getMboSetInfo("MAXLOGGER").getRelationInfo("CHILDLOGGERS").getSqlExpr());
        // SITE starts without a description attribute, which the insert below adds.
        assertNull(site.getMboValueInfo("description"));

        Connection con = MXServer.getMXServer().getDBManager().getConnection(MXServer.getMXServer().getSystemUserInfo().getConnectionKey());
        // try-with-resources closes the statement, but the connection stays open.
        try (Statement s = con.createStatement())
        {
            s.execute("insert into maxattribute (objectname, attributename, attributeno, length, entityname, columnname) values ('SITE', 'DESCRIPTION', 4, 100, 'SITE', 'DESCRIPTION')");
            // The OBJECT: key with a lowercase name reloads SITE so that the new attribute
            // appears.
            dd.reload("OBJECT:site");
            assertNotNull(dd.getMboSetInfo("SITE").getMboValueInfo("description"));
            s.execute("delete from maxattribute where objectname = 'SITE' and attributename = 'DESCRIPTION'");
            // Reloading after the delete puts SITE back as it was for later tests.
            dd.reload("OBJECT:site");
            // the plain key reloads every domain
            s.execute("insert into maxdomain (domainid, domaintype, maxtype, length) values ('DDTESTDOM', 'SYNONYM', 'ALN', 10)");
            dd.reload("DOMAIN");
            assertNotNull(dd.getDomainInfo("DDTESTDOM"));
        }
    }
}
