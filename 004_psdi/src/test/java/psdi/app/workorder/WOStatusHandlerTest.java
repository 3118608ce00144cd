package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WOStatusHandlerTest
{
    @Test
    public void approvalKeepsTheEstimatesAndHistoryAndRefusesEarlierDates() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        wos.setWhere("wonum = '1003'");
        WO wo = (WO) wos.getMbo(0);
        wo.changeStatus("APPR", null, "Parts on hand");
        assertEquals("APPR", wo.getString("status"));
        assertEquals("APPR", wo.getString("firstapprstatus"));
        assertEquals(6.0, wo.getDouble("estatapprlabhrs"), 0.001);
        wos.save();

        MboSetRemote history = server.getMboSet("WOSTATUS", server.getSystemUserInfo());
        history.setWhere("wonum = '1003'");
        assertEquals("APPR", history.getMbo(0).getString("status"));
        assertEquals("Parts on hand", history.getMbo(0).getString("memo"));
        expect(wo, "WSCH", null, "wsch");
        expect(wo, "INPRG", new SimpleDateFormat("yyyy-MM-dd").parse("2023-12-31"), "statusdate");
        assertEquals("APPR", wo.getString("status"));
    }

    @Test
    public void aNewWorkOrderRunsFromWaitingToClosedWithItsHistory() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        assertEquals("WAPPR BEDFORD EAGLENA", wo.getString("status") + " " + wo.getString("siteid") + " " + wo.getString("orgid"));
        assertNotNull(wo.getDate("statusdate"));
        String wonum = wo.getString("wonum");
        MboSetRemote same = server.getMboSet("WORKORDER", server.getSystemUserInfo());
        same.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        assertTrue(wonum, same.isEmpty());
        wos.save();
        for (String status : new String[] {"APPR", "INPRG", "COMP"})
        {
            wo.changeStatus(status, null, null);
            wos.save();
        }
        assertNotNull(wo.getDate("actstart"));
        wo.getMboSet("LABTRANS").add().setValue("wonum", wonum);
        wos.save();
        expect(wo, "CLOSE", null, "unapprovedlabtrans");
        wo.getMboSet("LABTRANS").getMbo(0).setValue("genapprservreceipt", true);
        wos.save();
        same.reset();
        wo = (WO) same.getMbo(0);
        wo.changeStatus("CLOSE", null, null);
        same.save();
        MboSetRemote history = server.getMboSet("WOSTATUS", server.getSystemUserInfo());
        history.setWhere(new SqlFormat(wo, "wonum = :wonum").format());
        history.setOrderBy("wostatusid");
        String statuses = "";
        for (int i = 0; history.getMbo(i) != null; i++) statuses += history.getMbo(i).getString("status") + " ";
        assertEquals("WAPPR APPR INPRG COMP CLOSE ", statuses);
    }

    @Test
    public void completingARepairResetsTheContinuousMetersOfTheAsset() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote types = server.getMboSet("WORKTYPE", server.getSystemUserInfo());
        MboRemote type = types.add();
        type.setValue("worktype", "RP");
        type.setValue("orgid", "EAGLENA");
        type.setValue("type", "REPAIR");
        types.save();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        wo.setValue("assetnum", "GEN500");
        try
        {
            wo.setValue("worktype", "ZZ");
            fail("ZZ was taken");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        wo.setValue("worktype", "RP");
        MboRemote hours = wo.getMboSet("ASSET").getMbo(0).getMboSet("ASSETMETER").getMbo(0);
        hours.setValue("sincelastrepair", 75);
        hours.setValue("sincelastinspect", 20);
        for (String status : new String[] {"APPR", "INPRG", "COMP"})
        {
            wo.changeStatus(status, null, null);
            wos.save();
        }
        MboSetRemote meters = server.getMboSet("ASSETMETER", server.getSystemUserInfo());
        meters.setWhere("assetnum = 'GEN500'");
        assertEquals("0.0 20.0", meters.getMbo(0).getString("sincelastrepair") + " " + meters.getMbo(0).getString("sincelastinspect"));
    }

    @Test
    public void aRefusedMoveTellsWhyWithTheOrderAndItsStatus() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        WO wo = (WO) wos.add();
        wo.setValue("wonum", "H35T1");
        wos.save();
        wo.changeStatus("INPRG", null, null);
        wos.save();
        try
        {
            wo.changeStatus("APPR", null, null);
            fail("APPR was taken");
        }
        catch (MXException e)
        {
            assertEquals("BMXAA8022E - Work order H35T1 in status INPRG cannot be approved.", e.getMessage());
        }
    }

    private static void expect(WO wo, String status, Date date, String key) throws Exception
    {
        try
        {
            wo.changeStatus(status, date, null);
            fail(status + " was taken");
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }
}
