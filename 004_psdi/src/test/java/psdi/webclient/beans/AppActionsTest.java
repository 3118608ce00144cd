/*
 * Drives the toolbar actions of the Assets and Item Master applications through WebSession's get
 * and checks the pages that answer, plus the database rows behind them through db() and
 * JobsDatabase.first. The inherited cookie field carries one session across consecutive get calls,
 * so a test that calls get after open or act continues on the record that they opened. open and
 * act begin a new session and call AssetsData.start before each sign-in, which lets one test
 * switch users or records.
 */
package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.WebSession;

/** The toolbar actions of the Assets (AssetAppBean) and Item Master (ItemAppBean) applications, over HTTP. */
public class AppActionsTest extends WebSession
{
    /** Signs the user in anew and opens the application's record of that key. */
    private String open(String user, String app, String key) throws Exception
    {
        // Without the cookie, the sign-in that openRecord sends starts a new session instead of
        // continuing the previous user's or test's session.
        cookie = null;
        AssetsData.start();
        return openRecord(user, app, key);
    }

    /** Opens the record as the user and clicks the toolbar button of the action; the page that answers. */
    private String act(String user, String app, String key, String action) throws Exception
    {
        open(user, app, key);
        // The page that open returns is not used; the button's target id is tb_ plus the
        // lower-cased action, so SWAPASSET gives tb_swapasset.
        return get("?event=" + action + "&targetid=tb_" + action.toLowerCase());
    }

