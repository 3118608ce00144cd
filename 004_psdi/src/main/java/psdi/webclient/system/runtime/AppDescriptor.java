/*
 * Holds one application's presentation XML tree. It borrows its own property definitions from the
 * runtime's "presentation" control descriptor. initialize either keeps a supplied element or
 * builds one from cached or exported XML. It then fills include elements from the library, runs
 * each element's control and component descriptors over the tree, snapshots a deep copy and
 * indexes the page-like elements by upper-cased id. Later calls read that state:
 * getPresentationElement swaps in the snapshot once, getDialog searches the index and then the
 * libraries, and getMainPageOnDemand splits the main page's tabs into clones kept for lazy lookup.
 */
package psdi.webclient.system.runtime;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.webclient.system.controller.PresentationLoader;
import psdi.webclient.system.session.WebClientSession;

public class AppDescriptor extends ControlDescriptor
{

    protected AppDescriptor()
    {
    }

    /**
     * Passing the element here means initialize skips parsing, because it only parses while
     * presentation is still null.
     */
    public AppDescriptor(String appName, Element el) {
        tabIndex = new HashMap<String, Node>();
        setName(appName);
        // Property definitions come from the shared "presentation" control descriptor, not from
        // the app's own XML, so that descriptor must already be registered or this call throws.
        setElement(
             WebClientRuntime.getWebClientRuntime().
               getControlDescriptor("presentation").getElement());
        setPresentationElement(el);
		loadProperties(getElement());
    }

    /**
     * Without an element, presentation stays null until initialize builds it from the app XML.
     */
    public AppDescriptor(String appName)
    {
        setName(appName);
        setElement(
             WebClientRuntime.getWebClientRuntime().
               getControlDescriptor("presentation").getElement());
		loadProperties(getElement());
    }

    public synchronized void setPresentationElement(Element el)
    {
        this.presentation = el;
    }

    /**
     * The order matters. Includes are resolved first so that the imported library content is
     * initialized too. The snapshot is taken after initialization, so it carries any attributes
     * the descriptors set. If parsing fails, presentation stays null and none of the later steps
     * run.
     */
    public synchronized void initialize(String appName, WebClientSession wcs)
    {
        if(this.presentation == null)
        {
            this.presentation = parseXML(appName, wcs);
        }
        if(this.presentation != null)
        {
            resolveIncludes(this.presentation, wcs);
            initializeControls(this.presentation);
            this.clonePresentation = (Element)this.presentation.cloneNode(true);
            createPageIndex(this.presentation);
        }
    }

    /**
     * The tag name picks the runtime descriptor for the element; for example, a "page" element is
     * handled by the descriptor registered as "page".
     */
    String getControlType(Element element)
    {
        return element.getTagName();
    }

    /**
     * XML text is cached in the runtime by this descriptor's name, not by the appName argument. On
     * a cache miss it is exported through PresentationLoader and stored for the next caller. Any
     * failure is printed and null is returned.
     */
    Element parseXML(String appName, WebClientSession wcs)
    {
        Element doc = null;
        try
        {
            WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
            PresentationLoader pl = new PresentationLoader();
            String appXML = wcr.getAppXML(getName());
            if(appXML == null)
            {
                appXML = pl.exportXML(wcs, getName());
                wcr.setAppXML(getName(), appXML);
            }

            byte bytes[] = appXML.getBytes("UTF-8");
            Document appDoc = WebClientRuntime.loadDOM(new ByteArrayInputStream(bytes));
            doc = appDoc.getDocumentElement();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }

        return doc;
    }

    /**
     * Pre-order walk: the element first, then each child element recursively. The lock is on the
     * owning Document and is reentrant, so nested calls do not block. Each level has its own
     * catch, so a failure in one child stops only that child's subtree while its siblings still
     * run.
     */
    public void initializeControls(Element element)
    {
        try {
            synchronized(element.getOwnerDocument()) {
                initializeControl(element);

                NodeList childList = element.getChildNodes();

                for(int i = 0; i < childList.getLength();i++)
                {
                    if(childList.item(i) instanceof Element)
                        initializeControls((Element)childList.item(i));
                }
            }
        } catch (Exception mex) {
            System.out.println( "Warnning: Empty Element " + mex.getMessage() );
            mex.printStackTrace();
        }
    }

    void initializeControl(Element controlElement)
    {
        ControlDescriptor ctrlDesc = null;
        WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
        // The control descriptor initializes against the element first, then every component
        // template under it does the same.
        ctrlDesc = wcr.getControlDescriptor(this.getControlType(controlElement));
        ctrlDesc.initialize(controlElement);
        if(ctrlDesc != null)
        {
            Iterator components = ctrlDesc.getComponents().iterator();
            initializeComponents(controlElement, components);
        }
    }

