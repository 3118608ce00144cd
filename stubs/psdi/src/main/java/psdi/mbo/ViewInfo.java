// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** A view of the dictionary (MAXVIEW) with its columns and tables. */
public class ViewInfo implements Entity
{
    private String viewName;
    private boolean autoSelect;
    private String viewSelect;
    private ArrayList<String> tablesInHierarchyOrder;
    private HashMap<String, HashSet<ViewColumnInfo>> orphans;

    public String getViewName() { return viewName; }
    public void setViewName(String viewName) { this.viewName = viewName; }
    public void setAutoSelect(boolean autoSelect) { this.autoSelect = autoSelect; }
    public String getViewSelect() { return viewSelect; }
    public void setViewSelect(String viewSelect) { this.viewSelect = viewSelect; }
    public ArrayList<String> getTablesInHierarchyOrder() { return tablesInHierarchyOrder; }
    public void setTablesInHierarchyOrder(ArrayList<String> tablesInHierarchyOrder) { this.tablesInHierarchyOrder = tablesInHierarchyOrder; }
    public HashMap<String, HashSet<ViewColumnInfo>> getOrphans() { return orphans; }
    public void setOrphans(HashMap<String, HashSet<ViewColumnInfo>> orphans) { this.orphans = orphans; }

    private HashMap<String, ViewColumnInfo> columns = new HashMap<String, ViewColumnInfo>();
    private final HashMap<String, TableInfo> tables = new HashMap<String, TableInfo>();

    public boolean getAutoSelect() { return autoSelect; }
    public HashMap<String, ViewColumnInfo> getViewColumns() { return columns; }
    public void addColumnInfo(ViewColumnInfo c) { columns.put(c.getViewColumnName(), c); }
    public void clearColumnInfo() { columns = new HashMap<String, ViewColumnInfo>(); }
    public void addTableInfo(String name, TableInfo t) { tables.put(name, t); }
    public String getTableName() { return viewName; }
    public java.util.Iterator<String> getTables() { return tables.keySet().iterator(); }

    /** The table that holds the attribute's column, else the view itself. */
    public String getTableName(String attributeName)
    {
        ViewColumnInfo c = columns.get(attributeName);
        return c == null || c.getTableName() == null ? viewName : c.getTableName();
    }
}
