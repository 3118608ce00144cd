// Stand-in for the absent server framework: written from its callers in this project.
package com.ibm.tivoli.maximo.report.birt.design;

/** A join of an ad-hoc report: parent and child objects and the where clause between them. */
public class CreateReportRelationshipInfo
{
    private String parentObjectName, childObjectName, whereClause;
    private boolean required;

    public void setParentObjectName(String name) { parentObjectName = name; }
    public void setChildObjectName(String name) { childObjectName = name; }
    public void setWhereClause(String where) { whereClause = where; }
    public void setRequired(boolean required) { this.required = required; }
}
