/*
 * Drives two asset dialogs through a WebSession over HTTP, checking the rendered pages and, for
 * the move dialog, the rows it writes. Each test signs in and opens a record with openRecord, then
 * sends events with get in the order a user would click: open the dialog, set values, apply, and
 * confirm. The static connection helper asks the running MXServer for a database connection under
 * the system user's key. JobsDatabase.first then reads what the dialog saved.
 */
package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.server.MXServer;
import psdi.webclient.WebSession;

/** The asset dialogs of the Assets and Receiving applications, each over HTTP in its own session. */
public class AssetDialogsTest extends WebSession
{
    /**
     * Opens a new connection on each call, and the move test calls it once per assertion.
     */
    private static Connection connection() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        return server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
    }

    /** The Move/Modify Assets dialog (MoveAssetBean): its user, custodian and specification defaults reach the asset. */
    @Test
    public void theMoveDialogsCustodianAndSpecificationDefaultsAreSavedWithTheAsset() throws Exception
    {
        openRecord("wilson", "asset", "COMP500");
        get("?event=MOVEASSET&targetid=tb_moveasset");
        get("?event=setvalue&targetid=usercustDefaultTable_newdfltperson-textbox&value=RAMSEY");
        get("?event=setvalue&targetid=usercustDefaultTable_newdfltiscustodian-textbox&value=Y");
        // The applied default appears in the dialog's table as the person followed by two flags,
        // isuser then iscustodian, as the query below confirms. The custodian value Y entered
        // above is rendered as 1 and the user flag as 0.
        assertTrue(get("?event=applyusercustdfld&targetid=MOVEASSET_applyusercust").contains("<td>RAMSEY</td><td>0</td><td>1</td>"));
        get("?event=setvalue&targetid=attributesDefaultTable_newdfltassetattrid-textbox&value=PRESSURE");
        get("?event=setvalue&targetid=attributesDefaultTable_newdfltnumvalue-textbox&value=8");
        get("?event=applyattrdfld&targetid=MOVEASSET_applyattr");
        get("?event=dialogok&targetid=MOVEASSET_ok");
        // The defaults are checked in ASSETUSERCUST only after dialogok. The query joins personid,
        // isuser and iscustodian with spaces, so one string checks all three.
        assertEquals("RAMSEY 0 1", JobsDatabase.first(connection(), "select personid || ' ' || isuser || ' ' || iscustodian from assetusercust where assetnum = 'COMP500'"));
        // The 8 entered as text is read back from the numeric numvalue column as 8.0.
        assertEquals("8.0", JobsDatabase.first(connection(), "select numvalue from assetspec where assetnum = 'COMP500'"));
    }

    /** The Receiving application's Apply Item Assembly Structure dialog (ApplyIASBean) over a received rotating item's asset to create. */
    @Test
    public void theAssetToCreateTakesANumberAndTheNumberedAssetsOfItsStructuresRotatingItems() throws Exception
    {
        // Called before the session's first request opens receipt P2001.
        AssetsData.start();
        openRecord("wilson", "receipts", "P2001");
        get("?event=rotatingassets&targetid=tb_rotatingassets");
        get("?event=applyias&targetid=rotatingassets_applyias");
        // Auto-numbering every row of the applied structure returns the dialog page that is
        // scanned below.
        String applied = get("?event=applyIASAutoNumAll&targetid=applyias_autonum");
        // Captures the number given to the CMOTOR row: a numeric first cell, the item CMOTOR, then
        // the assigned number in the third cell.
        Matcher motor = Pattern.compile("<td>\\d+</td><td>CMOTOR</td><td>(\\d+)</td>").matcher(applied);
        // The page is also the failure message, so a mismatch shows what was rendered, and CFILTER
        // must not appear on it.
        assertTrue(applied, motor.find() && !applied.contains("CFILTER"));
        // OK without saving returns to the assets to create, which must list the captured number
        // followed by the cells RCOMP, CENTRAL and 1.
        String assets = get("?event=OKWithoutSave&targetid=applyias_ok");
        assertTrue(assets, assets.contains("<td>" + motor.group(1) + "</td><td>RCOMP</td><td>CENTRAL</td><td>1</td>"));
    }
}
