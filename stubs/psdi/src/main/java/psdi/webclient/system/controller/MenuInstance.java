// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.Map;

/** One menu that the menus control shows: its items, each a map of its properties. */
public class MenuInstance
{
    private final String id;
    private final boolean sub;
    private final String parentId;
    private final ControlInstance control;
    private final String openAt;
    private final String renderId;
    private final boolean showSingle;
    private final ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private boolean rendered;

    public MenuInstance(String id, boolean sub, String parentId, ControlInstance control, String openAt, String renderId, boolean showSingle)
    {
        this.id = id;
        this.sub = sub;
        this.parentId = parentId;
        this.control = control;
        this.openAt = openAt;
        this.renderId = renderId;
        this.showSingle = showSingle;
    }

    public String getId() { return id; }
    public boolean isSubMenu() { return sub; }
    public String getParentId() { return parentId; }
    public void addMenuItem(Map<String, String> item) { items.add(item); }
    public ArrayList<Map<String, String>> getMenuItems() { return items; }
    public void setRendered() { rendered = true; }
    public boolean isRendered() { return rendered; }
}
