// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.runtime;

import org.w3c.dom.Element;

import psdi.webclient.system.session.WebClientSession;

/** A library presentation (dialogs, menus): its elements found by id. */
public class LibraryDescriptor extends AppDescriptor
{
    public LibraryDescriptor(String name) { super(name); }

    /** The element of that id, any case, or null. */
    public Element getElement(String id)
    {
        Element root = getPresentationElement();
        if (root == null || id == null) return null;
        Element el = WebClientRuntime.findElement(root, id);
        return el != null ? el : (Element) getPageIndex().get(id.toUpperCase());
    }

    /** The dialog of that id, or null. */
    public Element getDialog(String dialogId, WebClientSession wcs)
    {
        return (Element) getPageIndex().get(dialogId.toUpperCase());
    }
}
