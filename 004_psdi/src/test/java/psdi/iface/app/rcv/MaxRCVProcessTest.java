package psdi.iface.app.rcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.iface.mic.MicService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxRCVProcessTest
{
    /**
     * The action text is spliced into the MATRECTRANS start tag, so it is either empty or begins
     * with a space; the remark is always dock 2.
     */
    private static void receive(String action, String issueType, String qty) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        String xml = "<SyncMXRECEIPT><MXRECEIPTSet><MATRECTRANS" + action + "><PONUM>IF1001</PONUM><POLINENUM>1</POLINENUM><POSITEID>BEDFORD</POSITEID>"
                + "<ISSUETYPE>" + issueType + "</ISSUETYPE><RECEIPTQUANTITY>" + qty + "</RECEIPTQUANTITY><REMARK>dock 2</REMARK></MATRECTRANS></MXRECEIPTSet></SyncMXRECEIPT>";
        ((MicService) server.lookup("MIC")).processExternalData(xml.getBytes("UTF-8"), "MXRECEIPTInterface", "EXTSYS1", server.getSystemUserInfo());
    }

    @Test
    public void inboundReceiptsAndReturnsOfAPoLineTakeTheSignOfTheirIssueType() throws Exception
    {
        MXServer.main(new String[0]);
        // A receipt of -3 and a return of 2 are stored as 3 and -2, so the sign comes from the
        // issue type.
        receive("", "RECEIPT", "-3");
        receive("", "RETURN", "2");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("RECEIPT 3 COMP dock 2 PUMP100,RETURN -2 COMP dock 2 PUMP100", JobsDatabase.first(con, "select listagg(issuetype || ' ' || cast(receiptquantity as int) || ' ' || status"
                + " || ' ' || remark || ' ' || itemnum, ',') within group (order by matrectransid) from matrectrans where ponum = 'IF1001'"));
        // The received quantity is 3 - 2 = 1.
        assertEquals("1", JobsDatabase.first(con, "select cast(receivedqty as int) from poline where ponum = 'IF1001' and polinenum = 1"));
        // a receipt deleted, or of an issue type that the ISSUETYP domain does not hold, is refused
        for (String[] refused : new String[][] {{" action='Delete'", "RECEIPT", "invalidActionInd"}, {"", "RECIEPT", "unsupportedrcpttype"}})
            try
            {
                // fail throws an AssertionError, which the MXException catch does not take, so a
                // written receipt fails the test.
                receive(refused[0], refused[1], "1");
                fail("a receipt was written: " + refused[1]);
            }
            catch (MXException e)
            {
                assertEquals(refused[2], e.getErrorKey());
            }
    }

    @Test
    public void anInspectedReceiptOfOneLineLeavesTheWaitingReceiptOfAnotherLine() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        // Both lines order 5 of PUMP100 with inspectionrequired set to 1.
        JobsDatabase.run(con, "insert into po (poid, ponum, siteid, orgid, status) values (nextval('poseq'), 'IF1002', 'BEDFORD', 'EAGLENA', 'APPR')",
                "insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, unitcost, inspectionrequired) values"
                + " (nextval('polineseq'), 'IF1002', 1, 'BEDFORD', 'EAGLENA', 'PUMP100', 'ITEM', 5, 25.5, 1), (nextval('polineseq'), 'IF1002', 2, 'BEDFORD', 'EAGLENA', 'PUMP100', 'ITEM', 5, 25.5, 1)");
        for (String line : new String[] {"1</POLINENUM><RECEIPTQUANTITY>2", "2</POLINENUM><INSPECTED>1</INSPECTED><ACCEPTEDQTY>1</ACCEPTEDQTY><REJECTQTY>0</REJECTQTY><RECEIPTQUANTITY>1"})
            ((MicService) server.lookup("MIC")).processExternalData(("<SyncMXRECEIPT><MXRECEIPTSet><MATRECTRANS><PONUM>IF1002</PONUM><POSITEID>BEDFORD</POSITEID><POLINENUM>" + line
                    + "</RECEIPTQUANTITY></MATRECTRANS></MXRECEIPTSet></SyncMXRECEIPT>").getBytes("UTF-8"), "MXRECEIPTInterface", "EXTSYS1", server.getSystemUserInfo());
        assertEquals("1 2 WINSP,2 1 COMP", JobsDatabase.first(con, "select listagg(polinenum || ' ' || cast(receiptquantity as int) || ' ' || status, ',') within group (order by polinenum)"
                + " from matrectrans where ponum = 'IF1002'"));
    }
}
