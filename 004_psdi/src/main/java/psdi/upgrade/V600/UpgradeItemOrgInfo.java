/*
 * Creates the missing itemorginfo rows, one for each pair of item and organization that share an
 * item set, then commits. insertItemOrgInfo selects the pairs that have no row yet and gets their
 * account values from getGLAccount and getControlAcc. It builds one insert statement that fills in
 * the active status, the current date and the configured defaults of the other itemorginfo
 * columns. How the id is assigned depends on getDbIn(): a database sequence for 1 and for the
 * fallback branch, or ids counted here for 2, with maxsequence updated afterwards.
 */
package psdi.upgrade.V600;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.configure.CommonShell;
import psdi.configure.UpgConstants;
import psdi.configure.UpgTemplate;
import psdi.configure.Util;

public class UpgradeItemOrgInfo extends UpgTemplate implements UpgConstants
{
    public UpgradeItemOrgInfo(CommonShell commonshell) throws Exception {
        super(commonshell);
    }

    @Override
    public boolean process() throws Exception
    {
        // Every pair is inserted first and committed after; process returns true unless an
        // exception escapes.
        insertItemOrgInfo();
        doSql("commit");
        return true;
    }

    public void insertItemOrgInfo() throws Exception
    {
        ResultSet resultSet = null;
        Statement statement = getDbConnection().createStatement();
        // Joins each organization to each item in the same item set and drops pairs already in
        // itemorginfo, so a second run inserts only what is still missing. For example, item X in
        // set S1, shared by orgs A and B, with a row only for A, yields one insert for (X, S1, B).
        String selectSql = "select i.itemnum, i.itemsetid, o.orgid, i.commoditygroup, i.outside  from organization o, item i   where i.itemsetid = o.itemsetid    and not exists ( select 1 from itemorginfo c \t    \t\t     where i.itemnum = c.itemnum                       and o.itemsetid = c.itemsetid \t\t\t\t\t   and o.orgid = c.orgid)";
        PreparedStatement insertStatement = null;
        // These are the columns the insert sets itself, so they are kept out of the configured
        // extra columns and cannot appear twice.
        String excludeClause = " attributename not in ( 'ITEMORGINFOID', 'ITEMNUM', 'ITEMSETID', 'ORGID',  'GLACCOUNT', 'CONTROLACC', 'STATUS', 'STATUSDATE' ) ";
        // Both helpers run the same filter ordered by attributename, so the nth extra column lines
        // up with the nth default value. Each string starts with a comma, or is empty when no
        // attribute has a default.
        String additionalCols = getAdditionalDefinedCols("itemorginfo", excludeClause);
        String additionalDefaults = getAdditionalDefinedColDefaults("itemorginfo", excludeClause);
        // The status value that maps to ACTIVE in the ITEMSTATUS domain is placed in the SQL as a
        // quoted literal, the same for every row.
        String activeStatus = getUtil().selectString("select value from synonymdomain where domainid= 'ITEMSTATUS' and maxvalue = 'ACTIVE'");
        String dateDefault = getUtil().getNativeDateDefault();
        String insertSql = "";
        // Stays null until the first row on getDbIn() == 2 and then holds the last id assigned.
        String nextId = null;
        // 1 = Oracle sequence, 2 = SQL Server with ids assigned here, otherwise DB2 sequence
        if(getDbIn() == 1)
            insertSql = "insert into itemorginfo (itemnum, itemsetid, orgid,  glaccount, controlacc, status, statusdate " + additionalCols + ", itemorginfoid)" + " values (?,?,?,?,?, '" + activeStatus + "', " + dateDefault + additionalDefaults + ", itemorginfoseq.nextval)";
        else
        if(getDbIn() == 2)
            insertSql = "insert into itemorginfo (itemnum, itemsetid, orgid,  glaccount, controlacc, status, statusdate " + additionalCols + ", itemorginfoid)" + " values (?,?,?,?,?, '" + activeStatus + "', " + dateDefault + additionalDefaults + ",?)";
        else
            insertSql = "insert into itemorginfo (itemnum, itemsetid, orgid,  glaccount, controlacc, status, statusdate " + additionalCols + ", itemorginfoid)" + " values (?,?,?,?,?, '" + activeStatus + "', " + dateDefault + additionalDefaults + ", nextval for itemorginfoseq)";
        try
        {
            // The select runs inside the try, so the finally block runs even when reading or
            // inserting fails.
            statement = getDbConnection().createStatement();
            resultSet = statement.executeQuery(selectSql);
            while(resultSet.next())
            {
                String itemNum = resultSet.getString(1);
                String itemSetId = resultSet.getString(2);
                String orgId = resultSet.getString(3);
                String commodityGroup = resultSet.getString(4);
                // outside chooses between the tool-related defaults in getGLAccount and
                // getControlAcc.
                boolean outside = resultSet.getBoolean(5);
                String glAccount = getGLAccount(commodityGroup, orgId, outside);
                String controlAcc = getControlAcc(outside, orgId);
                // A new statement is prepared for each row and closed at the end of the same pass.
                insertStatement = getDbConnection().prepareStatement(insertSql);
                insertStatement.setString(1, itemNum);
                insertStatement.setString(2, itemSetId);
                insertStatement.setString(3, orgId);
                insertStatement.setString(4, glAccount);
                insertStatement.setString(5, controlAcc);
                // Only the getDbIn() == 2 insert has a sixth placeholder, for the id; the other
                // two forms take the id from the sequence and bind five values.
                if(getDbIn() == 2)
                {
                    // The first id is read once as max(itemorginfoid)+1, and later ids are counted
                    // up in memory. For example, a max of 41 gives 42, 43, 44 for three rows.
                    if(nextId == null)
                        nextId = getUtil().selectString("select max(itemorginfoid)+1 from itemorginfo");
                    else
                        nextId = (new Integer(((new Integer(nextId)).intValue() + 1))).toString();
                    insertStatement.setString(6, nextId);
                }
                insertStatement.executeUpdate();
                // A commit after every row keeps the rows inserted so far when a later row fails.
                doSql("commit");
                if(insertStatement != null)
                    insertStatement.close();
                if(isLoggingSql())
                    getLogStream().println(" psItemOrgInfoSql : " + insertStatement.toString() + ", " + itemNum + ", " + itemSetId + ", " + orgId);
            }

        }
        finally
        {
            // Runs after the loop, even when it ended with an exception, and stores the last id
            // plus one in maxsequence: the last id 44 makes maxreserved 45. An error from this
            // update is swallowed.
            if(getDbIn() == 2 && nextId != null)
                try
                {
                    doSql("update maxsequence set maxreserved = " + (new Integer(((new Integer(nextId)).intValue() + 1))).toString() + " where sequencename = 'ITEMORGINFOSEQ'");
                }
                catch(Exception exception) { }
            if(statement != null)
                statement.close();
            if(insertStatement != null)
                insertStatement.close();
        }
    }

