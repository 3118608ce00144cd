// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.connection.DatabaseConnection;
import psdi.util.MXException;

/**
 * A work table shaped like a real table but with every column nullable: inserts that leave
 * required columns empty land there, get invented values, and are copied to the real table.
 */
public class TempTableModel
{
    private final DatabaseConnection con;
    private final String table;
    private final String tempTable;
    private final List<String> columns = new ArrayList<String>();
    /** The required columns with no default, each with its JDBC type. */
    private final List<Object[]> required = new ArrayList<Object[]>();

    public TempTableModel(DatabaseConnection con, String table) throws MXException
    {
        this.con = con;
        this.table = table;
        tempTable = "tmp_" + table;
        try (ResultSet rs = con.getMetaData().getColumns(null, null, table.toUpperCase(), null))
        {
            while (rs.next())
            {
                String column = rs.getString("COLUMN_NAME");
                columns.add(column);
                if (rs.getInt("NULLABLE") == java.sql.DatabaseMetaData.columnNoNulls && rs.getString("COLUMN_DEF") == null)
                    required.add(new Object[] { column, rs.getInt("DATA_TYPE") });
            }
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
        con.doSql("create table " + tempTable + " as select * from " + table + " where 1 = 0");
        for (Object[] column : required)
            con.doSql("alter table " + tempTable + " alter column " + column[0] + " set null");
    }

    public String getTempTableName() { return tempTable; }

    /**
     * Fills each empty required column: numbers count on from the real table's highest value,
     * dates take the current time, text takes a blank.
     */
    public void fillRequiredColumns() throws MXException
    {
        for (Object[] column : required)
        {
            String name = (String) column[0];
            switch ((Integer) column[1])
            {
                case Types.INTEGER: case Types.BIGINT: case Types.SMALLINT: case Types.DECIMAL: case Types.NUMERIC:
                    con.doSql("update " + tempTable + " set " + name + " = (select coalesce(max(" + name + "), 0) from " + table + ") + _rowid_ where " + name + " is null");
                    break;
                case Types.DATE: case Types.TIMESTAMP:
                    con.doSql("update " + tempTable + " set " + name + " = current_timestamp where " + name + " is null");
                    break;
                default:
                    con.doSql("update " + tempTable + " set " + name + " = ' ' where " + name + " is null");
            }
        }
    }

    public void copyFromTempRows() throws MXException
    {
        String list = String.join(", ", columns);
        con.doSql("insert into " + table + " (" + list + ") select " + list + " from " + tempTable);
    }

    public void clearTemporaryRows() throws MXException
    {
        con.doSql("delete from " + tempTable);
    }

    public void dropTemporaryTable() throws MXException
    {
        con.doSql("drop table " + tempTable);
    }
}
