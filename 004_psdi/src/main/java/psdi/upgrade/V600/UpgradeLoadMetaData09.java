/*
 * Makes sure each table listed in maxtablecfg has a unique single-column index on its unique
 * column, both in the database and in the maxsysindexes and maxsyskeys metadata. process chooses
 * the DB2 path when getDbIn() == 3 and the Oracle/SQL Server path otherwise. The DB2 path adds a
 * primary key constraint and inserts the matching metadata rows. The other path either marks an
 * existing unique index as unique in the metadata or creates a new one through addIndex.
 * getNewIxname supplies free index names, and the overridden doSql runs the statements of a list
 * one by one, skipping any that fail.
 */
package psdi.upgrade.V600;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.AbstractList;

import psdi.configure.CommonShell;
import psdi.configure.UpgConstants;
import psdi.configure.UpgTemplate;

public class UpgradeLoadMetaData09 extends UpgTemplate implements UpgConstants
{
    public UpgradeLoadMetaData09(CommonShell commonshell) throws Exception {
        super(commonshell);
    }

    @Override
    public boolean process()
        throws Exception
    {
        // 3 = DB2
        if(getDbIn() == 3)
        {
            recreateUniqueIndexesForDB2();
        } else
        {
            recreateUniqueIndexesForSQLServerOracle();
        }
        return true;
    }

    /**
     * Tables without a unique one-column index get a primary key constraint named by getNewIxname,
     * plus one maxsysindexes row and one maxsyskeys row.
     */
    public void recreateUniqueIndexesForDB2() throws Exception
    {
        shell.showMsg("Recreating primary keys for DB2 environment.");
        String query = "select tablename,uniquecolumnname from maxtablecfg";
        Statement statement = getUtil().createStatement();
        ResultSet resultset = statement.executeQuery(query);
        while(resultset.next())
        {
            String tableName = resultset.getString(1);
            String columnName = resultset.getString(2);
            // Rows with a null table or column name are skipped, and so are the two metadata
            // tables this loop writes to.
            if(tableName == null || columnName == null || tableName.equals("MAXSYSINDEXES") || tableName.equals("MAXSYSKEYS"))
                continue;
            String upperTable = tableName.toUpperCase();
            String upperColumn = columnName.toUpperCase();
            // The colnames value with a leading '+' matches a one-column ascending index on the
            // column; when that index is unique, the table is left unchanged.
            String indexQuery = "select tabname,colnames from syscat.indexes where tabname='" + upperTable + "' and colnames='+" + upperColumn + "' and uniquerule <> 'D'";
            if(getUtil().rowFound(indexQuery))
                continue;
            // The DB2 path uses the generated name in upper case for the constraint and for both
            // metadata rows, so the three stay in step.
            String indexName = getNewIxname(upperTable).toUpperCase();
            String maxvar = getUtil().getMaxvar("MAXINSTINDEXPART", false);
            // The constraint is created first; the metadata rows with uniquerule 'U' and a single
            // ascending key at colseq 1 are inserted only after the alter statement returns.
            String alterSql = "alter table " + upperTable + " add constraint " + indexName + " primary key (" + upperColumn + ")";
            doSql(alterSql);
            String indexInsertSql = "insert into maxsysindexes (tbname,storagepartition,changed,name,required,clusterrule,uniquerule,textsearch, maxsysindexesid) values ('" + upperTable + "','" + maxvar + "','N'," + "'" + indexName + "'" + ",1,0,'U',0, nextval for maxsysindexesseq)";
            doSql(indexInsertSql);
            doSql("insert into maxsyskeys (ixname,changed,ordering,colseq,colname,maxsyskeysid) values ('" + indexName + "','N','A',1,'" + upperColumn + "',nextval for maxsyskeysseq)");
        }

        statement.close();
        resultset.close();
    }

