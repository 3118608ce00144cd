/*
 * Tests of material request lines. The first checks the defaults a new line takes from its
 * request, and its cost distribution. The second follows an approved request that references a
 * purchase contract through the reorder service to a requisition. That test builds the contract,
 * its line and its schedule first, then the request, then the MR pad, and checks what the PR line
 * carries over.
 */
package psdi.app.mr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.app.AssetsData;
import psdi.app.contract.ContractLineRemote;
import psdi.app.inventory.Reorder;
import psdi.app.inventory.ReorderService;
import psdi.app.inventory.ReorderSetRemote;
import psdi.app.pr.PRRemote;
import psdi.app.pr.PRSetRemote;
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
        // gldebitacct 6000-100 on the header is the account the line is expected to take.
        for (String[] v : new String[][] {{"mrnum", "MR100"}, {"siteid", "BEDFORD"}, {"orgid", "EAGLENA"}, {"gldebitacct", "6000-100"}}) mr.setValue(v[0], v[1]);
        MboRemote line = mr.getMboSet("MRLINE").add();
        line.setValue("itemnum", "PUMP-10");
        line.setValue("qty", 2.0);
        line.setValue("linecost", 50.0);
        // One save writes request and line; status is never set, yet WAPPR is expected.
        mrs.save();
        // Expects line number 1, item set SET1 although only itemnum was given, the header's
        // account, currency USD and directreq true.
        assertEquals("WAPPR 1 SET1 6000-100 USD true", mr.getString("status") + " " + line.getString("mrlinenum") + " " + line.getString("itemsetid") + " " + line.getString("gldebitacct") + " " + line.getString("currencycode") + " " + line.getBoolean("directreq"));
        MboSetRemote lines = server.getMboSet("MRLINE", ui);
        lines.setWhere("mrnum = 'MR100'");
        // The line is read back from a new MRLINE set, and its first MRCOST row is checked.
        MboRemote cost = lines.getMbo(0).getMboSet("MRCOST").getMbo(0);
        assertEquals("100.0 50.0 MR100 1", cost.getDouble("percentage") + " " + cost.getDouble("linecost") + " " + cost.getString("mrnum") + " " + cost.getString("mrlinenum"));
    }

    @Test
    public void anApprovedRequestWithAContractReferenceGivesARequisitionOfThatContract() throws Exception
    {
        MXServer server = AssetsData.start();
        UserInfo ui = server.getSystemUserInfo();
        MboSetRemote contracts = server.getMboSet("PURCHVIEW", ui);
        MboRemote contract = contracts.add();
        // The contract is WAPPR, and its shipvia H34TRUCK is expected on the PR header.
        for (String[] v : new String[][] {{"contractnum", "H34C1"}, {"orgid", "EAGLENA"}, {"contracttype", "PURCHASE"}, {"status", "WAPPR"}, {"shipvia", "H34TRUCK"}})
            contract.setValue(v[0], v[1]);
        MboRemote contractLine = contract.getMboSet("CONTRACTLINE").add();
        for (String[] v : new String[][] {{"itemnum", "SEAL-20"}, {"itemsetid", "SET1"}, {"orderqty", "50"}, {"linecost", "100"}}) contractLine.setValue(v[0], v[1]);
        ((ContractLineRemote) contractLine).createSchedule();
        contractLine.getMboSet("SCHPURCHVIEW").getMbo(0).getMboSet("SCHEDULELINE").add();
        contracts.save();
        MboSetRemote mrs = server.getMboSet("MR", ui);
        MboRemote mr = mrs.add();
        // The request is made with status APPR set directly.
        for (String[] v : new String[][] {{"mrnum", "H34MR1"}, {"siteid", "BEDFORD"}, {"orgid", "EAGLENA"}, {"status", "APPR"}, {"gldebitacct", "6000-100"}}) mr.setValue(v[0], v[1]);
        MboRemote line = mr.getMboSet("MRLINE").add();
        // The contract references are H34C1, revision 0 and the contractid of the contract saved
        // above, with a quantity of 6 at 2.
        for (String[] v : new String[][] {{"itemnum", "SEAL-20"}, {"qty", "6"}, {"unitcost", "2"}, {"contractrefnum", "H34C1"}, {"contractrefrev", "0"},
                {"contractrefid", contract.getString("contractid")}}) line.setValue(v[0], v[1]);
        mrs.save();
        // The pad is built from this request alone.
        ReorderSetRemote pad = ((ReorderService) server.lookup("REORDER")).getReorderSetForMR(false, (MRRemote) mr);
        Reorder row = (Reorder) pad.getMbo(0);
        row.processVendorAndCost(false, 0);
        PRSetRemote prs = (PRSetRemote) server.getMboSet("PR", ui);
        PRRemote pr = row.generatePRHeader(prs);
        row.generatePRLine(pr, false);
        prs.save();
        pad.cancelReorder();
        MboRemote prLine = pr.getMboSet("PRLINE").getMbo(0);
        assertEquals("H34TRUCK H34MR1 1 6.0 " + contractLine.getString("contractlineid") + " " + contractLine.getString("SCHPURCHVIEW.scheduleid") + " 100.0",
                pr.getString("shipvia") + " " + prLine.getString("mrnum") + " " + prLine.getString("mrlinenum") + " " + prLine.getDouble("orderqty") + " "
                + prLine.getString("contreflineid") + " " + prLine.getString("scheduleid") + " " + prLine.getMboSet("PRCOST").getMbo(0).getDouble("percentage"));
    }
}
