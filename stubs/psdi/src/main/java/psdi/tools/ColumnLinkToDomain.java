// Stand-in for the absent database tools: written from their callers in this project.
package psdi.tools;

/** A column whose values come from a domain, with the condition that limits an update of them. */
public class ColumnLinkToDomain
{
    private final String tableName;
    private final String columnName;
    private final String updateWhere;

    public ColumnLinkToDomain(String tableName, String columnName, String updateWhere)
    {
        this.tableName = tableName;
        this.columnName = columnName;
        this.updateWhere = updateWhere;
    }

    public String getTableName() { return tableName; }

    public String getColumnName() { return columnName; }

    /** A condition in which :domainid stands for the domain, or null. */
    public String getUpdateWhere() { return updateWhere; }
}