    /** The server's database. */
    private static Connection db() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // The connection uses the system user's connection key, so the checks read what the server
        // itself wrote.
        return server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
    }

    @Test
    public void anActionOnAMovedAssetIsRefusedAndOnAnotherOpensItsDialog() throws Exception
    {
        String refused = act("wilson", "asset", "COMP600", "SWAPASSET");
        // The refusal must come instead of the dialog, so the page must not hold the SWAPASSET
        // dialog's id.
        assertTrue(refused, refused.contains("Asset COMP600 was moved to another site.") && !refused.contains("id=\"SWAPASSET\""));
        String dialog = act("wilson", "asset", "GEN500", "SWAPASSET");
        assertTrue(dialog, dialog.contains("id=\"SWAPASSET\"") && dialog.contains("SWAPASSET_assetnum-label\">GEN500<"));
    }

    @Test
    public void deleteChecksTheMoveThenTheRightToDelete() throws Exception
    {
        // COMP600's move message is expected here, while SCRAP800 fails only on the right to
        // delete, which shows the move is checked first.
        assertTrue(act("wilson", "asset", "COMP600", "DELETE").contains("was moved to another site"));
        assertTrue(act("wilson", "asset", "SCRAP800", "DELETE").contains("You are not authorized to do this."));
        // The refused delete must leave the row: one before maxadmin's delete, zero after it.
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from asset where assetnum = 'SCRAP800'"));
        act("maxadmin", "asset", "SCRAP800", "DELETE");
        assertEquals("0", JobsDatabase.first(db(), "select count(*) from asset where assetnum = 'SCRAP800'"));
    }

    @Test
    public void aDuplicatedAssetIsSavedAsANewOneUnderItsNewNumber() throws Exception
    {
        open("wilson", "asset", "GEN500");
        assertTrue(get("?event=DUPLICATE&targetid=tb_duplicate").contains("main_description-textbox\"><input name=\"value\" value=\"Standby generator\""));
        String again = get("?event=SAVE&targetid=tb_save");
        // The first save of the copy is refused, and the message box is closed before the number
        // is changed.
        assertTrue(again, again.contains("A database error"));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        get("?event=setvalue&targetid=main_assetnum-textbox&value=H36GEN");
        get("?event=SAVE&targetid=tb_save");
        assertEquals("Standby generator", JobsDatabase.first(db(), "select description from asset where assetnum = 'H36GEN'"));
        // The original keeps exactly one row, so the save added H36GEN instead of renumbering
        // GEN500.
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from asset where assetnum = 'GEN500'"));
    }

    @Test
    public void meterActionsNeedMetersAndTheHistoryNeedsReadings() throws Exception
    {
        // PUMP100 is refused for both meter actions, each with its own message, while GEN500 shows
        // a RUNHOURS reading of 120.0.
        String noMeters = act("wilson", "asset", "PUMP100", "METREAD"), noReadings = act("wilson", "asset", "PUMP100", "METHIST");
        assertTrue(noMeters.contains("Asset PUMP100 has no meters.") && noReadings.contains("No readings were entered on the meters of asset PUMP100."));
        String history = act("wilson", "asset", "GEN500", "METHIST");
        assertTrue(history, history.contains("id=\"METHIST\"") && history.contains("<td>RUNHOURS</td><td class=\"numeric\" style=\"text-align:right\">120.0</td>"));
    }

    @Test
    public void aMeterGroupWhoseMetersShareASequenceNumberWarnsOnSaveWithTheResolution() throws Exception
    {
        open("wilson", "asset", "GEN500");
        get("?event=setvalue&targetid=actions_groupname-textbox&value=GENSET");
        assertTrue(get("?event=SAVE&targetid=tb_save").contains("Meters RUNHOURS and COLOR of meter group GENSET have the same sequence number 1."));
        // Closing the warning with answer 1 shows the resolution text, and the COLOR meter row
        // stays in place afterwards.
        assertTrue(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("Give each meter of the group its own sequence number"));
        assertEquals("1", JobsDatabase.first(db(), "select count(*) from assetmeter where assetnum = 'GEN500' and metername = 'COLOR'"));
    }

    @Test
    public void theWorkOrdersAndPMsOfTheAssetShowInTheirDialog() throws Exception
    {
        String dialog = act("wilson", "asset", "GEN500", "VIEWWOPM");
        assertTrue(dialog, dialog.contains("id=\"wopms_byasset\"") && dialog.contains("<td>1040</td>") && dialog.contains("<td>PM640</td>"));
    }

    @Test
    public void aWorkOrderWithAPredecessorShowsInTheWorkOrdersOfItsAsset() throws Exception
    {
        MXServer server = AssetsData.start();
        MboSetRemote wos = server.getMboSet("WORKORDER", server.getUserInfo("WILSON"));
        // Both work orders are added to one set, so the single save at the end writes them
        // together with the relationship.
        MboRemote drain = wos.add(), repair = wos.add();
        drain.setValue("description", "H33 drain the pump");
        repair.setValue("description", "H33 replace the impeller");
        for (MboRemote wo : new MboRemote[] {drain, repair}) wo.setValue("assetnum", "PUMP100");
        // The predecessor is named by drain's wonum, which is read before the save.
        repair.getMboSet("WOTASKRELATION").add().setValue("predwonum", drain.getString("wonum"));
        wos.save();
        String dialog = act("wilson", "asset", "PUMP100", "VIEWWOPM");
        assertTrue(dialog, dialog.contains("id=\"wopms_byasset\"") && dialog.contains("<td>H33 drain the pump</td>") && dialog.contains("<td>H33 replace the impeller</td>"));
    }

    @Test
    public void zeroingCostsOverTheWholeListAsksFirst() throws Exception
    {
        // No record is opened here, so ZEROYTD applies to the whole asset list and asks for
        // confirmation first.
        cookie = null;
        get("?username=wilson");
        get("?event=loadapp&value=asset");
        assertTrue(get("?event=ZEROYTD&targetid=tb_zeroytd").contains("records of the list. Continue?"));
        // Answer 4 leaves the ZEROYTD dialog closed, while answer 2 to the same question opens it,
        // listing GEN500 at 1200.0.
        assertFalse(get("?event=dialogclose&targetid=msgbox&msgreturn=4").contains("id=\"ZEROYTD\""));
        get("?event=ZEROYTD&targetid=tb_zeroytd");
        String dialog = get("?event=dialogclose&targetid=msgbox&msgreturn=2");
        assertTrue(dialog, dialog.contains("id=\"ZEROYTD\"") && dialog.contains("<td>GEN500</td><td class=\"numeric\" style=\"text-align:right\">1200.0</td>"));
    }

    @Test
    public void kitActionsSaveFirstAndCheckTheKitAndOrganizationsWaitForTheSave() throws Exception
    {
        // FANKIT is refused for both actions: ADDITEMS because it has no components, COPYIAS
        // because it is stocked in a storeroom.
        assertTrue(act("wilson", "item", "FANKIT", "ADDITEMS").contains("Kit FANKIT has no components"));
        assertTrue(act("wilson", "item", "FANKIT", "COPYIAS").contains("Kit FANKIT is stocked in a storeroom"));
        String structure = act("wilson", "item", "PUMPKIT", "COPYIAS");
        assertTrue(structure, structure.contains("id=\"COPYIAS\"") && structure.contains("<td>SEAL-20</td>"));
        // INSERT leaves a new unsaved item open in the same session, so ITEMORG asks for a save;
        // opened on PUMPKIT, it lists EAGLENA.
        act("wilson", "item", "PUMPKIT", "INSERT");
        assertTrue(get("?event=ITEMORG&targetid=tb_itemorg").contains("Save the item before you continue."));
        assertTrue(act("wilson", "item", "PUMPKIT", "ITEMORG").contains("<td>EAGLENA</td>"));
    }

    @Test
    public void theStatusOfAnObsoleteItemStays() throws Exception
    {
        cookie = null;
        AssetsData.start();
        get("?username=wilson");
        get("?event=loadapp&value=item");
        // The item list leaves obsolete items out, so OLDSEAL's row appears only after the filter
        // is cleared.
        openRow(get("?event=clearfilter&targetid=results_showlist"), "OLDSEAL");
        String refused = get("?event=STATUS&targetid=tb_status");
        assertTrue(refused, refused.contains("The status of an obsolete item cannot be changed.") && !refused.contains("id=\"STATUS\""));
        // A non-obsolete item, PUMP-10, opens the STATUS dialog.
        assertTrue(act("wilson", "item", "PUMP-10", "STATUS").contains("id=\"STATUS\""));
    }
}