    /**
     * Returns ",col1,col2" in lower case for each itemorginfo attribute in maxattributecfg that
     * has a default and passes the given filter, or "" when none match.
     */
    private String getAdditionalDefinedCols(String objectName, String whereClause) throws Exception
    {
        String upperObjectName = objectName.toUpperCase();
        ResultSet resultset = null;
        Statement statement = null;
        String query = "select attributename from maxattributecfg where objectname = '" + upperObjectName + "' and " + whereClause + " and defaultvalue is not null order by attributename asc";
        String columns = "";
        try
        {
            statement = getDbConnection().createStatement();
            resultset = statement.executeQuery(query);
            // The loop body is empty; the update part appends one column per row until the result
            // set runs out.
            for(; resultset.next(); columns = columns + "," + resultset.getString(1).toLowerCase());
        }
        finally
        {
            if(statement != null)
                statement.close();
        }
        return columns;
    }

    /**
     * Returns the matching default values in the same order as getAdditionalDefinedCols, each one
     * prefixed by a comma.
     */
    private String getAdditionalDefinedColDefaults(String objectName, String whereClause) throws Exception
    {
        String upperObjectName = objectName.toUpperCase();
        ResultSet resultset = null;
        Statement statement = null;
        String query = "select maxtype,defaultvalue from maxattributecfg where objectname = '" + upperObjectName + "' and " + whereClause + " and defaultvalue is not null order by attributename asc";
        String defaults = "";
        try
        {
            Util util = getUtil();
            statement = getDbConnection().createStatement();
            resultset = statement.executeQuery(query);
            while(resultset.next())
            {
                String maxType = resultset.getString(1);
                String defaultValue = resultset.getString(2);
                // Values of types that util.useQuotes accepts are passed through
                // util.singleToDoubleQuotes and wrapped in single quotes; all other values are
                // placed in the SQL as they are.
                if(util.useQuotes(maxType))
                    defaultValue = "'" + util.singleToDoubleQuotes(defaultValue) + "'";
                defaults = defaults + "," + defaultValue;
            }

        }
        finally
        {
            if(statement != null)
                statement.close();
        }
        return defaults;
    }

