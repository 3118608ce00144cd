// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** One column of a table in the dictionary. */
public class TableColumnInfo
{
    private String tableName;
    private String columnName;
    private int length;
    private String maxType;
    private boolean nullAllowed;
    private int primaryKeyColSequence;
    private int scale;

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public String getMaxType() { return maxType; }
    public void setMaxType(String maxType) { this.maxType = maxType; }
    public boolean isNullAllowed() { return nullAllowed; }
    public void setNullAllowed(boolean nullAllowed) { this.nullAllowed = nullAllowed; }
    public int getPrimaryKeyColSequence() { return primaryKeyColSequence; }
    public void setPrimaryKeyColSequence(int primaryKeyColSequence) { this.primaryKeyColSequence = primaryKeyColSequence; }
    public int getScale() { return scale; }
    public void setScale(int scale) { this.scale = scale; }
}
