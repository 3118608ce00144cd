package psdi.app.mr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class MRLineJobTest
{
    @Test
    public void aLineTakesTheRequestsDefaultsAndItsCostDistribution() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboSetRemote mrs = server.getMboSet("MR", ui);
        MboRemote mr = mrs.add();
        for (String[] v : new String[][] {{"mrnum", "MR100"}, {"siteid", "BEDFORD"}, {"orgid", "EAGLENA"}, {"status", "WAPPR"}, {"gldebitacct", "6000-100"}}) mr.setValue(v[0], v[1]);
        MboRemote line = mr.getMboSet("MRLINE").add();
        line.setValue("itemnum", "PUMP-10");
        line.setValue("qty", 2.0);
        line.setValue("linecost", 50.0);
        mrs.save();
        assertEquals("1 SET1 6000-100 USD true", line.getString("mrlinenum") + " " + line.getString("itemsetid") + " " + line.getString("gldebitacct") + " " + line.getString("currencycode") + " " + line.getBoolean("directreq"));
        MboSetRemote lines = server.getMboSet("MRLINE", ui);
        lines.setWhere("mrnum = 'MR100'");
        MboRemote cost = lines.getMbo(0).getMboSet("MRCOST").getMbo(0);
        assertEquals("100.0 50.0 MR100 1", cost.getDouble("percentage") + " " + cost.getDouble("linecost") + " " + cost.getString("mrnum") + " " + cost.getString("mrlinenum"));
    }
}