    /**
     * First looks up the INVRESCODE default for the item's commodity group in the organization.
     * When that gives null or an empty string, it falls back to the TOOLRESCODE default with group
     * value '1' for outside items and '0' for all others.
     */
    public String getGLAccount(String commodityGroup, String orgId, boolean outside)
        throws Exception
    {
        String glAccount = null;
        if(commodityGroup != "")
            glAccount = getUtil().selectString("select gldefault from accountdefaults where dfltgroup = 'INVRESCODE' and orgid = '" + orgId + "' and groupvalue = '" + commodityGroup + "'");
        if(glAccount == null || glAccount.equals(""))
            if(outside)
                glAccount = getUtil().selectString("select gldefault from accountdefaults where dfltgroup = 'TOOLRESCODE' and orgid = '" + orgId + "' and groupvalue = '1' ");
            else
                glAccount = getUtil().selectString("select gldefault from accountdefaults where dfltgroup = 'TOOLRESCODE' and orgid = '" + orgId + "' and groupvalue = '0' ");
        return glAccount;
    }

    /**
     * Only items that are not outside get the organization's TOOLREC default; for outside items
     * the result stays null.
     */
    public String getControlAcc(boolean outside, String orgId)
        throws Exception
    {
        String controlAcc = null;
        if(!outside)
            controlAcc = getUtil().selectString("select gldefault from accountdefaults where dfltgroup = 'TOOLREC' and orgid = '" + orgId + "'");
        return controlAcc;
    }

    /**
     * Reads an id according to getDbIn(): maxreserved for 2, the sequence's next value for 1 and
     * 3. It returns 0 when no branch matches or the query returns no rows.
     */
    private long getUniqueId()
        throws Exception
    {
        Statement statement = getDbConnection().createStatement();
        ResultSet resultset = null;
        long id = 0L;
        try
        {
            // 2 = SQL Server, 1 = Oracle, 3 = DB2
            if(getDbIn() == 2)
            {
                // maxreserved is only read here, not incremented; with several rows, the last one
                // read wins.
                resultset = statement.executeQuery("select maxreserved from maxsequence where tbname = 'ITEMORGINFO'");
                while(resultset.next()) 
                    id = resultset.getLong(1);
            } else
            if(getDbIn() == 1)
            {
                resultset = statement.executeQuery("select itemorginfoseq.nextval from dual");
                while(resultset.next()) 
                    id = resultset.getLong(1);
            } else
            if(getDbIn() == 3)
            {
                resultset = statement.executeQuery("select nextval for itemorginfoseq from sysibm.sysdummy1 ");
                while(resultset.next()) 
                    id = resultset.getLong(1);
            }
        }
        finally
        {
            if(statement != null)
                statement.close();
        }
        return id;
    }
}
