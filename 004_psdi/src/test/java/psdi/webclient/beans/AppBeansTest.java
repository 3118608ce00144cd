package psdi.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URLEncoder;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.app.AssetsData;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.report.ReportDialogBeanHelper;
import psdi.webclient.WebSession;

/** The application beans' jobs, each over HTTP in its own session of the web client that the server start serves. */
public class AppBeansTest extends WebSession
{
    /** The report file dialog of the Reports application (ReportRoiListBean, ReportDovListBean, ReportDoiListBean). */
    @Test
    public void listsTheUsersReportOutputQueriesAndQueryOutputNewestFirst() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=reports");
        String dialog = get("?event=reportFilesREPORTS&targetid=reportFilesREPORTS_open");
        // report output: the user's own files, newest first, described by their report
        int wocost = dialog.indexOf("wocost.1.wilson.roi"), assetlist = dialog.indexOf("assetlist.1.wilson.roi");
        assertTrue(dialog, wocost > 0 && assetlist > wocost && dialog.contains("Work order costs"));
        assertFalse(dialog.contains("wocost.1.maxadmin.roi"));
        // queries with their output format, and the user's query output described by its query
        assertTrue(dialog.contains("WILSON.woopen.dov") && dialog.contains("PDF"));
        assertTrue(dialog.contains("WILSON.assetq.dov.1.roi") && dialog.contains("Assets by status"));
        assertFalse(dialog.contains("MAXADMIN.assetq.dov.1.roi"));
        // a report server address that is no URL is an error, not a missing control
        java.util.Properties config = MXServer.getMXServer().getConfig();
        String server = config.getProperty("mxe.report.actuate.iServer");
        config.setProperty("mxe.report.actuate.iServer", "reports");
        try
        {
            new ReportDialogBeanHelper().getReportJobList(null, null);
            fail("a job list came from no report server");
        }
        catch (MXException e)
        {
            assertEquals("remoteexception", e.getErrorKey());
        }
        finally
        {
            config.setProperty("mxe.report.actuate.iServer", server);
        }
    }

    /** An Assets application action (AssetAppBean). */
    @Test
    public void anActionChecksTheAssetFirstAndOpensItsDialogOnlyWhenTheCheckPasses() throws Exception
    {
        assertTrue(openRecord("wilson", "asset", "PUMP100").contains("value=\"PUMP100\""));
        // PUMP100 has no rotating item: the structure cannot be applied, and the message says why
        assertTrue(get("?event=APPLYIAS&targetid=tb_applyias").contains("Asset PUMP100 has no rotating item."));
        get("?event=dialogclose&targetid=msgbox_ok");
        // it has not been moved: the move dialog opens on it
        String dialog = get("?event=MOVEASSET&targetid=tb_moveasset");
        assertTrue(dialog.contains("id=\"MOVEASSET\"") && !dialog.contains("msgbox"));
    }

    /** The Assets application's Move/Modify Assets dialog (MoveAssetBean). */
    @Test
    public void theMoveDialogAppliesItsDefaultLocationToTheAssetAndMovesIt() throws Exception
    {
        openRecord("wilson", "asset", "TRUCK1");
        get("?event=MOVEASSET&targetid=tb_moveasset");
        get("?event=setvalue&targetid=MOVEASSET_dfltnewsite-textbox&value=BEDFORD");
        get("?event=setvalue&targetid=MOVEASSET_dfltnewlocation-textbox&value=BR210");
        assertTrue(get("?event=applymoveloc&targetid=MOVEASSET_applyloc").contains("<td>BR210</td>"));
        get("?event=dialogok&targetid=MOVEASSET_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("BR210", JobsDatabase.first(con, "select location from asset where assetnum = 'TRUCK1'"));
        assertEquals("BR210", JobsDatabase.first(con, "select toloc from assettrans where assetnum = 'TRUCK1' and toloc = 'BR210'"));
        JobsDatabase.run(con, "update asset set location = 'BR100' where assetnum = 'TRUCK1'");
    }

    /** The Assets application's Apply Item Assembly Structure dialog (ApplyIASBean). */
    @Test
    public void theStructureDialogListsTheStructureOfTheAssetsRotatingItem() throws Exception
    {
        openRecord("wilson", "asset", "RPUMP1");
        String dialog = get("?event=APPLYIAS&targetid=tb_applyias");
        assertTrue(dialog, dialog.contains("id=\"APPLYIAS\"") && dialog.contains("<td>RPUMP</td>") && !dialog.contains("IMPELLER"));
    }

    /** The Actual CIs application's Create Authorized CI dialog (CreateAuthorizedCIBean); the class refused first does not stay in its relationship for the next. */
    @Test
    public void anActualCIIsPromotedIntoTheClassThatItsTemplateGives() throws Exception
    {
        openRecord("wilson", "actci", "DISC-SRV9");
        assertTrue(get("?event=createauthci&targetid=tb_createauthci").contains("value=\"SERVER\""));
        get("?event=setvalue&targetid=createauthci_ciclassid-textbox&value=LINUXSRV");
        assertTrue(get("?event=dialogok&targetid=createauthci_ok").contains("is used with actual CIs, so it cannot be the class of an authorized CI"));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        get("?event=setvalue&targetid=createauthci_ciclassid-textbox&value=SERVER");
        get("?event=setvalue&targetid=createauthci_copyattributes-textbox&value=Y");
        get("?event=dialogok&targetid=createauthci_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("SERVER LINUX", JobsDatabase.first(con, "select c.classstructureid || ' ' || s.alnvalue from ci c, cispec s where c.cinum = 'DISC-SRV9' and s.cinum = c.cinum"));
    }

    /** The class of Create Authorized CI must be a class (MAXTableDomain over the relationship CICLASSID). */
    @Test
    public void aClassThatDoesNotExistIsRefused() throws Exception
    {
        openRecord("wilson", "actci", "DISC-SRV9");
        get("?event=createauthci&targetid=tb_createauthci");
        String refused = get("?event=setvalue&targetid=createauthci_ciclassid-textbox&value=NOSUCH");
        assertTrue(refused, refused.contains("NOSUCH is not a valid value: no CLASSSTRUCTURE record holds it."));
    }

    /** The Assets application's Report Downtime dialog (DowntimeReportBean). */
    @Test
    public void reportedDowntimeGoesIntoTheAssetsStatusHistoryWithItsHours() throws Exception
    {
        openRecord("wilson", "asset", "FAN200");
        get("?event=downtime&targetid=tb_downtime");
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        get("?event=setvalue&targetid=downtime_startdate-textbox&value=" + URLEncoder.encode(f.format(new Date(0)), "UTF-8"));
        get("?event=setvalue&targetid=downtime_enddate-textbox&value=" + URLEncoder.encode(f.format(new Date(7200000)), "UTF-8"));
        get("?event=setvalue&targetid=downtime_code-textbox&value=BROKEN");
        get("?event=dialogok&targetid=downtime_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("BROKEN", JobsDatabase.first(con, "select code from assetstatus where assetnum = 'FAN200' and isrunning = 0"));
        assertEquals("2.0", JobsDatabase.first(con, "select downtime from assetstatus where assetnum = 'FAN200' and isrunning = 1"));
        // opened again it starts empty: OK with an end and no start is refused naming the field, the dialog stays,
        // and nothing more is written
        get("?event=downtime&targetid=tb_downtime");
        get("?event=setvalue&targetid=downtime_enddate-textbox&value=" + URLEncoder.encode(f.format(new Date()), "UTF-8"));
        assertTrue(get("?event=dialogok&targetid=downtime_ok").contains("A value is required for the STARTDATE field."));
        assertTrue(get("?event=dialogclose&targetid=msgbox&msgreturn=1").contains("id=\"downtime\""));
        // cancelled, its entries go: opened again it shows no end
        get("?event=dialogcancel&targetid=downtime_cancel");
        assertTrue(get("?event=downtime&targetid=tb_downtime").contains("downtime_enddate-textbox\"><input name=\"value\" value=\"\""));
        assertEquals("2", JobsDatabase.first(con, "select count(*) from assetstatus where assetnum = 'FAN200'"));
    }

    /** The Item Master application (ItemAppBean). */
    @Test
    public void theItemListLeavesObsoleteItemsOutAndANewItemIsOfTypeItem() throws Exception
    {
        AssetsData.start();
        get("?username=wilson");
        String list = get("?event=loadapp&value=item");
        assertTrue(list, list.contains("<td>PUMP-10</td>") && !list.contains("OLDSEAL"));
        assertTrue(get("?event=INSERT&targetid=tb_insert").contains("value=\"ITEM\""));
    }

    /** A new item saved from its page is added to the storeroom chosen in Add Items to Storeroom (AddItemsToStoreBean). */
    @Test
    public void aNewItemIsSavedAndAddedToTheStoreroomChosen() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=item");
        get("?event=INSERT&targetid=tb_insert");
        get("?event=setvalue&targetid=main_itemnum-textbox&value=BOLT-77");
        get("?event=SAVE&targetid=tb_save");
        Matcher crib = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>TOOLCRIB<").matcher(get("?event=ADDITEMS&targetid=tb_additems"));
        assertTrue(crib.find());
        get("?event=selectrecord&targetid=ADDITEMS_table&value=" + crib.group(1));
        get("?event=dialogok&targetid=ADDITEMS_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("TOOLCRIB BEDFORD", JobsDatabase.first(con, "select location || ' ' || siteid from inventory where itemnum = 'BOLT-77'"));
    }

    /** Add Items to Storeroom adds nothing for a user whom the Item Master application does not grant ADDITEMS. */
    @Test
    public void addingAnItemToAStoreroomNeedsTheApplicationsAddItemsOption() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=item");
        get("?event=INSERT&targetid=tb_insert");
        get("?event=setvalue&targetid=main_itemnum-textbox&value=BOLT-78");
        get("?event=SAVE&targetid=tb_save");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        JobsDatabase.run(con, "delete from applicationauth where app = 'ITEM' and optionname = 'ADDITEMS'");
        try
        {
            Matcher crib = Pattern.compile("value=(\\d+)\">&gt;</a> </td><td>TOOLCRIB<").matcher(get("?event=ADDITEMS&targetid=tb_additems"));
            assertTrue(crib.find());
            get("?event=selectrecord&targetid=ADDITEMS_table&value=" + crib.group(1));
            assertTrue(get("?event=dialogok&targetid=ADDITEMS_ok").contains("You are not authorized to do this."));
            assertEquals("0", JobsDatabase.first(con, "select count(*) from inventory where itemnum = 'BOLT-78'"));
        }
        finally
        {
            JobsDatabase.run(con, "insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'ITEM', 'ADDITEMS')");
        }
    }

    /** The Start Center Templates application's portlet layouts (LayoutBean). */
    @Test
    public void aTemplatesPortletsShowByColumnAndRowAndOneDeletedTakesItsLabels() throws Exception
    {
        String layouts = openRecord("wilson", "sctemplate", "Maintenance planners");
        int favorites = layouts.indexOf("FAVORITES"), inbox = layouts.indexOf("INBOX"), bboard = layouts.indexOf("BBOARD");
        assertTrue(layouts, 0 < favorites && favorites < inbox && inbox < bboard);
        get("?event=toggledeleterow&targetid=layouts&value=1");
        get("?event=SAVE&targetid=tb_save");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("0 0", JobsDatabase.first(con, "select (select count(*) from layout where portletid = 'INBOX') || ' ' || count(*) from portletlabel"));
    }

    /** The Assets application's classification tree for the asset's Classification field (SearchClassificationBean). */
    @Test
    public void theNodeChosenInTheClassificationTreeBecomesTheClass() throws Exception
    {
        openRecord("wilson", "asset", "PUMP100");
        assertTrue(get("?event=classify&targetid=main_classstructureid-textbox").contains("<td>SERVER</td>"));
        String tree = get("?event=selectnode&targetid=classify_tree&value=2");
        assertTrue(tree, tree.contains("<td>LINUXSRV</td>") && !tree.contains("<td>SERVER</td>"));
    }

    /** The Assets application's attribute search for the Rotating Item field (SearchAttributeBean). */
    @Test
    public void theAttributeSearchOfAFieldTakesAttributesAndClearsThem() throws Exception
    {
        openRecord("wilson", "asset", "PUMP100");
        get("?event=attrsearch&targetid=main_itemnum-textbox");
        assertTrue(get("?event=setvalue&targetid=attrsearch_newassetattrid-textbox&value=FLOW").contains("<td>FLOW</td>"));
        String cleared = get("?event=clearSearch&targetid=attrsearch_clear");
        assertTrue(cleared, cleared.contains("id=\"attrsearch\"") && !cleared.contains("<td>FLOW</td>"));
    }

    /** The Locations application's Manage Systems dialog (ManageSystemBean). */
    @Test
    public void aNewSystemBesideTheSitesPrimaryOneIsSaved() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=location");
        assertTrue(get("?event=managesystems&targetid=tb_managesystems").contains("<td>PIPES</td>"));
        get("?event=addrow&targetid=managesystems_new");
        // a system without its name (a key) is refused
        assertTrue(get("?event=dialogok&targetid=managesystems_ok").contains("A value is required for the SYSTEMID field."));
        get("?event=dialogclose&targetid=msgbox&msgreturn=1");
        get("?event=setvalue&targetid=managesystems_newsystemid-textbox&value=STEAM");
        get("?event=setvalue&targetid=managesystems_newdescription-textbox&value=Steam");
        // the site keeps its one primary system, so the dialog saves the new system and closes
        assertTrue(get("?event=dialogok&targetid=managesystems_ok").contains("id=\"mainrec\""));
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("0", JobsDatabase.first(con, "select primarysystem from locsystem where systemid = 'STEAM' and siteid = 'BEDFORD'"));
        JobsDatabase.run(con, "delete from locsystem where systemid = 'STEAM'");
    }

    /** The Locations application's Search by Attributes dialog (SearchAttributeQbeBean). */
    @Test
    public void theAttributeSearchListsTheLocationsWhoseSpecificationsHoldTheAttribute() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=location");
        get("?event=searchattr&targetid=tb_searchattr");
        get("?event=setvalue&targetid=searchattr_newassetattrid-textbox&value=VOLTAGE");
        String list = get("?event=dialogok&targetid=searchattr_ok");
        assertTrue(list, list.contains("<td>BR200</td>") && list.contains("<td>BR210</td>") && !list.contains("<td>BR100</td>"));
    }

    /** The integration controls dialog (IfaceControlDialogBean). */
    @Test
    public void aControlAddedByTypeOpensItsDetailAndIsSavedWithThatType() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=ifacectrl");
        assertTrue(get("?event=intcontrols&targetid=tb_intcontrols").contains("<td>NAMESEP</td>"));
        // a boolean control: the new row takes the type, and the boolean control's detail opens
        assertTrue(get("?event=addboolcontrol&targetid=intcontrols_addbool").contains("id=\"booleandetail\""));
        get("?event=dialogclose&targetid=booleandetail_close");
        get("?event=setvalue&targetid=intcontrols_newcontrol-textbox&value=SENDPO");
        get("?event=setvalue&targetid=intcontrols_extsysname-textbox&value=EXTSYS1");
        get("?event=dialogok&targetid=intcontrols_ok");
        MXServer server = MXServer.getMXServer();
        Connection con = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey());
        assertEquals("BOOLEAN", JobsDatabase.first(con, "select controltype from maxifacecontrol where ifacecontrol = 'SENDPO'"));
        JobsDatabase.run(con, "delete from maxifacecontrol where ifacecontrol = 'SENDPO'");
    }

    /** The Receiving application's Select Ordered Items dialog (SelOrdItemsBean). */
    @Test
    public void selectingOrderedItemsNeedsTheRightToReceiveAtThePurchaseOrdersSite() throws Exception
    {
        get("?username=wilson");
        get("?event=loadapp&value=receipts");
        // WILSON may read purchase orders but not receive: the dialog is refused
        String refused = get("?event=selorditem&targetid=tb_selorditem");
        assertTrue(refused.contains("You are not authorized to do this.") && !refused.contains("id=\"selorditem\""));
        cookie = null;
        get("?username=maxadmin");
        get("?event=loadapp&value=receipts");
        assertTrue(get("?event=selorditem&targetid=tb_selorditem").contains("id=\"selorditem\""));
    }
}
