// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * A table of its data bean's rows: a heading of its columns' labels (a portlet's: links that sort it), one line per row of the page
 * with a link that selects the row (a tree's node by its unique id) (and, choosing rows of a list, one that selects it;
 * on a list, one that bookmarks it), a numeric column's cells to the right, an entry column's cells as fields, and links to the previous and next page.
 */
public class Table extends DatasrcInstance
{
    public int getCurrentRow() { return getDataBean() == null ? -1 : getDataBean().getCurrentRow(); }
    public String isFilterOpen() { return Boolean.toString(getDataBean() != null && getDataBean().getTableStateFlags().isFlagSet(32L)); }
    public boolean getFlagValue(int flag) { return getDataBean() != null && getDataBean().getTableStateFlags().isFlagSet(flag); }
    public void forceFocusRow(String row) { setProperty("focusrow", row); }

    /** Its columns, wherever they sit under it. */
    private List<TableCol> columns(ControlInstance c, List<TableCol> out)
    {
        for (ControlInstance child : c.getChildren())
            if (child instanceof TableCol) out.add((TableCol) child);
            else columns(child, out);
        return out;
    }

    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        PrintWriter out = writer();
        DataBean bean = getDataBean();
        if (out == null || bean == null) return 1;
        List<TableCol> cols = columns(this, new ArrayList<TableCol>());
        out.print("<table id=\"" + getId() + "\"><caption>" + WebClientRuntime.makesafevalue(getProperty("label")) + " ");
        for (ComponentInstance c : getComponents()) c.render();
        out.print("</caption><tr><th></th>");
        for (TableCol c : cols) out.print("<th>" + (getParentInstance() instanceof PortletDataInstance ? eventLink("sort", c.getProperty("dataattribute"), c.getProperty("label")) : WebClientRuntime.makesafevalue(c.getProperty("label"))) + "</th>");
        out.println("</tr>");
        try
        {
            int rows = bean.count(), page = Math.max(1, parseInt(getProperty("pagesize"), 20));
            int start = Math.max(0, parseInt((String) getPage().get(getId() + "_start"), 0));
            boolean subset = bean instanceof ResultsBean && ((ResultsBean) bean).useSubSelect();
            for (int r = start; r < Math.min(rows, start + page); r++)
            {
                MboRemote mbo = bean.getMbo(r);
                out.print("<tr" + (r == bean.getCurrentRow() ? " class=\"current\"" : "") + "><td>" + (bean instanceof TreeControlBean ? eventLink("selectnode", Long.toString(mbo.getUniqueIDValue()), ">") : eventLink("selectrecord", Integer.toString(r), ">"))
                    + (subset ? eventLink("toggleselectrow", Integer.toString(r), bean.isSelected(r) ? "[x]" : "[ ]") : "") + "</td>");
                for (TableCol c : cols)
                {
                    String attr = c.getProperty("dataattribute");
                    String value = WebClientRuntime.isNull(attr) ? "" : WebClientRuntime.makesafevalue(mbo.getString(attr));
                    if (isEntry(c)) value = "<form method=\"post\" style=\"display:inline\"><input type=\"hidden\" name=\"event\" value=\"setvalue\"><input type=\"hidden\" name=\"targetid\" value=\""
                        + WebClientRuntime.addRowMarker(c.getId(), r) + "\"><input name=\"value\" value=\"" + value + "\"></form>";
                    out.print((c.isNumeric() ? "<td class=\"numeric\" style=\"text-align:right\">" : "<td>") + value + "</td>");
                }
                out.println((bean instanceof ResultsBean ? "<td>" + rowLink("BOOKMARK", r, "Bookmark") + "</td>" : "") + "</tr>");
            }
            out.println("</table>");
            if (start > 0) out.print(eventLink("previouspage", null, "<"));
            if (start + page < rows) out.print(eventLink("nextpage", null, ">"));
            out.println("<span class=\"rowcount\">" + rows + "</span>");
            if (bean instanceof ResultsBean) out.print(eventLink("togglesubselect", null, subset ? "All rows" : "Select rows"));
            out.print(eventLink("download", null, "Download"));
        }
        catch (Exception e)
        {
            out.println("</table><p class=\"error\">" + WebClientRuntime.makesafevalue(String.valueOf(e.getMessage())) + "</p>");
        }
        for (ControlInstance child : getChildren())
            if (!(child instanceof TableBody) && !(child instanceof TableCol)) child.render();
        setNeedsRender(false);
        return 1;
    }

    /** Its Download link: the system's downloadtable writes this table's rows (writeRows) as a file to save. */
    public int download()
    {
        AppInstance app = webClientSession.getCurrentApp();
        app.put("downloadtable", getId());
        webClientSession.getResponse().setContentType("text/csv; charset=UTF-8");
        webClientSession.getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + getId() + ".csv\"");
        webClientSession.queueEvent(new WebClientEvent("downloadtable", app.getId(), null, webClientSession));
        return 1;
    }

    /** All its rows, comma-separated: a line of its columns' labels, then a line per row. */
    public void writeRows(PrintWriter out) throws Exception
    {
        List<TableCol> cols = columns(this, new ArrayList<TableCol>());
        StringBuilder line = new StringBuilder();
        for (TableCol c : cols) line.append(line.length() == 0 ? "" : ",").append(csv(c.getProperty("label")));
        out.print(line + "\r\n");
        DataBean bean = getDataBean();
        for (int r = 0; bean.getMbo(r) != null; r++)
        {
            line.setLength(0);
            for (int i = 0; i < cols.size(); i++)
            {
                String attr = cols.get(i).getProperty("dataattribute");
                line.append(i == 0 ? "" : ",").append(csv(WebClientRuntime.isNull(attr) ? "" : bean.getMbo(r).getString(attr)));
            }
            out.print(line + "\r\n");
        }
    }

    /** A column with an inputmode other than readonly takes an entry on each row: a form posting a setvalue on the row (id[R:row]). */
    private static boolean isEntry(TableCol c) { return !WebClientRuntime.isNull(c.getProperty("inputmode")) && !"readonly".equalsIgnoreCase(c.getProperty("inputmode")); }

    private static String csv(String s) { return "\"" + s.replace("\"", "\"\"") + "\""; }

    /** Selects the row of the event's value, or unselects it when it was selected. */
    public int toggleselectrow() throws MXException
    {
        int row = Integer.parseInt(webClientSession.getCurrentEvent().getValueString());
        if (getDataBean().isSelected(row)) getDataBean().unselect(row);
        else getDataBean().select(row);
        return 1;
    }

    /** A link posting the event on that row of the table (id[R:row]). */
    private String rowLink(String event, int row, String text)
    {
        return "<a href=\"?event=" + event + "&amp;targetid=" + java.net.URLEncoder.encode(WebClientRuntime.addRowMarker(getId(), row), java.nio.charset.StandardCharsets.UTF_8) + "\">" + text + "</a> ";
    }

    public int nextpage() { return movePage(1); }

    public int previouspage() { return movePage(-1); }

    private int movePage(int by)
    {
        int page = Math.max(1, parseInt(getProperty("pagesize"), 20));
        int start = Math.max(0, parseInt((String) getPage().get(getId() + "_start"), 0) + by * page);
        getPage().put(getId() + "_start", Integer.toString(start));
        return 1;
    }

    private static int parseInt(String s, int dflt)
    {
        try
        {
            return s == null || s.length() == 0 ? dflt : Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return dflt;
        }
    }
}