    /**
     * Works like the DB2 path, but uses native index lookups and commits once, after every table
     * has been handled.
     */
    public void recreateUniqueIndexesForSQLServerOracle() throws Exception
    {
        shell.showMsg("Recreating primary keys for Oracle/SQLServer environment.");
        String query = "select tablename,uniquecolumnname from maxtablecfg";
        Statement statement = getUtil().createStatement();
        ResultSet resultset = statement.executeQuery(query);
        while(resultset.next())
        {
            String tableName = resultset.getString(1);
            String columnName = resultset.getString(2);
            // Uses the same filters as the DB2 path: no null names and neither of the two metadata
            // tables.
            if(tableName != null && columnName != null && !tableName.equals("MAXSYSINDEXES") && !tableName.equals("MAXSYSKEYS"))
            {
                String upperTable = tableName.toUpperCase();
                String upperColumn = columnName.toUpperCase();
                // When a unique index on the column alone already exists, only its metadata is marked unique.
                // A failed lookup or update is ignored, so one table cannot stop the loop.
                if(nativeUniqueIndexExists(upperColumn, upperTable))
                    try
                    {
                        String updateSql = "";
                        String indexName = getUniqueIndexName(upperColumn, upperTable);
                        updateSql = "update maxsysindexes set uniquerule='U' where tbname='" + upperTable.toUpperCase() + "' and name=" + "'" + indexName.toUpperCase() + "'";
                        doSql(updateSql);
                    }
                    catch(Exception exception) { }
                else
                {
                    // Creates the unique index through addIndex and passes only the text after
                    // "_NDX", so the name "WORKORDER_NDX3" gives "3".
                    String maxvar = getUtil().getMaxvar("MAXINSTINDEXPART", false);
                    String indexName = getNewIxname(upperTable);
                    doSql(getUtil().addIndex(upperTable, new String[] {
                        upperColumn
                    }, indexName.substring(indexName.lastIndexOf("_NDX") + 4), true, maxvar));
                }
            }
        }
        statement.close();
        resultset.close();
        // This path commits only once, after the whole loop.
        doSql("commit");
    }

    /**
     * Runs each SQL string of the list in order and swallows a failure, so the next statement
     * still runs; an empty list does nothing.
     */
    @Override
    public void doSql(AbstractList abstractlist)
        throws Exception
    {
        if(abstractlist.isEmpty())
            return;
        for(int i = 0; i < abstractlist.size(); i++)
        {
            String sql = (String)abstractlist.get(i);
            try
            {
                doSql(sql);
            }
            catch(Exception exception) { }
        }

    }

    /**
     * Only a unique index whose single key column is the given column counts.
     */
    public boolean nativeUniqueIndexExists(String columnName, String tableName)
        throws Exception
    {
        // Oracle: the column is at position 1 of a UNIQUE index and the index has no column at
        // position 2. SQL Server: status bit 2 marks the index unique, statistics entries are
        // excluded, and the key has no keyno 2.
        String query = null;
        // 1 = Oracle, 2 = SQL Server
        if(getDbIn() == 1)
            query = "SELECT I.INDEX_NAME,I.UNIQUENESS FROM USER_INDEXES I, USER_IND_COLUMNS K WHERE I.TABLE_NAME = K.TABLE_NAME AND  I.INDEX_NAME = K.INDEX_NAME AND k.column_position = 1 and I.TABLE_OWNER = USER and I.TABLE_NAME = '" + tableName.toUpperCase() + "' " + " and k.column_name = '" + columnName.toUpperCase() + "'" + " and I.UNIQUENESS = 'UNIQUE' and not exists (select 1 from USER_IND_COLUMNS K2 where K2.INDEX_NAME = I.INDEX_NAME and K2.COLUMN_POSITION = 2)";
        else
        if(getDbIn() == 2)
            query = "select i.name, 'uniqueness' = convert(varchar(210), case when (i.status & 2)<>0 then 'U' else 'D' end) from dbo.sysindexes i, sysobjects o,  sysindexkeys k, syscolumns c where i.indid > 0 and i.indid < 255 and i.id = o.id and k.indid = i.indid and  INDEXPROPERTY(o.id,i.name,'IsStatistics') != 1 and k.id = o.id and k.colid = c.colid and c.id = o.id and k.keyno = 1  and o.name = '" + tableName.toLowerCase() + "' and upper(c.name) = '" + columnName + "'" + " and (i.status & 2)<>0 and not exists (select 1 from sysindexkeys k2 where k2.id = i.id and k2.indid = i.indid and k2.keyno = 2)";
        return getUtil().rowFound(query);
    }

