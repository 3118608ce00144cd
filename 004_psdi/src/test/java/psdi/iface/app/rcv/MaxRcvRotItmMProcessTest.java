package psdi.iface.app.rcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.iface.mic.MicService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MaxRcvRotItmMProcessTest
{
    /**
     * Wraps the given asset elements in one MATRECTRANS with a receipt quantity of 2 and processes
     * it as external system EXTSYS1 under the system user; any MXException from processing reaches
     * the caller.
     */
    private static void receive(String assets) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        String xml = "<SyncMXRCVROTITM><MXRCVROTITMSet><MATRECTRANS><PONUM>IF1001</PONUM><POLINENUM>3</POLINENUM><POSITEID>BEDFORD</POSITEID>"
                + "<RECEIPTQUANTITY>2</RECEIPTQUANTITY>" + assets + "</MATRECTRANS></MXRCVROTITMSet></SyncMXRCVROTITM>";
        ((MicService) server.lookup("MIC")).processExternalData(xml.getBytes("UTF-8"), "MXRCVROTITMInterface", "EXTSYS1", server.getSystemUserInfo());
    }

    @Test
    public void aRotatingItemsReceiptMustCarryOneAssetPerUnitReceivedAndMakesThem() throws Exception
    {
        // The server has to be started here so that getMXServer and the MIC lookup in receive have
        // a running server to use.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        JobsDatabase.run(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                "insert into item (itemid, itemnum, itemsetid, description, rotating) values (901, 'IFROT1', 'SET1', 'Rotating flow meter', 1)");
        try
        {
            // One asset for a quantity of 2 must be refused with assetrcptqtymustmatch.
            receive("<ASSET><SERIALNUM>S-1</SERIALNUM></ASSET>");
            fail();
        }
        catch (MXException e)
        {
            assertEquals("assetrcptqtymustmatch", e.getErrorKey());
        }
        try
        {
            // the receipt is written before its assets; an asset that fails takes it back
            receive("<ASSET><SERIALNUM>S-1</SERIALNUM></ASSET><ASSET><SERIALNUM>" + new String(new char[70]).replace('\0', '9') + "</SERIALNUM></ASSET>");
            fail();
        }
        catch (MXException e)
        {
            // The 70-character serial is longer than the field allows, so the second asset fails
            // validation.
            assertEquals("maximumlength", e.getErrorKey());
        }
        String count = "select count(*) from matrectrans where ponum = 'IF1001' and polinenum = 3";
        // Both refused messages leave zero receipt rows, which shows that the receipt written
        // before the failing asset was taken back.
        assertEquals("0", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), count));
        receive("<ASSET><SERIALNUM>S-1</SERIALNUM></ASSET><ASSET><SERIALNUM>S-2</SERIALNUM></ASSET>");
        assertEquals("1", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), count));
        assertEquals("IFROT1 S-1,IFROT1 S-2", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                "select listagg(itemnum || ' ' || serialnum, ',') within group (order by serialnum) from asset where itemnum = 'IFROT1'"));
        // With no ASSET elements the receipt is still accepted, and the count rises to 2.
        receive("");
        assertEquals("2", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), count));
        // two receipts in one message: each keeps its asset
        String noun = "<MATRECTRANS><PONUM>IF1001</PONUM><POLINENUM>3</POLINENUM><POSITEID>BEDFORD</POSITEID><RECEIPTQUANTITY>1</RECEIPTQUANTITY>"
                + "<ASSET><SERIALNUM>S-N</SERIALNUM></ASSET></MATRECTRANS>";
        ((MicService) server.lookup("MIC")).processExternalData(("<SyncMXRCVROTITM><MXRCVROTITMSet>" + noun.replace("S-N", "S-3") + noun.replace("S-N", "S-4")
                + "</MXRCVROTITMSet></SyncMXRCVROTITM>").getBytes("UTF-8"), "MXRCVROTITMInterface", "EXTSYS1", server.getSystemUserInfo());
        // Each MATRECTRANS in the message has a quantity of 1 and exactly one asset, so both
        // serials are stored.
        assertEquals("S-3,S-4", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()),
                "select listagg(serialnum, ',') within group (order by serialnum) from asset where serialnum in ('S-3', 'S-4')"));
        // on a server whose numbers group with a dot, the quantity of the message is still 2
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try
        {
            receive("<ASSET><SERIALNUM>S-5</SERIALNUM></ASSET><ASSET><SERIALNUM>S-6</SERIALNUM></ASSET>");
        }
        finally
        {
            // The default locale is restored in finally so the German setting cannot leak into
            // later code in the same JVM.
            java.util.Locale.setDefault(locale);
        }
        // The count is 1 + 1 from the earlier single receipts, plus 2 from the two-receipt
        // message, plus 1 from the German-locale message, giving 5.
        assertEquals("5", JobsDatabase.first(server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()), count));
    }
}
