// Stand-in for the absent server framework: written from its callers in this project.
package com.ibm.tivoli.maximo.report.birt.design;

/** One column of an ad-hoc list report: the attribute, its title, and its sort and group levels. */
public class CreateListReportDataColumnInputInfo
{
    private String mboName, mboAttributeName, title;
    private int sortLevel, groupLevel;
    private boolean sortAscending = true, groupAscending = true;

    public void setMboName(String mboName) { this.mboName = mboName; }
    public String getMboName() { return mboName; }
    public void setMboAttributeName(String name) { mboAttributeName = name; }
    public String getMboAttributeName() { return mboAttributeName; }
    public void setTitle(String title) { this.title = title; }
    public void setSortLevel(int level) { sortLevel = level; }
    public void setSortAscending(boolean ascending) { sortAscending = ascending; }
    public void setGroupLevel(int level) { groupLevel = level; }
    public void setGroupAscending(boolean ascending) { groupAscending = ascending; }
}
