// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.HashMap;

/** The translated labels of an application, by control id and property. */
public class LabelCache extends HashMap<String, Object>
{
    private boolean modified;

    public static String makeUniqueKey(String id, String property) { return id + "." + property; }

    public void putLabel(LocaleString ls)
    {
        put(ls.getUniqueKey(), ls);
        modified = true;
    }

    /** The label's text, null when none. */
    public String getString(String id, String property)
    {
        Object o = get(makeUniqueKey(id, property));
        return o instanceof LocaleString ? ((LocaleString) o).getValue() : null;
    }

    public boolean isModified() { return modified; }
}
