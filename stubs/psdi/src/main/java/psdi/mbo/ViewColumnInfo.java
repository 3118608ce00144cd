// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** One column of a view and the table column it shows. */
public class ViewColumnInfo
{
    private String viewName;
    private String viewColumnName;
    private String tableName;
    private String tableColumnName;
    private String sameStorageAs;

    public String getViewName() { return viewName; }
    public void setViewName(String viewName) { this.viewName = viewName; }
    public String getViewColumnName() { return viewColumnName; }
    public void setViewColumnName(String viewColumnName) { this.viewColumnName = viewColumnName; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getTableColumnName() { return tableColumnName; }
    public void setTableColumnName(String tableColumnName) { this.tableColumnName = tableColumnName; }
    public String getSameStorageAs() { return sameStorageAs; }
    public void setSameStorageAs(String sameStorageAs) { this.sameStorageAs = sameStorageAs; }
}
