/*
 * Backs a non-persistent record where a user builds a list report. It tracks which attributes of
 * which objects in a chosen object structure are picked as columns, then passes the columns, the
 * sort and group levels and the relationships in use to the BIRT report admin service. Picked
 * attributes live both in the USERREPORTCOL set and in selectedAttributes, keyed by object id, and
 * the two change together. initializeObjectStructureInfo fills the structure lookups on the first
 * toggle, and the parent, child, duplicate and relationship checks all read the objectStructure
 * set it loads. add must run first, because it counts the numbered sort and group fields that
 * bound every level loop.
 */
package psdi.app.report.virtual;

import com.ibm.tivoli.maximo.report.birt.admin.ReportAdminServiceRemote;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportDataColumnInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateReportRelationshipInfo;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import psdi.app.report.ReportRemote;
import psdi.app.report.ReportUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class UserReport extends NonPersistentMbo implements UserReportRemote{

    /**
     * Maps an object id to the names of its attributes picked as columns. An id is present only
     * while at least one of its attributes is picked. isParentSelected, hasSelectedChildren,
     * isObjectDuplicate and isRelationshipUsed treat presence of a key as "this object is in the
     * report".
     */
    private HashMap<Integer, ArrayList<String>> selectedAttributes = new HashMap<Integer, ArrayList<String>>();
    /**
     * Object id to object name for each node of the object structure. When the structure has no
     * rows, key -1 maps to the report's own objectname, so createWhereClause still finds a name
     * for the default selectedObjectID of -1.
     */
    private HashMap<Integer, String> objectNameMap = new HashMap<Integer, String>();
    /**
     * Caches the category text per object id after the first column from that object is added, so
     * later columns of the same object reuse it.
     */
    private HashMap<Integer, String> categoryMap = new HashMap<Integer, String> ();
    /**
     * Object ids whose relationship cardinality, in its internal value, is not SINGLE. A node with
     * no cardinality is stored with an empty string.
     */
    private HashMap<Integer, String> restrictedJoinObjects = new HashMap<Integer, String> ();
    /**
     * The one restricted-join object currently allowed to contribute columns, or -1 when there is
     * none. toggleAttribute sets it on the first such pick and resets it when that object's last
     * column is removed.
     */
    private int restrictedJoinObjectID = -1;
    private String restrictedJoinType = "";
    /**
     * Object id whose attributes are currently being browsed; new columns are tagged with it, and
     * the available-attribute filter uses its name.
     */
    int selectedObjectID = -1;
    /**
     * Root node id of the structure (the row without parentobjid); it stays -1 until
     * initializeObjectStructureInfo has run.
     */
    int parentObjectID = -1;
    /**
     * Loaded lazily by initializeObjectStructureInfo on the first toggle; getCurrentObject and
     * isRelationshipUsed scan it.
     */
    private MboSetRemote objectStructure = null;
    /**
     * Numbers of SORT and GROUP attribute-name fields defined on USERREPORT. They are assigned
     * only in add, so a record that skipped add keeps 0 and every level loop does nothing.
     */
    private int maxSortLevels = 0;
    private int maxGroupLevels = 0;

    public UserReport(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }



    /**
     * Initialises a new record: flags the report name field, creates or locks the schedule
     * parameter row to an immediate run, and counts the sort and group levels from the data
     * dictionary.
     */
    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        setFieldFlag("reportname", 7L,true);
        disableScheduleFields(true);
        maxSortLevels = setLevelCount("sort");
        maxGroupLevels = setLevelCount("group");
    }

    //This method is used to add all the attributes of the current object to the selected columns set and removes all those added attributes from available attributes
    public void addAllAttributes() throws MXException, RemoteException {
        MboSetRemote attributeSet = this.getMboSet("MAXATTRIBUTE");
        for(int i = 0; i < attributeSet.count(); i++){
            MboRemote attribute = attributeSet.getMbo(0);
            if(attribute != null){
                this.toggleAttribute(attribute,true);
                this.getMboSet("MAXATTRIBUTE").remove(attribute);
            }
        }
        // The QBE is cleared and the set re-filtered with the now longer selected list, so the set
        // again shows only attributes not yet picked.
        attributeSet.resetQbe();
        this.updateAvailableAttributes();
    }

    //This method is used to remove all the attributes of the User Report
    public void removeAllAttributes() throws MXException, RemoteException {
        // Sort and group fields are cleared first, because they name columns that are about to be
        // removed.
        clearFields("group");
        clearFields("sort");
        MboSetRemote columnSet = this.getMboSet("USERREPORTCOL");
        // Removes index 0 until the set is empty, since each removal shifts the remaining rows
        // forward.
        while (columnSet.getSize() != 0) {
            columnSet.remove(0);
        }
        // The map, and the restricted-join state below, are reset so the next pick starts with no
        // parent or join constraints in force.
        this.selectedAttributes = new HashMap<Integer, ArrayList<String>>();
        //Call method for updating the available attributes field
        this.updateAvailableAttributes();
        restrictedJoinObjectID = -1;
        restrictedJoinType = "";
    }

    /**
     * Looks the attribute up under the report's main objectname, not the browsed object. When no
     * MAXATTRIBUTE row matches, the call does nothing.
     */
    public void toggleAttribute(String attributeName, boolean toBeAdded) throws MXException, RemoteException {
       MboRemote attribute = this.getMboFromNames(attributeName,this.getString("objectname"));
       if(attribute != null){
            this.toggleAttribute(attribute,toBeAdded);
       }
    }

    /**
     * Adds or removes one attribute as a column, keeping USERREPORTCOL, selectedAttributes and the
     * restricted-join state in step. On add, for an object other than the main one in a
     * structure-based report, the browsed object's parent must have columns, only one
     * restricted-join object may be used, and a second node with the same object name is rejected.
     * On remove, a field used in sort or group is rejected, as is an object's last column while
     * its child nodes have columns. Later columns are then renumbered and the available list
     * refreshed.
     */
    public void toggleAttribute(MboRemote attribute, boolean toBeAdded) throws MXException, RemoteException {
        MboSetRemote columnSet = this.getMboSet("USERREPORTCOL");
        String attributeName = attribute.getString("attributename");
        String objectName = attribute.getString("objectname");
        String reportObject = this.getString("reportobject");
        // Structure lookups must exist before any of the checks below run.
        if(objectStructure == null){
            this.initializeObjectStructureInfo();
        }
        if(toBeAdded){
            //check for relationships with current selected object and duplicate objects...
            if(!reportObject.equalsIgnoreCase("") && !objectName.equalsIgnoreCase(this.getString("objectName"))){
                // The parent test uses selectedObjectID, that is, the parent of the object being
                // browsed, not one derived from the attribute record.
                if(!objectName.equalsIgnoreCase(this.getString("objectname")) && !isParentSelected(selectedObjectID)){
                    throw new MXApplicationException("reports","ParentNotSelected");
                }
                else if(restrictedJoinObjects.containsKey(selectedObjectID)){
                    String joinType = restrictedJoinObjects.get(selectedObjectID);
                    if(restrictedJoinObjectID < 0){
                        restrictedJoinObjectID = selectedObjectID;
                        restrictedJoinType = joinType;
                    }
                    else if(joinType.equalsIgnoreCase("MULTIPLE")){
                        if(restrictedJoinObjectID != selectedObjectID){
                            //Check the join type already in use to pick the message
                            if(restrictedJoinType.equalsIgnoreCase("MULTIPLE")){
                                throw new MXApplicationException("reports","MultipleJoinExists");
                            }
                            throw new MXApplicationException("reports","UndefinedJoinsExist");
                        }
                    } else if( restrictedJoinObjectID != selectedObjectID){
                        throw new MXApplicationException("reports","UndefinedJoinsExist");
                    }
                }
                // Checked after the join rules, and only for objects other than the main one.
                if(isObjectDuplicate()){
                    throw new MXApplicationException("reports","DuplicateObjectSelected");
                }
            }
            //It is to be added. Add it to the selected columns set & selectedAttribute hashmap
            String description = attribute.getString("title");
            // columnorder is the set size after addAtEnd, so orders are 1-based: with 3 existing
            // columns the new one gets 4.
            MboRemote column = columnSet.addAtEnd();
            column.setValue("attributename", attributeName, 11L);
            column.setValue("objectname", objectName, 11L);
            column.setValue("description", description, 11L);
            column.setValue("columnorder", columnSet.getSize(), 11L);
            column.setValue("objectid", this.selectedObjectID, 11L);
            // Without a report object every column takes the app description. Otherwise the
            // structure node's description is used, falling back to the app description when it is
            // empty, and the choice is cached per object id.
            if(reportObject.equalsIgnoreCase("")){
                column.setValue("category", this.getString("appDescription"));
            }
            else if(!categoryMap.containsKey(selectedObjectID)){
                String category = attribute.getString("maxintobjdetail.description");
                if(category==null || category.equalsIgnoreCase("")){
                    column.setValue("category", this.getString("appdescription"));
                    categoryMap.put(selectedObjectID, this.getString("appdescription"));
                }
                else{
                    column.setValue("category", category);
                    categoryMap.put(selectedObjectID, category);
                }
            }
            else {
                column.setValue("category", categoryMap.get(selectedObjectID));
            }
            //Add the object and attribute to the structure holding selected objects & attributes
            if(selectedAttributes.containsKey(selectedObjectID))
            {
                selectedAttributes.get(selectedObjectID).add(attributeName);
            }
            else
            {

                selectedAttributes.put(selectedObjectID, new ArrayList<String>());
                selectedAttributes.get(selectedObjectID).add(attributeName);
            }
        }
        else{//To be removed
            // The object id is read from the passed record rather than from selectedObjectID, so
            // the removal targets the object the column was added under.
            int objectID = attribute.getInt("objectid");
            //Check if the attributes is in group/sort attribute
            if(this.isGroupOrSortField(attribute)){
                throw new MXApplicationException("reports","FieldUsedInSortOrGroup");
            }
            //Check if object attributes have any children. If yes then throw an error...
            if(!reportObject.equalsIgnoreCase("") && selectedAttributes.get(objectID).size()==1 && this.hasSelectedChildren(objectID)){
                throw new MXApplicationException("reports","HasSelectedChildren");
            }
            //Remove from columns set and renumber the following columns
            boolean reorderCols = false;
            // After a match at i is removed, the row now at i is the one that followed, and it and
            // every later row get columnorder i+1. Example: removing index 1 from orders 1,2,3,4
            // leaves 1,2,3. Removing the last row sets nothing.
            for(int i = 0; i < columnSet.getSize(); i++){
                MboRemote colRemote = columnSet.getMbo(i);
                if(colRemote.getString("attributename").equalsIgnoreCase(attributeName) &&
                   colRemote.getInt("objectid") == objectID){
                    columnSet.remove(i);
                    if(i < columnSet.getSize()) reorderCols = true;
                }
                if(reorderCols){
                    colRemote = columnSet.getMbo(i);
                    colRemote.setValue("columnorder", (i+1), 11L);
                }
            }
            //Remove from the selectedAttribute map
             if(selectedAttributes.get(objectID).size() == 1)
             {
                selectedAttributes.remove(objectID);
                // Dropping the key frees the restricted-join slot if this object held it, so
                // another restricted object can be picked.
                if(restrictedJoinObjectID == objectID)
                {
                    restrictedJoinObjectID = -1;
                    restrictedJoinType = "";
                }
             }
             else
             {
                selectedAttributes.get(objectID).remove(attributeName);
             }
             //Call method for updating the available attributes field
             this.updateAvailableAttributes();


        }


    }

    /**
     * Loads every MAXINTOBJDETAIL row of the report's object structure and builds the lookups: id
     * to name, the root id (which also becomes the browsed object), and the ids whose translated
     * cardinality is not SINGLE.
     */
    private void initializeObjectStructureInfo() throws MXException, RemoteException {
        //Get the object structure for all child objects.
        SqlFormat sqf = new SqlFormat("intobjectname=:1");
        sqf.setObject(1, "maxintobjdetail", "objectname", this.getString("reportobject"));
        objectStructure = this.getMboSet("$MAXINTOBJDETAIL", "MAXINTOBJDETAIL", sqf.format());
        if(objectStructure.count()==0)
        {
            objectNameMap.put(-1, this.getString("objectname"));
        }
        MboRemote object = null;
        // getMbo returns null past the last row, which ends the loop.
        for(int i = 0; (object = objectStructure.getMbo(i)) != null; i++){
            String objectName = object.getString("objectname");
            int objectID = object.getInt("objectID");
            objectNameMap.put(objectID, objectName);
            if(object.isNull("parentobjid")){
                parentObjectID = objectID;
                selectedObjectID = objectID;
            }
            String cardinality = object.getString("maxrelationshipcard.cardinality");
            if(!cardinality.equalsIgnoreCase("")){
                // The displayed value is turned into its internal value so it compares with SINGLE
                // and MULTIPLE; an empty value is left as is and is therefore stored as
                // restricted.
                cardinality = getTranslator().toInternalString("RPTCARDINALITY", cardinality);
            }
            if(!cardinality.equalsIgnoreCase("SINGLE")){
                restrictedJoinObjects.put(objectID, cardinality);
            }
        }
    }

    /**
     * Returns true when any direct child node, from MAXINTOBJDETAIL_CHILDRN, of the given object
     * has picked columns. Returns false when the id is not in the structure.
     */
    private boolean hasSelectedChildren(int objectID) throws MXException, RemoteException {
        //Get the object from the set in the memory that has the given object id
        MboRemote currentObject = this.getCurrentObject(objectID);
        //If we don't find the object stop right here/return false
        if(currentObject == null)
        {
            return false;
        }
        //Get the children of the object, and then check the attributes map
        //If it has the attribute that we are removing, return true.
        MboSetRemote childrenSet = currentObject.getMboSet("MAXINTOBJDETAIL_CHILDRN");
        MboRemote child = null;
        for(int i = 0; (child = childrenSet.getMbo(i)) != null; i++){
            int childObjectID = child.getInt("objectid");
            if(selectedAttributes.containsKey(childObjectID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the parent node of the given object has at least one picked column.
     * Returns false when the object id is not in the structure.
     */
    private boolean isParentSelected(int objectID) throws MXException, RemoteException {
        //Get the object from the set in the memory that has the given object id
        MboRemote currentObject = this.getCurrentObject(objectID);
        //If we don't find the object stop right here/return false
        if(currentObject == null)
        {
            return false;
        }
        //Get the parent object of the object and then check the attributes map
        //If it has the attribute that we are adding, return true/false accordingly.
        Integer parentobjid = currentObject.getInt("parentobjid");
        if(selectedAttributes.containsKey(parentobjid)){
            return true;
        }
        return false;
    }

    /**
     * Linear scan of the structure by objectid. If nothing matches, the loop ends on the null from
     * getMbo, so null is returned.
     */
    private MboRemote getCurrentObject(int objectID) throws MXException, RemoteException {
         MboRemote currentObject = null;
         for(int i = 0; (currentObject = objectStructure.getMbo(i)) != null; i++)
        {
            if(currentObject.getInt("objectid") == objectID)
            {
                break;
            }
        }
         return currentObject;
    }

    private boolean isRelationshipUsed(MboRemote relationship) throws MXException, RemoteException {
        //A relationship is used when a selected object of the object structure
        //has the relationship's parent and child
        MboRemote intObjDetail = null;
        // Matching is by names, with the parent name taken from objectNameMap via parentobjid, so
        // any selected node with that parent and child name pair counts.
        for(int i = 0; (intObjDetail = objectStructure.getMbo(i)) != null; i++)
        {
            String osChild = intObjDetail.getString("objectname");
            String osParent = objectNameMap.get(intObjDetail.getInt("parentobjid"));
            if(selectedAttributes.containsKey(intObjDetail.getInt("objectid")) &&
               relationship.getString("parent").equalsIgnoreCase(osParent) &&
               relationship.getString("child").equalsIgnoreCase(osChild))
            {
               return true;
            }

        }
        return false;
    }


    /**
     * Rebuilds the MAXATTRIBUTE filter from the browsed object and its picked names; reset makes
     * the set re-query with it.
     */
    public void updateAvailableAttributes() throws MXException, RemoteException {
        MboSetRemote attributeSet = this.getMboSet("MAXATTRIBUTE");
        //Get the where clause for filtering information.
        //We have to construct the where clause and set it for the record.
        String where = this.createWhereClause();
        SqlFormat sqf = new SqlFormat(where);
        attributeSet.setWhere(sqf.format());
        attributeSet.reset();
    }

    //Where clause for the attributes of the selected object that are not yet selected
    private String createWhereClause() {
        StringBuffer where = new StringBuffer("objectname = '" + objectNameMap.get(selectedObjectID) + "'");
        if(selectedAttributes != null && selectedAttributes.containsKey(selectedObjectID)){
            StringBuffer whereClause = new StringBuffer();
            //If the object is used then get all the attributes used for that object
            //and add to the where clause
            for(Iterator<String> it = selectedAttributes.get(selectedObjectID).iterator(); it.hasNext();){
                whereClause.append(",'" + it.next() + "'");
            }
            whereClause.deleteCharAt(0);
            where.append(" and attributename not in ("+whereClause.toString()+")");
            return where.toString();
        }
        return where.toString();
    }

    /**
     * Rebuilds USERREPORTCOL in ascending columnorder. Rows marked for deletion are removed and
     * the rest copied to a temp set, with their orders collected. The orders are sorted, and
     * position i1 is overwritten with the temp copy holding the i1-th smallest order, renumbered
     * i1+1. Example: orders 2,1,3 become the rows that had 1,2,3, numbered 1,2,3. The row objects
     * stay in place; only their values move.
     */
    public void reorderColumns() throws MXException, RemoteException {
        MboSetRemote columnSet = this.getMboSet("USERREPORTCOL");
        MboSetRemote tempColumnSet = this.getMboSet("$TempReportColumnSet","USERREPORTCOL", "1=2");
        int[] columnorders = new int[columnSet.getSize()];
        //Remove the columns marked for deletion and copy the rest to the temp set
        int i = 0;
        while (i < columnSet.getSize()) {
        MboRemote mbo = columnSet.getMbo(i);
            if (mbo != null) {
                if (mbo.toBeDeleted()) {
                    columnSet.remove(i);
                } else {
                    mbo.blindCopy(tempColumnSet);
                    // Index i is read after any removals, so the array holds the surviving rows'
                    // orders without gaps.
                    columnorders[i] = columnSet.getMbo(i).getInt("columnorder");
                    i++;
                }
            } else {
                break;
            }
        }
        // The array was sized before the deletions, so only the first getSize() slots hold orders
        // and only they are sorted.
        Arrays.sort(columnorders, 0, columnSet.getSize());
        //Now for each column order retrieve the column from tempcolumnset insert to the original set
        //at position i
        for(int i1 = 0; i1 < columnSet.getSize(); i1++ ){
           //get the feature with column order as the given int value
           for(int j = 0; j < tempColumnSet.getSize(); j++){
               MboRemote tempColumn = tempColumnSet.getMbo(j);
               if(tempColumn.getInt("columnorder") == columnorders[i1]){
                   MboRemote column = columnSet.getMbo(i1);
                   column.setValue("attributename", tempColumn.getString("attributename"), 11L);
                   column.setValue("objectname", tempColumn.getString("objectname"), 11L);
                   column.setValue("description", tempColumn.getString("description"), 11L);
                   column.setValue("category", tempColumn.getString("category"), 11L);
                   column.setValue("objectid", tempColumn.getInt("objectid"), 11L);
                   column.setValue("columnorder", (i1+1), 11L);
                   // Removing the matched temp row lets equal columnorder values map to different
                   // rows.
                   tempColumnSet.remove(j);
                   break;
               }
           }
        }
        tempColumnSet.clear();
    }

    /**
     * Example: app ASSET and user ADMIN give asset_admin.rptdesign. If that name is taken in the
     * app, it becomes asset_admin1.rptdesign or the next free number.
     */
    public String getDefaultReportName() throws MXException, RemoteException {
        String defaultReportName = getString("appname") + "_" + getUserName() + ".rptdesign";
        defaultReportName = defaultReportName.toLowerCase();
        if(this.isDuplicateReportName(defaultReportName)){
            defaultReportName = this.suggestUniqueName(defaultReportName);
        }
        return defaultReportName;
    }

    /**
     * Appends .rptdesign when the name lacks it, then checks for a duplicate within the app. The
     * first call throws to raise the prompt; when the call repeats, the stored answer selects
     * suggesting a unique name, clearing the name, or keeping it.
     */
    public void validateReportName() throws MXException, RemoteException {
        String reportName = this.getString("reportName");
        if(!reportName.endsWith(".rptdesign")){
            reportName+=".rptdesign";
            setValue("reportname",reportName, 11L);
        }
        //Check if it is duplicate name/title within the application.
        //If so then ask user for the save option
        if(this.isDuplicateReportName(reportName)){
            UserInfo userInfo = getUserInfo();
            int userInput = MXApplicationYesNoCancelException.getUserInput("FldUserReportReportName", MXServer.getMXServer(), userInfo);

            switch(userInput) {
                case -1:
                    //No answer yet, ask the user
                    throw new MXApplicationYesNoCancelException("FldUserReportReportName", "reports", "reportNameExists");
                case 2:
                    //Suggest Unique Report Name
                    setValue("reportname", this.suggestUniqueName(), 11L);
                    break;
                case 4:
                    //Clear the report name
                    setValueNull("reportname", 11L);
                    break;
                default:
                    break;
                }
        }
    }

    /**
     * Counts REPORT rows with this exact name in this record's app; any count above zero is a
     * duplicate.
     */
    public boolean isDuplicateReportName(String reportName) throws MXException, RemoteException {
        String sql = "reportname = :1 and appname = :2";
        SqlFormat sqf = new SqlFormat(this.getUserInfo(),sql);
        sqf.setObject(1, "REPORT", "REPORTNAME", reportName);
        sqf.setObject(2,"REPORT", "APPNAME", this.getString("appname"));
        MboSetRemote reportSet = this.getMboSet("$doesReportNameExist","REPORT",sqf.format());
        int rptCount = reportSet.count();
        reportSet = this.getMboSet("$doesReportNameExist","REPORT","1=2");
        return (rptCount > 0);
    }

    public String suggestUniqueName() throws MXException, RemoteException {
        return this.suggestUniqueName(this.getString("reportname"));
    }

    /**
     * Keeps the text before the first dot and appends 1, 2, and so on until no report in the app
     * has that name. Example: my.report.rptdesign is tried as my1.rptdesign, then my2.rptdesign.
     * The loop ends only on a free name.
     */
    public String suggestUniqueName(String reportName) throws MXException, RemoteException {
        String app=	this.getString("appname");
        SqlFormat sqf = new SqlFormat("appname = :1");
        sqf.setObject(1, "REPORT", "APPNAME", app);
        MboSetRemote reportSet = this.getMboSet("$doesReportNameExist","REPORT",sqf.format());
        boolean unique = false;
        int i = 0;
        while(!unique){
            i ++;
            String[] reportNameSegments = reportName.split("\\.");
            String testReportName = reportNameSegments[0] + i + ".rptdesign";
            reportSet.setQbe("reportname", testReportName);
            reportSet.reset();
            if(reportSet.count() == 0) {
                reportName = testReportName;
                unique = true;
            }
        }
        return reportName;
     }

   //This method is used to disable or enable report schedule fields
    public void disableScheduleFields(boolean disable) throws MXException, RemoteException {
        MboSetRemote scheduleSet = this.getMboSet("REPORTPARAMETER");
        MboRemote schedule = scheduleSet.getMbo(0);
        if(schedule == null){
            schedule = scheduleSet.add();
            String runType = this.getTranslator().toExternalDefaultValue("REPORTTYPES", "BIRT", this);
            schedule.setValue("runtype", runType, 11L);
        }
        if(disable){
            schedule.setValue("scheduletype", "immediate");
        }
        String []scheduleFields = new String[]{"scheduletype","oncedatetime","emailto","emailsubject","emailcomments","scheduledisp"};
        schedule.setFieldFlag(scheduleFields, 7L,disable);
    }


  /**
   * Orders the columns first so they are passed in display order. It then fills the list report
   * input with the app, name, main object, title, the where clause when savequery is set, and the
   * save flag. Each column gets the sort and group levels whose numbered header fields name its
   * object and attribute. Relationships follow, and the BIRT service builds the report.
   */
  public  void createReport() throws MXException, RemoteException {
      this.reorderColumns();
      ReportAdminServiceRemote ras = (ReportAdminServiceRemote)(MXServer.getMXServer().lookup("BIRTREPORT"));
      CreateListReportInputInfo reportInfo = new CreateListReportInputInfo();

      //Setting the application & report information...
      reportInfo.setAppName(this.getString("appname"));
      reportInfo.setName(this.getString("reportname"));
      reportInfo.setMboName(this.getString("objectname"));
      reportInfo.setDescription(this.getString("title"));
      reportInfo.setDisplayName(this.getString("title"));
      if(this.getBoolean("savequery")){
          reportInfo.setFixedQueryWhereClause(this.getString("whereclause"));
      }
      if(this.getBoolean("savereport")){
          reportInfo.setToBeSaved(true);
      }
      //Create a set for all the selected columns.
      MboSetRemote columnSet = this.getMboSet("USERREPORTCOL");
      for(int i = 0; i < columnSet.count(); i++){
          MboRemote column = columnSet.getMbo(i);
          if(column != null){
              String objectName = column.getString("objectname");
              String attributeName = column.getString("attributename");
              CreateListReportDataColumnInputInfo columnInfo = new CreateListReportDataColumnInputInfo();
              columnInfo.setMboName(objectName);
              columnInfo.setMboAttributeName(attributeName);
              columnInfo.setTitle(column.getString("description"));

              // Example: with sortattributename2 = DESCRIPTION and sortobjectname2 = ASSET, the
              // ASSET DESCRIPTION column gets sort level 2 and the direction in sortascending2.
              // Matching ignores case.
              for(int j = 1; j<= maxSortLevels; j++){
                  String attrField = "sortattributename" + j;
                  String objField = "sortobjectname" + j;
                  if(this.getString(attrField).equalsIgnoreCase(attributeName)
                          &&this.getString(objField).equalsIgnoreCase(objectName)){
                      columnInfo.setSortLevel(j);
                      columnInfo.setSortAscending(this.getBoolean("sortascending" + j)); 
                  }
              }
              for(int j = 1; j<= maxGroupLevels; j++){
                  String attrField = "groupattributename" + j;
                  String objField = "groupobjectname" + j;
                  if(this.getString(attrField).equalsIgnoreCase(attributeName)
                          &&this.getString(objField).equalsIgnoreCase(objectName)){
                      columnInfo.setGroupLevel(j);
                      columnInfo.setGroupAscending(this.getBoolean("groupascending" + j)); 
                  }
              }
              reportInfo.addDataColumnInputInfo(columnInfo);
          }
      }

      //All data column info are set. Lets set the relationships here.
      //Fill the relationships by same syntax as in above loop from maxRelationship mboset
      String where = "exists (select 1 from maxintobjdetail where relation = name and maxintobjdetail.intobjectname = :1 and parent in (select objectname from maxintobjdetail m where m.intobjectname = maxintobjdetail.intobjectname and maxintobjdetail.parentobjid = m.objectid))";
      SqlFormat sqf = new SqlFormat(where);
      sqf.setObject(1, "MAXINTOBJDETAIL", "INTOBJECTNAME", this.getString("reportobject"));

      MboSetRemote relationshipSet = this.getMboSet("$MAXRELATIONSHIP", "MAXRELATIONSHIP", sqf.format());
      for(int i = 0; i< relationshipSet.count(); i++){
          MboRemote relationship = relationshipSet.getMbo(i);
          if(relationship != null){
              String child = relationship.getString("child");

              // Only relationships whose child node has picked columns are sent, so unused joins
              // stay out of the report.
              if(isRelationshipUsed(relationship)){
                  String parent = relationship.getString("parent");
                  String whereClause = relationship.getString("whereclause");
                  // Only a dbjoinrequired value of 1 marks the join as required.
                  boolean required = relationship.getInt("dbjoinrequired") == 1;
                  CreateReportRelationshipInfo relationInfo = new CreateReportRelationshipInfo();
                  relationInfo.setParentObjectName(parent);
                  relationInfo.setChildObjectName(child);
                  relationInfo.setWhereClause(getQualifiedWhere(whereClause,parent,child));
                  relationInfo.setRequired(required);
                  reportInfo.addRelationshipInfo(relationInfo);
              }
          }
      }

      //Now create the report
      ras.createListReport(this.getUserInfo(), reportInfo);

  }

    /**
     * Every ":" becomes the lowercased parent name plus a dot, so "siteid=:siteid" with parent
     * ASSET becomes "siteid=asset.siteid". The result is then passed to ReportUtil.qualifyWhere
     * with the child name. On SQLException the trace is printed and the clause with only the
     * parent rewrite is returned.
     */
    private String getQualifiedWhere(String whereClause, String parent, String child) throws MXException, RemoteException {
        whereClause = whereClause.replaceAll(":", parent.toLowerCase() + ".");
        try{
            whereClause = ReportUtil.qualifyWhere(whereClause, child.toLowerCase());
        }catch(SQLException e){
            e.printStackTrace();
        }
        return whereClause;
    }


    /**
     * Binds reportname and appname from this record to find the saved REPORT row. Its base XML is
     * run through generateXML with an empty REPORTLOOKUP set.
     */
    public String getReportXML() throws MXException, RemoteException {
     String relation = "reportname=:reportname and appname=:appname";
        ReportRemote report = (ReportRemote) this.getMboSet("$CURRENTREPT", "REPORT", relation).getMbo(0);

        String presentationXML = report.getBaseReportXML();
        MboSetRemote lookupSet = this.getMboSet("$DUMMYSET","REPORTLOOKUP","1=2");

        presentationXML = report.generateXML(report, lookupSet, presentationXML);
        return presentationXML;

    }

    /**
     * Without a report object there is no structure root, so the browsed id is left unchanged.
     */
    public void setDefaultObjectID() throws MXException, RemoteException {
        if(isNull("reportObject")) return;
        this.selectedObjectID = parentObjectID;
    }


    public void setSelectedObjectID(int objectID) throws MXException, RemoteException {
        selectedObjectID = objectID;
    }

    public int getSelectedObjectID() throws MXException, RemoteException {
        return selectedObjectID;
    }

    /**
     * Stores the given map itself, so later changes by the caller are seen by toggleAttribute.
     */
    public void setCategoryMap(HashMap<Integer, String> categories) throws MXException, RemoteException {
        this.categoryMap = categories;
    }

    public HashMap<Integer, String> getCategoryMap() throws MXException, RemoteException {
        return this.categoryMap;
    }

    /**
     * For levels 1 to the level count, nulls the category, object, description and attribute
     * fields and resets ascending to true. With a count of 0 nothing is cleared.
     */
    public void clearFields( String fieldType) throws MXException, RemoteException {
        int maxLevel = this.getLevelCount(fieldType);
        for (int level=1; level < (maxLevel+1); level++){
        //clear all fields of this type here
             setValueNull(fieldType + "category" + level, 2L);
             setValueNull(fieldType + "objectname" + level, 2L);
             setValueNull(fieldType + "description" + level, 2L);
             setValueNull(fieldType + "description" + level, 2L);
             setValueNull(fieldType + "attributename" + level, 2L);
             setValueNull(fieldType + "attributename" + level, 2L);
             setValue(fieldType + "ascending" + level, true, 2L);
             setValue(fieldType + "ascending" + level, true, 2L);
        }
    }

    /**
     * Any type other than sort or group returns 0.
     */
    public int getLevelCount( String fieldType) throws MXException, RemoteException {
        int levelCount = 0;
        if(fieldType.equalsIgnoreCase("sort")){ 
            levelCount = maxSortLevels;
        }
        else if(fieldType.equalsIgnoreCase("group")){
             levelCount = maxGroupLevels;
        }
        return levelCount;
    }

     /**
      * Probes SORTATTRIBUTENAME1, 2, and so on until one is missing, then steps back one. Example:
      * fields 1 to 3 exist, so probe 4 fails and 3 is returned; if field 1 is missing, 0 is
      * returned.
      */
     private int setLevelCount( String fieldType) throws MXException, RemoteException {
         MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo("USERREPORT");
         MboValueInfo mvi;
         int level = 1;
         mvi = msi.getAttribute((fieldType.toUpperCase() + "ATTRIBUTENAME" + level));
         while(mvi != null)
         {
             mvi = msi.getAttribute((fieldType.toUpperCase() + "ATTRIBUTENAME" + ++level));
         }
         level--;
         return level;
    }

    /**
     * Filters MAXATTRIBUTE to one uppercased object and attribute pair and takes the first row. It
     * then clears the filter and resets, so afterwards the set is unfiltered until
     * updateAvailableAttributes runs.
     */
    private MboRemote getMboFromNames(String attributeName, String objectName) throws MXException, RemoteException {
        MboSetRemote attributeSet = this.getMboSet("MAXATTRIBUTE");
        SqlFormat sqf = new SqlFormat("objectname = :1 and attributename = :2");
        sqf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName.toUpperCase());
        sqf.setObject(2, "MAXATTRIBUTE", "ATTRIBUTENAME", attributeName.toUpperCase());
        attributeSet.setWhere(sqf.format());
        attributeSet.reset();
        MboRemote attribute = attributeSet.getMbo(0);
        //remove the attribute where clause...
        attributeSet.setWhere("");
        attributeSet.reset();

        return attribute;
    }

    /**
     * Compares the record's object and attribute names, ignoring case, against each numbered level
     * of the given type. Returns true on the first match.
     */
    public boolean isGroupOrSortField(MboRemote attribute, String fieldType) throws MXException, RemoteException {
        int levelCount = this.getLevelCount(fieldType);
        // lets figure how many fields for groups and sorts
        // should be in the sort and group loops below
        for(int i = 1; i < (levelCount+1) ; i++){
            String selectedObject = this.getString(fieldType + "objectname" + i);
            String selectedAttribute = this.getString(fieldType + "attributename" + i);
            String testObject = attribute.getString("objectname");
            String testAttribute = attribute.getString("attributename");
            if(selectedObject.equalsIgnoreCase(testObject) && selectedAttribute.equalsIgnoreCase(testAttribute)){
                    return true;
            }

        }
        return false;

    }

    private boolean isGroupOrSortField(MboRemote attribute) throws MXException, RemoteException {
        return this.isGroupOrSortField(attribute, "sort") || this.isGroupOrSortField(attribute, "group");
    }

    /**
     * Looks only at reports with no userid and an exact match on the trimmed title within this
     * app.
     */
    public boolean hasDuplicateReportTitle() throws MXException, RemoteException {
        MboSetRemote reportSet = getMboSet("$doesTitleExistInApp", "REPORT", "userid is null");
        reportSet.setQbeExactMatch(true);
        reportSet.setQbe(new String[] {"DESCRIPTION","APPNAME"}, new String[] {getString("title").trim(), getString("appname")});

        reportSet.reset();
        if(reportSet.count() > 0) return true;
        return false;
    }

    /**
     * Returns the reportid of the current user's report with the same trimmed title in this app,
     * or -1 when there is none.
     */
    public int getDuplicateReportId() throws MXException, RemoteException {
        int reportid = -1;
        MboSetRemote reportSet = getMboSet("$doesTitleExistForUser", "REPORT");
        reportSet.setQbeExactMatch(true);
        reportSet.setQbe(new String[] {"DESCRIPTION","APPNAME","USERID"}, new String[] {getString("title").trim(), getString("appname"), getUserInfo().getUserName()});

        reportSet.reset();
        MboRemote report = reportSet.getMbo(0);
        if (report != null)
            reportid = report.getInt("reportid");
        return reportid;
    }

   /**
    * Returns false when the browsed node already has columns. Otherwise it returns true if another
    * node with columns has the same object name. Example: ASSET appears as ids 2 and 5; with
    * columns from 2, browsing 5 and picking an attribute throws DuplicateObjectSelected.
    */
   private boolean isObjectDuplicate() throws MXException, RemoteException {
       if(selectedAttributes.containsKey(selectedObjectID)){
           return false;
       }
       for(Iterator it = selectedAttributes.keySet().iterator(); it.hasNext();){
           Integer testObjectID = (Integer)it.next();
           if(this.objectNameMap.get(selectedObjectID).equalsIgnoreCase(this.objectNameMap.get(testObjectID)))
               return true;
       }
       return false;


   }
}
