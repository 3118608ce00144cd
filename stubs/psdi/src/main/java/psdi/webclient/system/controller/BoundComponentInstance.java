// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.PrintWriter;

import psdi.util.MXException;
import psdi.webclient.components.Label;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.QbeBean;
import psdi.webclient.system.beans.WhereClauseBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A component bound to an attribute of its control's data bean: shows and sets its value. */
public class BoundComponentInstance extends ComponentInstance
{
    protected boolean bound = true;
    protected DataBean dataBean;
    protected String cachedDataValue;
    protected boolean dataChanged;
    protected boolean ignoreDataChange;

    public DataBean getDataBean()
    {
        if (dataBean == null && getControl() != null) dataBean = getControl().getDataBean();
        return dataBean;
    }

    /** The row of the data bean that it shows: the control's row on a table, else the current one. */
    public int getDataBeanRow()
    {
        String row = getControl() == null ? null : getControl().getRowNum();
        if (!WebClientRuntime.isNull(row)) return Integer.parseInt(row);
        return getDataBean() == null ? -1 : getDataBean().getCurrentRow();
    }

    /** The bound attribute's value, empty when unbound or no record. */
    public String getString()
    {
        DataBean db = getDataBean();
        String attr = getProperty("dataattribute");
        if (db == null || WebClientRuntime.isNull(attr)) return "";
        if (db instanceof WhereClauseBean)
        {
            try
            {
                return ((WhereClauseBean) db).getWhere();
            }
            catch (Exception e)
            {
                return "";
            }
        }
        return db instanceof QbeBean ? db.getQbe(attr) : db.getString(getDataBeanRow(), attr);
    }

    public boolean isReadOnly() { return "true".equalsIgnoreCase(getProperty("inputmode")) || "readonly".equalsIgnoreCase(getProperty("inputmode")); }
    public boolean isRequired() { return "required".equalsIgnoreCase(getProperty("inputmode")); }

    /** Sets the posted value on the bound attribute; on a search dialog it is the attribute's search value, on the where clause dialog the clause. */
    public int setvalue() throws MXException
    {
        if (isReadOnly()) return 1;
        String value = getWebClientSession().getCurrentEvent().getValueString();
        if (getDataBean() instanceof WhereClauseBean) ((WhereClauseBean) getDataBean()).setWhere(value);
        else if (getDataBean() instanceof QbeBean) getDataBean().setQbe(getProperty("dataattribute"), value);
        else getDataBean().setValue(getProperty("dataattribute"), value);
        setChangedFlag();
        dataChanged = true;
        return 1;
    }

    /**
     * Opens the lookup dialog that it names; the chosen record's lookupattribute (else the same
     * attribute) comes back into its attribute.
     */
    public int lookup()
    {
        String attr = getProperty("dataattribute"), from = getProperty("lookupattribute");
        getDataBean().setReturnComponentId(attr + ":" + (WebClientRuntime.isNull(from) ? attr : from));
        return getWebClientSession().loadDialog(getLookupName());
    }

    /** The text with the line breaks that a label's wrapText put in, the rest made safe. */
    private static String wrapped(String text)
    {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("<br>", -1)) sb.append(sb.length() == 0 ? "" : "<br>").append(WebClientRuntime.makesafevalue(line));
        return sb.toString();
    }

    /** Its label, and its value in a form that posts a setvalue (a label's value wrapped at its wrap length). */
    public void render()
    {
        PrintWriter out = getControl() == null ? null : getControl().writer();
        if (out == null) return;
        String label = getProperty("label");
        String value = WebClientRuntime.makesafevalue(getString());
        if (this instanceof Label) value = wrapped(((Label) this).wrapText(getString()));
        out.print("<label>" + WebClientRuntime.makesafevalue(label) + " ");
        if (isReadOnly() || getControl().isOnTableRow() || this instanceof Label) out.print("<span id=\"" + getId() + "\">" + value + "</span></label> ");
        else out.print("<form method=\"post\" style=\"display:inline\"><input type=\"hidden\" name=\"event\" value=\"setvalue\"><input type=\"hidden\" name=\"targetid\" value=\"" + getId()
            + "\"><input name=\"value\" value=\"" + value + "\"></form></label> "
            + (WebClientRuntime.isNull(getLookupName()) ? "" : getControl().eventLink("lookup", null, "Select")));
    }
}
