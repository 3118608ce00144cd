// Stand-in for the absent server framework: written from its callers in this project.
package com.ibm.tivoli.maximo.report.birt.design;

import java.util.ArrayList;
import java.util.List;

/** What an ad-hoc list report is made of: its application, name, object, title, query, columns and joins. */
public class CreateListReportInputInfo
{
    private String appName, name, mboName, description, displayName, fixedQueryWhereClause;
    private boolean toBeSaved;
    private final List<CreateListReportDataColumnInputInfo> columns = new ArrayList<CreateListReportDataColumnInputInfo>();
    private final List<CreateReportRelationshipInfo> relationships = new ArrayList<CreateReportRelationshipInfo>();

    public void setAppName(String appName) { this.appName = appName; }
    public String getAppName() { return appName; }
    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setMboName(String mboName) { this.mboName = mboName; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public void setFixedQueryWhereClause(String where) { fixedQueryWhereClause = where; }
    public String getFixedQueryWhereClause() { return fixedQueryWhereClause; }
    public void setToBeSaved(boolean toBeSaved) { this.toBeSaved = toBeSaved; }
    public boolean isToBeSaved() { return toBeSaved; }
    public void addDataColumnInputInfo(CreateListReportDataColumnInputInfo column) { columns.add(column); }
    public List<CreateListReportDataColumnInputInfo> getDataColumnInputInfo() { return columns; }
    public void addRelationshipInfo(CreateReportRelationshipInfo relationship) { relationships.add(relationship); }
}
