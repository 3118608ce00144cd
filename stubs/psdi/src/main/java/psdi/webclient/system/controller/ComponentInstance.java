// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import psdi.webclient.system.runtime.WebClientRuntime;

/** A part of a control (label, text box, button...): writes itself as plain HTML. */
public class ComponentInstance extends BaseInstance
{
    private ControlInstance control;
    private ComponentInstance parent;
    private PageInstance page;
    private final List<ComponentInstance> children = new ArrayList<ComponentInstance>();
    private String renderId;

    public ControlInstance getControl() { return control; }
    public void setControl(ControlInstance control) { this.control = control; }
    public void setParent(ComponentInstance parent) { this.parent = parent; }
    public void addChild(ComponentInstance child) { children.add(child); }
    public void setPage(PageInstance page) { this.page = page; }
    public PageInstance getPage() { return page; }
    public String getRenderId() { return renderId; }
    public void setRenderId(String renderId) { this.renderId = renderId; }
    public boolean isOnTableRow() { return control != null && control.isOnTableRow(); }
    public void setChangedFlag() { if (control != null) control.setChangedFlag(); }

    /** Its own property, else its control's. */
    public String getProperty(String key)
    {
        String v = super.getProperty(key);
        return v.length() == 0 && control != null && !"id".equals(key) ? control.getProperty(key) : v;
    }

    public String getApplink() { return getProperty("applink"); }
    public String getLookupName() { return getProperty("lookup"); }

    /** The bound component of its control that it stands for. */
    public ComponentInstance getLinkedComponentInstance() { return control == null ? null : control.getBoundComponent(); }

    /** The id less any row marker. */
    public String getIdWithoutRow() { return WebClientRuntime.removeRowMarker(getId()); }

    /** The control's event as a link, or its label as text. */
    public void render()
    {
        // This stub writes the component as plain HTML, unlike the library, which renders each
        // component through its JSP page.
        PrintWriter out = control == null ? null : control.writer();
        if (out == null) return;
        String event = getProperty("mxevent");
        String label = getProperty("label");
        if (!WebClientRuntime.isNull(getProperty("maxfilesize")))
        {
            // a file control: a form posting its event with the chosen file, and the name of the file that its page holds
            Object file = control.getPage() == null ? null : control.getPage().get("uploadedfile");
            out.print("<form method=\"post\" enctype=\"multipart/form-data\" style=\"display:inline\"><input type=\"hidden\" name=\"event\" value=\"" + event
                + "\"><input type=\"hidden\" name=\"targetid\" value=\"" + control.getId() + "\"><input type=\"file\" name=\"file\"><input type=\"submit\" value=\""
                + WebClientRuntime.makesafevalue(label) + "\"></form> " + (file instanceof UploadFile ? "<span class=\"uploadedfile\">" + WebClientRuntime.makesafevalue(((UploadFile) file).getFileName()) + "</span> " : ""));
            return;
        }
        if (!WebClientRuntime.isNull(event)) out.print(control.eventLink(event, getProperty("value"), WebClientRuntime.isNull(label) ? event : label));
        for (ComponentInstance c : children) c.render();
    }
}