    /**
     * Walks the template tree depth-first. Every template, however deeply nested, initializes
     * against the same control element.
     */
    void initializeComponents(Element controlElement, Iterator components)
    {
        synchronized(controlElement.getOwnerDocument()) {
            while(components.hasNext())
            {
                ComponentDescriptor template = (ComponentDescriptor)components.next();
                template.initialize(controlElement);
                initializeComponents(controlElement, template.getChildren().iterator());
            }
        }
    }

    /**
     * Scans the tag names in PAGE_CONTROLS order. Because keys are upper-cased ids, a later match
     * replaces an earlier one: a page with id "main" is overwritten by a dialog with id "MAIN",
     * since dialog comes after page. Only the first "page" element becomes mainPage. pageIndex is
     * not cleared, so repeated calls add to it.
     */
    synchronized void createPageIndex(Element presentation, String pageControls[])
    {
        mainPage = null;
        synchronized(presentation) {
            for(int i = 0; i < pageControls.length;i++)
            {
                String page_type = pageControls[i];
                NodeList pages = presentation.getElementsByTagName(page_type);

                for(int j = 0; j < pages.getLength();j++)
                {
                    if((mainPage == null) && (page_type.equals(DESCRIPTORTYPE_PAGE)))
                        mainPage = (Element)pages.item(j);
                    String pageId = ((Element)pages.item(j)).getAttribute("id");
                    pageIndex.put(pageId.toUpperCase(), pages.item(j));
                }
            }
        }
    }

    void createPageIndex(Element presentation)
    {
        createPageIndex(presentation, PAGE_CONTROLS);
    }

    public Element getMainPage()
    {
        return mainPage;
    }

    public HashMap getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Lookup order is this app's index, then the "library" descriptor, then "replibrary". The id
     * is upper-cased to match the index keys. The element found is initialized again on every
     * call.
     */
    public Element getDialog(String dialogId, WebClientSession wcs)
    {
        Element dialogElement = null;
        String useDialogId = dialogId.toUpperCase();
        LibraryDescriptor ld =
            WebClientRuntime.getWebClientRuntime()
                .getLibraryDescriptor("library", wcs);
        LibraryDescriptor rd =
        WebClientRuntime.getWebClientRuntime()
            .getLibraryDescriptor("replibrary", wcs);
        dialogElement = (Element)pageIndex.get(useDialogId);

        if(dialogElement == null)
        {
            dialogElement = ld.getDialog(useDialogId, wcs);
            if(dialogElement == null)
                dialogElement = rd.getDialog(useDialogId, wcs);
        }

        if(dialogElement != null)
            initializeControls(dialogElement);
        return dialogElement;
    }

    void resolveIncludes(Element element, WebClientSession wcs)
    {
        synchronized(element.getOwnerDocument()) {
            // The list returned by getElementsByTagName is live. Includes brought in by an earlier
            // import sit later in document order, so this same loop also resolves them.
            NodeList includes = element.getElementsByTagName("include");
            if(includes != null)
            {
                for(int i = 0; i < includes.getLength(); i++)
                    resolveInclude((Element)includes.item(i), wcs);
            }
        }
    }

