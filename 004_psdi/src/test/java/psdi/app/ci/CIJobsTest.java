/*
 * Checks configuration item relations and specifications against the demo data: relation rules and
 * cardinality refusing saves, the parent and ancestor fields and history rows written on add and
 * delete, and specification history kept on change and add.
 */
package psdi.app.ci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CIJobsTest
{
    private static MXServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = AssetsData.start();
    }

    /**
     * Returns the first CI with this cinum, as read by the system user.
     */
    private static MboRemote ci(String cinum) throws Exception
    {
        MboSetRemote set = server.getMboSet("CI", server.getSystemUserInfo());
        set.setWhere("cinum = '" + cinum + "'");
        return set.getMbo(0);
    }

    /**
     * Adds one relation from the source and saves it. Returns null on success, or the error key
     * after reset drops the refused row, so the next call starts from a clean set.
     */
    private static String relate(MboRemote source, String relation, String target) throws Exception
    {
        MboSetRemote relations = source.getMboSet("SOURCERELATIONS");
        MboRemote added = relations.add();
        added.setValue("sourceci", source.getString("cinum"));
        added.setValue("targetci", target);
        added.setValue("relationnum", relation);
        try
        {
            relations.save();
            return null;
        }
        catch (MXException e)
        {
            relations.reset();
            return e.getErrorKey();
        }
    }

    @Test
    public void relationsFollowTheRulesAndKeepHistory() throws Exception
    {
        assertNull(relate(ci("APP1"), "RUNSON", "SRV1"));
        // A second RUNSON target for APP1 is refused with ViolationOfCardinality, and SRV1 RUNSON
        // APP1 is refused with RelationRuleViolation1.
        assertEquals("ViolationOfCardinality", relate(ci("APP1"), "RUNSON", "SRV2"));
        assertEquals("RelationRuleViolation1", relate(ci("SRV1"), "RUNSON", "APP1"));
        assertNull(relate(ci("RACK1"), "CONTAINS", "SRV3"));
        MboRemote contains = ci("RACK1").getMboSet("SOURCERELATIONS").getMbo(0);
        assertEquals("RACK1", contains.getString("parentci"));
        assertEquals("RACK1", contains.getString("ancestorci"));
        MboSetRemote his = server.getMboSet("CIRELATIONHIS", server.getSystemUserInfo());
        // The two saved relations give two history rows started by MAXADMIN.
        his.setWhere("startdate is not null and changeby = 'MAXADMIN'");
        assertEquals(2, his.count());
        // Deleting the CONTAINS relation closes its history row with an end date. The reset is
        // needed for the new where clause to be read.
        contains.delete();
        contains.getThisMboSet().save();
        his.setWhere("sourceci = 'RACK1' and targetci = 'SRV3' and relationnum = 'CONTAINS' and enddate is not null");
        his.reset();
        assertEquals(1, his.count());
    }

    @Test
    public void specificationChangesAreKeptAsHistory() throws Exception
    {
        // Changing SRV1's first specification and adding a second one, numbered 2, leave three
        // history rows in ID order: the old value closed with an end date, then UNIX, then RAM.
        MboRemote spec = ci("SRV1").getMboSet("CISPEC").getMbo(0);
        spec.setValue("alnvalue", "UNIX");
        spec.getThisMboSet().save();
        MboRemote added = ci("SRV1").getMboSet("CISPEC").add();
        assertEquals(2, added.getInt("displaysequence"));
        added.setValue("assetattrid", "RAM");
        added.setValue("numvalue", 64);
        added.getThisMboSet().save();
        MboSetRemote his = server.getMboSet("CISPECHIS", server.getSystemUserInfo());
        his.setWhere("cinum = 'SRV1'");
        his.setOrderBy("cispechisid");
        assertEquals(3, his.count());
        assertNotNull(his.getMbo(0).getDate("enddate"));
        assertEquals("UNIX", his.getMbo(1).getString("alnvalue"));
        assertEquals("RAM", his.getMbo(2).getString("assetattrid"));
    }
}
