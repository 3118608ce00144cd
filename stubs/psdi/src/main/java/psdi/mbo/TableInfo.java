// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.util.LinkedHashMap;

/** A table of the dictionary (MAXTABLE) with its columns. */
public class TableInfo implements Entity
{
    private String tableName;
    private boolean rowStampColumnExists;
    private String eAuditTableName;
    private boolean usedForAuditing;
    private boolean usedForMLang;
    private String langColumnName;
    private String langTBName;
    private String uniqueColumnName;
    private String contentAttrName;
    private String altIxName;
    private boolean textSearchEnabled;

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public boolean isRowStampColumnExists() { return rowStampColumnExists; }
    public void setRowStampColumnExists(boolean rowStampColumnExists) { this.rowStampColumnExists = rowStampColumnExists; }
    public String getEAuditTableName() { return eAuditTableName; }
    public void setEAuditTableName(String eAuditTableName) { this.eAuditTableName = eAuditTableName; }
    public boolean isUsedForAuditing() { return usedForAuditing; }
    public void setUsedForAuditing(boolean usedForAuditing) { this.usedForAuditing = usedForAuditing; }
    public boolean isUsedForMLang() { return usedForMLang; }
    public void setUsedForMLang(boolean usedForMLang) { this.usedForMLang = usedForMLang; }
    public String getLangColumnName() { return langColumnName; }
    public void setLangColumnName(String langColumnName) { this.langColumnName = langColumnName; }
    public String getLangTBName() { return langTBName; }
    public void setLangTBName(String langTBName) { this.langTBName = langTBName; }
    public String getUniqueColumnName() { return uniqueColumnName; }
    public void setUniqueColumnName(String uniqueColumnName) { this.uniqueColumnName = uniqueColumnName; }
    public String getContentAttrName() { return contentAttrName; }
    public void setContentAttrName(String contentAttrName) { this.contentAttrName = contentAttrName; }
    public String getAltIxName() { return altIxName; }
    public void setAltIxName(String altIxName) { this.altIxName = altIxName; }
    public boolean isTextSearchEnabled() { return textSearchEnabled; }
    public void setTextSearchEnabled(boolean textSearchEnabled) { this.textSearchEnabled = textSearchEnabled; }

    private final LinkedHashMap<String, TableColumnInfo> columns = new LinkedHashMap<String, TableColumnInfo>();
    private int mlInUseColumns;

    public void addColumnInfo(TableColumnInfo c) { columns.put(c.getColumnName(), c); }
    public void addMLInUseColumn() { mlInUseColumns++; }
    public boolean isMLInUse() { return mlInUseColumns > 0; }
    public String getLangColumnName(String table) { return langColumnName; }
    public String getTableName(String attributeName) { return tableName; }
    public java.util.Iterator<String> getTables() { return java.util.Collections.singleton(tableName).iterator(); }
}