    /**
     * An include that already has children counts as resolved, so running this again adds nothing.
     * Inside the "library" descriptor itself, the library is this object.
     */
    void resolveInclude(Element include, WebClientSession wcs)
    {
        if(include == null)
            return;

        synchronized(include.getOwnerDocument()) {
            if(include.hasChildNodes())
                return;
            Element libraryElt = null;
            LibraryDescriptor ld = null;
            if(this.getName().equals("library"))
                ld = (LibraryDescriptor) this;
            else
                ld =
                    WebClientRuntime.getWebClientRuntime()
                .getLibraryDescriptor("library", wcs);

            try
            {
                // controltoclone takes precedence over id as the library key.
                if(include.hasAttribute("controltoclone"))
                {
                    libraryElt = ld.getElement(include.getAttribute("controltoclone"));
                }
                else
                {
                    libraryElt = ld.getElement(include.getAttribute("id"));
                    // In design mode the id gets the "INCLUDE-" prefix only once, and only after
                    // the library lookup used the bare id; "HEADER" becomes "INCLUDE-HEADER", and
                    // a second pass sees the prefix at index 0 and leaves it.
                    if(wcs.getDesignmode() &&
                    WebClientRuntime.isNull(include.getAttribute("controltoclone")) &&
                    include.getAttribute("id").indexOf("INCLUDE-")!=0)
                        include.setAttribute("id", "INCLUDE-" + include.getAttribute("id"));
                }
                if(libraryElt != null)
                {
                    synchronized (presentation) {
                        // A node from the library's document must be imported into this
                        // presentation's document before it can be appended; importNode(…, true)
                        // copies the whole subtree.
                        include.appendChild(
                        presentation.getOwnerDocument().importNode(libraryElt, true));
                    }
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
    }

    /**
     * The map is created on first use. Each data source keeps its component ids in call order, and
     * duplicates are kept.
     */
    public void bindAttribute(String dataSrc, String componentId)
    {
        List<String>   dataSrcList;

        if (bindListForDataSource == null)
        {
            bindListForDataSource = new HashMap<String,List<String>>();
            dataSrcList = null;
        }
        else
            dataSrcList = bindListForDataSource.get(dataSrc);

        if (dataSrcList == null)
        {
            dataSrcList = new ArrayList<String>();
            bindListForDataSource.put(dataSrc, dataSrcList);
        }
        dataSrcList.add(componentId);
    }

    /**
     * Null both when nothing has been bound yet and when this data source has no bindings.
     */
    public List<String> getDataSrcBindList(String dataSrc)
    {
        if (bindListForDataSource == null)
            return null;
        return bindListForDataSource.get(dataSrc);
    }

    /**
     * The first call after initialize replaces presentation with a fresh copy of the snapshot and
     * drops the snapshot. pageIndex and mainPage still point into the earlier tree.
     */
    public synchronized Element getPresentationElement()
    {
        if (clonePresentation != null)
        {
            this.presentation = (Element)clonePresentation.cloneNode(true);
            clonePresentation = null;
        }
        return this.presentation;
    }

    /**
     * For the "carddeck" format the main page is returned untouched. Otherwise each tab is cloned
     * into tabIndex, the first tab's id becomes the default, and later tabs lose their element
     * children in the live tree, so only the first tab is fully built up front. Needs mainPage,
     * which is set only when a "page" element was indexed.
     */
    public Element getMainPageOnDemand()
    {
        String typeOfapp = getAppType();
        if(typeOfapp != null && typeOfapp.equals("carddeck"))
            return mainPage;
        synchronized (mainPage.getOwnerDocument()) {
            NodeList tabs = mainPage.getElementsByTagName("tab");
            if(tabs != null)
            {
                int ctr = 1;
                for(int i = 0; i < tabs.getLength(); i++)
                {
                    Element tabNode =(Element)tabs.item(i);
                    try {
                        tabIndex.put(tabNode.getAttribute("id"), tabNode.cloneNode(true));

                        if (ctr == 1)
                            detautTab  = tabNode.getAttribute("id");

                        if (ctr > 1)
                            removeAll(tabs.item(i), Node.ELEMENT_NODE);
                    } catch (Exception e) { e.printStackTrace(); }
                    ctr++;
                }
            }
        }
        return mainPage;
    }

    /**
     * Only direct children of the given type are removed; deeper descendants go with their removed
     * parents.
     */
    private void removeAll(Node node, short nodeType)
    {
        synchronized(node.getOwnerDocument()) {
            NodeList list = node.getChildNodes();
            for (int i=0;i<list.getLength();i++) {

                if (list.item(i).getNodeType()==nodeType)
                    list.item(i).getParentNode().removeChild(list.item(i));
            }
        }
    }

    /**
     * Returns the full tab clone taken before stripping. It is null for an unknown id or before
     * getMainPageOnDemand has run.
     */
    public Element getTabElement(String name)
    {
        return (Element)tabIndex.get(name);
    }

    public String getDefaultTab()
    {
        return detautTab;
    }

    /**
     * Reads the format attribute of tabgroup elements under the main page and stops at the first
     * non-null value. It returns null when there is no tabgroup.
     */
    public String getAppType()
    {
        String format = null;
        synchronized(mainPage.getOwnerDocument()) {
        NodeList tabsgrp = mainPage.getElementsByTagName("tabgroup");
        if(tabsgrp != null)
        {
            for(int i = 0; i < tabsgrp.getLength(); i++)
            {
                Element tabNode =(Element)tabsgrp.item(i);
                try {
                    format = tabNode.getAttribute("format");
                    if (format!= null)
                        break;
                } catch (Exception e) { e.printStackTrace(); }
        }
    }
        }
        return format;
    }

    /**
     * Working tree. getPresentationElement replaces it once with the snapshot copy.
     */
    protected Element presentation;

    /**
     * Deep copy taken at the end of initialize. It is consumed and set to null by the first
     * getPresentationElement call.
     */
    protected Element clonePresentation;

    private Element mainPage;
    /**
     * Page-like elements keyed by upper-cased id, for getDialog.
     */
    protected HashMap<String, Node> pageIndex = new HashMap<String, Node>();
    private HashMap<String, List<String>> bindListForDataSource = null;
    /**
     * Tab id to full clone, filled by getMainPageOnDemand.
     */
    private Map<String, Node>   tabIndex = new HashMap<String, Node>();
    private String   detautTab = null;
    /**
     * The order decides which element wins a shared id in createPageIndex.
     */
    protected static final String PAGE_CONTROLS[] = new String[] {
        DESCRIPTORTYPE_MENU,
        DESCRIPTORTYPE_PAGE,
        DESCRIPTORTYPE_DIALOG,
        DESCRIPTORTYPE_MODELESSDIALOG,
        DESCRIPTORTYPE_MESSAGEBOX,
        DESCRIPTORTYPE_MOVABLEWINDOWDIALOG,
        DESCRIPTORTYPE_ACTION,
        DESCRIPTORTYPE_POPUP
    };
}
