/*
 * Checks that setting location on a new LABTRANS row at BEDFORD drops a work order or asset that
 * does not fit the location, fills the open segments of the debit account, and refuses an unknown
 * location with invalidlocation.
 */
package psdi.app.labor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldLabTransLocationTest
{
    @Test
    public void locationDropsWorkOrderAndAssetElsewhereAndFillsTheDebitAccount() throws Exception
    {
        // The server is started through MXServer.main and then fetched with getMXServer.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        MboRemote trans = server.getMboSet("LABTRANS", server.getSystemUserInfo()).add();
        trans.setValue("siteid", "BEDFORD");
        trans.setValue("wonum", "1001");
        trans.setValue("assetnum", "PUMP100");
        trans.setValue("gldebitacct", "6100-???-??");
        // BR200 drops work order 1001 but keeps PUMP100, and the account's ??? and ?? are filled
        // to give 6100-200-BR.
        trans.setValue("location", "BR200");
        assertTrue(trans.isNull("wonum"));
        assertEquals("PUMP100", trans.getString("assetnum"));
        assertEquals("6100-200-BR", trans.getString("gldebitacct"));
        // BR210 then drops the asset, and the already filled account stays 6100-200-BR.
        trans.setValue("location", "BR210");
        assertTrue(trans.isNull("assetnum"));
        assertEquals("6100-200-BR", trans.getString("gldebitacct"));
        try
        {
            trans.setValue("location", "NOWHERE");
            fail("an unknown location was taken");
        }
        catch (MXException e)
        {
            assertEquals("invalidlocation", e.getErrorKey());
        }
    }
}