    /**
     * Uses the same filters as nativeUniqueIndexExists but returns the name of the index that
     * matches, for the metadata update.
     */
    public String getUniqueIndexName(String columnName, String tableName)
        throws Exception
    {
        String query = null;
        // 1 = Oracle, 2 = SQL Server
        if(getDbIn() == 1)
            query = "SELECT I.INDEX_NAME FROM USER_INDEXES I, USER_IND_COLUMNS K WHERE I.TABLE_NAME = K.TABLE_NAME AND  I.INDEX_NAME = K.INDEX_NAME AND k.column_position = 1 and I.TABLE_OWNER = USER and I.TABLE_NAME = '" + tableName.toUpperCase() + "' " + " and k.column_name = '" + columnName.toUpperCase() + "'" + " and I.UNIQUENESS = 'UNIQUE' and not exists (select 1 from USER_IND_COLUMNS K2 where K2.INDEX_NAME = I.INDEX_NAME and K2.COLUMN_POSITION = 2)";
        else
        if(getDbIn() == 2)
            query = "select i.name from dbo.sysindexes i, sysobjects o,  sysindexkeys k, syscolumns c where i.indid > 0 and i.indid < 255 and i.id = o.id and k.indid = i.indid and  INDEXPROPERTY(o.id,i.name,'IsStatistics') != 1 and k.id = o.id and k.colid = c.colid and c.id = o.id and k.keyno = 1  and o.name = '" + tableName.toLowerCase() + "' and upper(c.name) = '" + columnName + "'" + " and (i.status & 2)<>0 and not exists (select 1 from sysindexkeys k2 where k2.id = i.id and k2.indid = i.indid and k2.keyno = 2)";
        return getUtil().selectString(query);
    }

    /**
     * Tries the first 13 characters of the table name plus "_NDX1" to "_NDX9", then the first 12
     * characters plus "_NDX10" to "_NDX99", and returns the first name with no existing index, so
     * names stay at most 18 characters. For example, PURCHASEORDERLINE gives PURCHASEORDER_NDX1,
     * or PURCHASEORDE_NDX10 once 1 to 9 are taken.
     */
    private String getNewIxname(String tableName)
        throws Exception
    {
        int suffix = 0;
        int length = tableName.length();
        // Shorter table names are used whole: POLINE gives POLINE_NDX1.
        int prefixLength = length < 13 ? tableName.length() : 13;
        String indexName = null;
        for(suffix = 1; suffix < 10; suffix++)
        {
            indexName = tableName.substring(0, prefixLength) + "_NDX" + suffix;
            if(!getUtil().nativeIndexExists(indexName, tableName))
                return indexName;
        }

        // two-digit suffixes need one character less of the table name
        int shortPrefixLength = prefixLength;
        if(shortPrefixLength > 12)
            shortPrefixLength = 12;
        for(suffix = 10; suffix < 100; suffix++)
        {
            indexName = tableName.substring(0, shortPrefixLength) + "_NDX" + suffix;
            if(!getUtil().nativeIndexExists(indexName, tableName))
                return indexName;
        }

        // Reached only when all 99 candidates exist; the last one tried, ending in "_NDX99", is
        // returned.
        return indexName;
    }
}
