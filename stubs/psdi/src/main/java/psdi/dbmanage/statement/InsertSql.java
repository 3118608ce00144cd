// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

import psdi.dbmanage.connection.DatabaseConnection;

/** Builds an insert statement column by column, values written as SQL literals. */
public class InsertSql
{
    private final String table;
    private final List<String> columns = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public InsertSql(String table, DatabaseConnection connection)
    {
        this.table = table;
    }

    public void addColumnStringValue(String column, String value)
    {
        columns.add(column);
        values.add(WhereSql.literal(value));
    }

    public void addColumnValue(String column, Object value)
    {
        columns.add(column);
        values.add(WhereSql.literal(value));
    }

    public String generateInsertSql()
    {
        return "insert into " + table.toLowerCase() + " (" + String.join(", ", columns) + ") values (" + String.join(", ", values) + ")";
    }
}
