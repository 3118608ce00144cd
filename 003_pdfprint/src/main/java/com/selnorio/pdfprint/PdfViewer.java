/*
 * A Swing PDF viewer built on a shared document-viewer base class. It supplies the PDF page view,
 * thumbnail view, printer, print dialog and file chooser, and adds a bookmarks tab that holds a
 * JTree. A File, URL or byte array is loaded on a new thread that calls loadSource, which asks the
 * printer for a Pageable and stores its pages in the inherited pages array; the File and URL paths
 * then install the printer's bookmark tree. The tab listener and the tree selection listener keep
 * the tree and the displayed page in step, converting 1-based bookmark page numbers to 0-based
 * page indices. On-load properties pick the first page and apply fit or rotation settings, and
 * each printDocument call configures and runs its own AtPdfStreamPrinter.
 */
package com.selnorio.pdfprint;

import com.selnorio.common.doc.OnLoadProperty;
import com.selnorio.common.exception.AtException;
import com.selnorio.common.exception.AtUserActionVetoException;
import com.selnorio.common.internal.LicenseInfoProvider;
import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.swing.AboutDialog;
import com.selnorio.common.swing.AbstractDocumentViewer;
import com.selnorio.common.swing.AbstractPageView;
import com.selnorio.common.swing.AbstractThumbnailsView;
import com.selnorio.common.swing.AtFileChooser;
import com.selnorio.common.swing.AtMouseWheelScrollListener;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.swing.DefaultHelpDialog;
import com.selnorio.common.swing.DocPasswordProviderDialog;
import com.selnorio.common.swing.HelpDialog;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.tree.PageTreeCellRenderer;
import com.selnorio.pdfprint.tree.PageView;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The protected create* methods, postInit and populateLeftTabbedPane are the hooks that fill in
 * what the base viewer leaves to subclasses; the bookmark fields below are null until
 * populateLeftTabbedPane has run.
 */
public class PdfViewer extends AbstractDocumentViewer {
    /**
     * Visible bookmark tree. Its model root is replaced after each successful File or URL load and
     * set to null by closeActionPerformed.
     */
    protected JTree     bookmarkTree;
    protected JSplitPane bookmarkSplitPane;
    protected JScrollPane bookmarkScroller;
    /**
     * Scroller for the second tree, which sits in the lower half of bookmarkSplitPane and is
     * hidden from the start.
     */
    protected JScrollPane hiddenBookmarkScroller;
    protected JTree     hiddenBookmarkTree;
    /**
     * One-element filter array holding the localized PDF filter text; PdfFileChooser passes it to
     * its base class.
     */
    private String[]    pdfFileFilter = {AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_FILTER")};


    /**
     * Shows both the status bar and the thumbnail viewer, by chaining through the two-flag
     * constructor.
     */
    public PdfViewer() {
        this(true);
    }

    public PdfViewer(boolean showStatusbar) {
        this(showStatusbar, true);
    }

    /**
     * Both flags go straight to the base viewer; this class adds no state of its own here.
     */
    public PdfViewer(boolean showStatusbar, boolean showThumbnailViewer) {
        super(showStatusbar, showThumbnailViewer);
    }


    /**
     * saveUserPreferences writes the file named here under the user's home directory, and uses the
     * prefix for location history keys, so entries are stored as Pdf0, Pdf1 and so on.
     */
    protected void initUserPreferenceProperties() {
        userPrefPropertiesName = ".pdf_viewer.pref";
        entryPrefix = "Pdf";
    }

    /**
     * The list is cleared first, so only the seven zoom and fit command names added here stay in
     * unselectableCommandList, whatever the base class put there before.
     */
    protected void postInit() {
        unselectableCommandList.clear();
        unselectableCommandList.add("FIT_TO_WIDTH_CMD");
        unselectableCommandList.add("FIT_TO_HEIGHT_CMD");
        unselectableCommandList.add("FIT_TO_WINDOW_CMD");
        unselectableCommandList.add("HUNDREAD_PERCENT_CMD");
        unselectableCommandList.add("ZOOM_CHANGE_CMD");
        unselectableCommandList.add("ZOOMIN_CMD");
        unselectableCommandList.add("ZOOMOUT_CMD");

        // The page label starts at "0" and is aligned to the leading edge.
        pageNo = new JLabel("0", JLabel.LEADING);
    }

    /**
     * Wraps the given root in a new model. expandRow(0) opens the root so that top-level bookmarks
     * are visible at once. This needs populateLeftTabbedPane to have created bookmarkTree first.
     */
    public void setBookmarkRoot(DefaultMutableTreeNode rootNode) {
        DefaultTreeModel tree = new DefaultTreeModel(rootNode);
        bookmarkTree.setModel(tree);
        bookmarkTree.expandRow(0);
        bookmarkTree.updateUI();
    }


    /**
     * Returns the inner PdfThumbnailsView defined below, bound to this viewer.
     */
    protected AbstractThumbnailsView createThumbnailsViewPane() {
        PdfThumbnailsView v = new PdfThumbnailsView(this);

        return v;
    }


    protected AbstractPageView createPageView() {
        return new PageView(this);
    }

    /**
     * @return An instance of AbstractPrinter
     */

    protected AbstractPrinter createDocumentPrinter() {
        // Each call returns a new printer; PdfThumbnailsView.createPrinter makes its own, separate
        // instances.
        return new AtPdfStreamPrinter();
    }


    /**
     * The dialog is created once and then reused. Its owner is the window holding viewPane: a
     * Frame or a Dialog, or no owner at all when neither is found. setRangeSelectionType(1) runs
     * only when the dialog is created, while refresh() runs on every call.
     */
    protected AtPrintDialog createPrintDialog() {
        if (this.printDialog == null) {
            Window activeWin = AtComponentUtil.getWindowForComponent(viewPane);
            String title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE");
            if (activeWin instanceof Frame) {
                printDialog = new PdfPrintDialog((Frame) activeWin, title, true);
            } else if (activeWin instanceof java.awt.Dialog) {
                printDialog = new PdfPrintDialog((java.awt.Dialog) activeWin, title, true);
            } else {
                printDialog = new PdfPrintDialog((java.awt.Frame) null, title, true);
            }
            printDialog.setRangeSelectionType(1);
        }
        printDialog.refresh();
        return printDialog;
    }

    public JTree getBookmarkTree() {
        return bookmarkTree;
    }


    /**
     * Hiding removes whatever tab is at index 1, which is the bookmarks tab only while the tab
     * order set up in populateLeftTabbedPane is unchanged. Showing appends the split pane as the
     * last tab.
     */
    public void setBookmarksVisible(boolean visible) {
        if (!visible) {
            leftTab.removeTabAt(1);
            leftTab.revalidate();
        } else {
            leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("BOOKMARKS"), bookmarkSplitPane);
            leftTab.revalidate();    
        }
    }

    /**
     * The first active mode wins, in this order: fit to width, fit to height, fit to window, 100
     * percent. Only the fit-to-window branch also clears the other controls and highlights
     * FIT_TO_WINDOW_CMD again.
     */
    protected void viewResized() {
        if (isFitPageToWidthOnViewResize()) {
            fitPageToViewWidth();
        }
        else if (isFitPageToHeightOnViewResize()) {
            fitPageToViewHeight();
        }
        else if (this.isFitPageToWindowOnViewResize()) {
            this.fitToPage();
            unselectAllControls();
            selectControl("FIT_TO_WINDOW_CMD", true);
        } else if (this.isHundredPercentView()) {
            this.hundreadPercentViewActionPerformed();
        }
    }

    /**
     * Runs on every tab switch, but acts only when the bookmarks split pane becomes the selected
     * tab. It then makes sure some bookmark for the displayed page is selected.
     */
    protected void addTabSelectionChangeListener(final JTabbedPane leftTab) {

        leftTab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (leftTab.getSelectedComponent() == bookmarkSplitPane) {
                    TreePath selPath = bookmarkTree.getSelectionPath();
                    if (selPath == null) { // nothing selected in the bookmark
                        // tree
                        // auto select the bookmark for the current displayed
                        // page
                        selectBookmarkForPage(getDisplayedPageIndex());
                    } else {
                        // With a selection present, the selected bookmark's page number is parsed
                        // as it is and compared with getDisplayedPageIndex();
                        // selectBookmarkForPage runs only when the two differ.
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                        if (node != null) {
                            // The cast needs every node's user object to be a Bookmark. A page
                            // number that does not parse throws NumberFormatException, which the
                            // catch below logs, and the selection is left unchanged.
                            Bookmark bookmark = (Bookmark) node.getUserObject();
                            String pageNo = bookmark.getPageNumber();
                            try {
                                if (pageNo != null && Integer.parseInt(pageNo) != getDisplayedPageIndex()) {
                                    // the current selection is NOT consistent
                                    // with the displayed page
                                    // auto select the bookmark for the current
                                    // displayed page
                                    selectBookmarkForPage(getDisplayedPageIndex());
                                }
                            } catch (Throwable ex) {
                                AtDebug.debug(ex);
                            }
                        } else {// nothing selected in the bookmark tree
                            // auto select the bookmark for the current displayed
                            // page
                            selectBookmarkForPage(getDisplayedPageIndex());
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the visible and hidden bookmark trees the same way. Each starts with a placeholder
     * root Bookmark and gets its own BookmarkSelectionListener, so each tree keeps its own
     * lastSelectedNode. Both trees are registered with the shared ToolTipManager so that tooltips
     * from the cell renderer appear.
     */
    protected void populateLeftTabbedPane(JTabbedPane leftTab) {
        Bookmark rootUserObj = new Bookmark("", null, null, null, null);
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootUserObj);
        bookmarkTree = new JTree(rootNode);
        bookmarkTree.addTreeSelectionListener(new BookmarkSelectionListener());
        bookmarkTree.setCellRenderer(new PageTreeCellRenderer());
        ToolTipManager.sharedInstance().registerComponent(bookmarkTree);

        this.bookmarkScroller = new JScrollPane(bookmarkTree);
        new AtMouseWheelScrollListener(bookmarkScroller, this.mouseWheelScrollAmount);

        Bookmark hiddenRootUserObj = new Bookmark("", null, null, null, null);
        DefaultMutableTreeNode hiddenRootNode = new DefaultMutableTreeNode(hiddenRootUserObj);
        hiddenBookmarkTree = new JTree(hiddenRootNode);
        hiddenBookmarkTree.addTreeSelectionListener(new BookmarkSelectionListener());
        hiddenBookmarkTree.setCellRenderer(new PageTreeCellRenderer());
        ToolTipManager.sharedInstance().registerComponent(hiddenBookmarkTree);

        this.hiddenBookmarkScroller = new JScrollPane(hiddenBookmarkTree);
        new AtMouseWheelScrollListener(hiddenBookmarkScroller, this.mouseWheelScrollAmount);

        // The visible tree goes in the top half of a vertical split and the hidden tree in the
        // bottom half. The divider size set here is overridden to zero two lines below.
        bookmarkSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, bookmarkScroller, hiddenBookmarkScroller);
        bookmarkSplitPane.setDividerSize(this.dividerThickness);

        // setting the hidden components to a size of zero
        hiddenBookmarkScroller.setVisible(false);
        // With the lower scroller invisible and the divider set to zero, the visible tree fills
        // the whole bookmarks tab.
        bookmarkSplitPane.setDividerSize(0);

        // Tab order matters: pages is index 0 and bookmarks is index 1, which setBookmarksVisible
        // relies on when it hides the bookmarks.
        leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PAGES_MSG"), this.thumbnailsScroller);
        leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("BOOKMARKS"), this.bookmarkSplitPane);

    }

    /**
     * pageNo is a 0-based page index. The matching node is expanded, made visible and scrolled
     * into view before its row is looked up, so that getRowForPath returns a real row. Selecting
     * that row fires BookmarkSelectionListener; for example, index 4 finds bookmark "5", the
     * listener computes 5-1=4, which equals the displayed index, so the page is not reloaded.
     */
    public void selectBookmarkForPage(int pageNo) {
        try {
            DefaultMutableTreeNode node = findBookmarkNode((DefaultMutableTreeNode) bookmarkTree.getModel().getRoot(), pageNo);
            if (node != null) {
                TreePath path = new TreePath(node.getPath());
                bookmarkTree.expandPath(path);
                bookmarkTree.makeVisible(path);
                bookmarkTree.scrollPathToVisible(path);
                int row = bookmarkTree.getRowForPath(path);
                if (row >= 0) {
                    bookmarkTree.setSelectionInterval(row, row);
                }
            }
        } catch (Throwable ex) {
            AtDebug.debug(ex);
        }
    }

    /**
     * Depth-first, pre-order search: a node is tested before its children, so the first match in
     * tree order wins. If a parent and its child both carry page "3", a search for index 2 returns
     * the parent. A null node or a null user object ends that branch with null.
     */
    public DefaultMutableTreeNode findBookmarkNode(DefaultMutableTreeNode node, int pageNo) {
        if (node == null)
            return null;
        Bookmark bookmark = (Bookmark) node.getUserObject();
        if (bookmark == null)
            return null;
        String pageNumber = bookmark.getPageNumber();
        // Bookmark numbers are 1-based and pageNo is 0-based, so "3" matches index 2. A null or
        // empty number is skipped, but a non-numeric one throws NumberFormatException out of the
        // whole search.
        if (pageNumber != null && !pageNumber.equals("") && (Integer.parseInt(pageNumber) - 1) == pageNo) {
            return node;
        }

        Enumeration children = node.children();
        while (children != null && children.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) children.nextElement();
            DefaultMutableTreeNode targetNode = findBookmarkNode(childNode, pageNo);
            if (targetNode != null) {
                return targetNode;
            }
        }

        return null;
    }


    /**
     * Only the printable-area widths of the currently displayed page and pages[newPageIndex] are
     * compared. prevPageIndex serves only as the non-negative check. For example, 612x792 against
     * 612x1008 gives false because the heights are ignored. Any exception, such as an index past
     * the end, also gives false.
     */
    protected boolean isPageSizeChanged(int prevPageIndex, int newPageIndex) {
        if (prevPageIndex >= 0 && newPageIndex >= 0) {
            try {
                AbstractPage prevPage = getDisplayedPage();
                AbstractPage newPage = pages[newPageIndex];
                Rectangle2D prevarea = prevPage.getPrintableArea();
                Rectangle2D newarea = newPage.getPrintableArea();
                if (prevarea.getWidth() == newarea.getWidth()) {
                    return false;
                }
                return true;
            } catch (Throwable ex) {
                return false;
            }
        }

        return false;
    }


    /**
     * setOnLoad(false) runs first. Each recognized property is then applied in list order, so a
     * later fit property can override an earlier one. Page-selection properties are ignored here
     * and handled by getOnLoadPageToDisplay.
     */
    protected void applyOnLoadProperties() {
        setOnLoad(false);
        for (int i = 0; onLoadProperties != null && i < onLoadProperties.size(); i++) {
            OnLoadProperty prop = (OnLoadProperty) onLoadProperties.get(i);
            if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_FIT_TO_WIDTH.getProperty())) {
                onLoadFitToWidth(prop);
            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_FIT_TO_HEIGHT.getProperty())) {
                onLoadFitToHeight(prop);
            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_FIT_TO_WINDOW.getProperty())) {
                onLoadFitToWindow(prop);
            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_ROTATION_CLOCKWISE.getProperty())) {
                onLoadRotateClockwise(prop);
            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_ROTATION_ANTI_CLOCKWISE.getProperty())) {
                onLoadRotateAntiClockwise(prop);
            }

        }
    }


    /**
     * The first page-selection property in the list decides the page. For SHOW_PAGE_INDEX the
     * Integer value is clamped: with 10 pages, 12 becomes 9 and -3 becomes 0. SHOW_LAST_PAGE with
     * null pages does not return, so the scan goes on to the next property.
     */
    protected int getOnLoadPageToDisplay(AbstractPage[] pages) {
        for (int i = 0; onLoadProperties != null && i < onLoadProperties.size(); i++) {
            OnLoadProperty prop = (OnLoadProperty) onLoadProperties.get(i);
            if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_SHOW_FIRST_PAGE.getProperty())) {
                return 0;
            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_SHOW_LAST_PAGE.getProperty())) {
                if (pages != null) {
                    // With an empty array, length-1 is -1, which the check below turns into 0.
                    int page = pages.length - 1;
                    if (page < 0)
                        return 0;
                    else
                        return page;
                }

            } else if (prop.getProperty().equals(AbstractDocumentViewer.PROPERTY_ON_LOAD_SHOW_PAGE_INDEX.getProperty())) {
                int page = ((Integer) prop.getPropertyValue()).intValue();
                if (page < 0)
                    return 0;
                if (page > pages.length - 1)
                    return pages.length - 1;

                return page;
            }
        }

        // by default show 0 page index
        return 0;
    }



    /**
     * Only a Boolean TRUE value triggers the fit; null or FALSE leaves the zoom unchanged. A value
     * of any other type fails the cast with ClassCastException. The same rule applies to the
     * height and window variants below.
     */
    protected void onLoadFitToWidth(OnLoadProperty prop) {
        if (prop != null) {
            Boolean value = (Boolean) prop.getPropertyValue();
            if (value != null && value.booleanValue() == true) {
                fitPageToViewWidth();
            }
        }
    }


    /**
     * Same rule as onLoadFitToWidth: only a Boolean TRUE value fits the page to the view height.
     */
    protected void onLoadFitToHeight(OnLoadProperty prop) {
        if (prop != null) {
            Boolean value = (Boolean) prop.getPropertyValue();
            if (value != null && value.booleanValue() == true) {
                fitPageToViewHeight();
            }
        }
    }


    /**
     * Same rule as onLoadFitToWidth: only a Boolean TRUE value fits the whole page into the
     * window.
     */
    protected void onLoadFitToWindow(OnLoadProperty prop) {
        if (prop != null) {
            Boolean value = (Boolean) prop.getPropertyValue();
            if (value != null && value.booleanValue() == true) {
                fitToPage();
            }
        }
    }


    /**
     * A null or negative Integer value is ignored, and so is a document with no pages. Otherwise
     * the value is passed unchanged as the second argument of pageView.rotate, with 1 as the
     * direction code.
     */
    protected void onLoadRotateClockwise(OnLoadProperty prop) {

        Integer value = null;
        if (prop != null) {
            value = (Integer) prop.getPropertyValue();
            if (value == null || value.intValue() < 0) {
                // do nothing
            } else {
                if (pages == null || pages.length == 0)
                    return;
                int rotation = value.intValue();
                // 1 = clockwise rotation
                this.pageView.rotate(1, rotation, false);
            }
        }
    }

    /**
     * Mirrors onLoadRotateClockwise, but passes direction code 2.
     */
    protected void onLoadRotateAntiClockwise(OnLoadProperty prop) {
        Integer value = null;
        if (prop != null) {
            value = (Integer) prop.getPropertyValue();
            if (value == null || value.intValue() < 0) {
                // do nothing
            } else {
                if (pages == null || pages.length == 0)
                    return;
                int rotation = value.intValue();
                // 2 = anti-clockwise rotation
                this.pageView.rotate(2, rotation, false);
            }
        }
    }


    /**
     * Builds the entries in insertion order: location history (Pdf0..PdfN), WindowBounds as "x y
     * width height" (for example "100 50 800 600"), ThumbnailsVisible, and LastOpenedDirectory,
     * which defaults to ".". They are then copied into a Properties object and written over the
     * preference file.
     */
    public void saveUserPreferences() {
        LinkedHashMap props = new LinkedHashMap();

        DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            props.put(entryPrefix + i, model.getElementAt(i));
        }

        // save the main window bounds
        Rectangle windowBounds = getBounds();
        // The enclosing window's bounds are used when there is one, because the panel's own bounds
        // are relative to its parent.
        Window win = AtComponentUtil.getWindowForComponent(this);
        if (win != null) {
            windowBounds = win.getBounds();
        }
        String boundsStr = (windowBounds.x) + " " + (windowBounds.y) + " " + (windowBounds.width) + " " + (windowBounds.height);
        props.put("WindowBounds", boundsStr);
        AtDebug.debug("saveUserPreferences()...saved windowBounds=" + boundsStr);


        String visible = "true";
        if (thumbnailsVisible == false) {
            visible = "false";
        }
        props.put("ThumbnailsVisible", visible);

        String dirToSave = ".";
        if (directoryToOpen != null) {
            dirToSave = directoryToOpen;
        }
        props.put("LastOpenedDirectory", dirToSave);

        FileOutputStream f_out = null;
        try {
            // When user.home is not set, or the file cannot be opened, f_out stays null and
            // nothing is saved; the error is only logged.
            String user_home_dir = System.getProperty("user.home");
            if (user_home_dir != null) {
                String filename = user_home_dir + System.getProperty("file.separator") + userPrefPropertiesName;

                f_out = new FileOutputStream(filename);
            }
        } catch (Throwable ex) {
            AtDebug.debug(ex);
        }
        if (f_out != null) {
            try {
                Properties newProps = new Properties();
                newProps.putAll(props);
                newProps.store(f_out, "PDF - User preferences");

            } catch (Throwable ex) {
                AtDebug.debug(ex);
            } finally {
                try {
                    f_out.close();
                } catch (Throwable ex) {
                    AtDebug.debug(ex);
                }
            }
        }
    }

    /**
     * Records the file and sets inputType to 1, then converts the file to a URL run through
     * getWhiteSpaceEnabledURL. The URL overload then sets inputType to 2 while fileSource keeps
     * the file. If toURL throws, url is null; if a later step throws, the raw toURL result is
     * used.
     */
    public void showDocument(File fileSource) {
        this.fileSource = fileSource;
        this.inputType = 1;
        URL url = null;
        try {
            url = fileSource.toURL();
            String enabledURL = AtCommonUtil.getWhiteSpaceEnabledURL(url.toString());
            url = new URL(enabledURL);
        } catch (Throwable ex) {
            AtDebug.debug(ex);
        }
        showDocument(url);
    }


    /**
     * Stops any load in progress and starts a new thread to do the work, so this returns before
     * the document is loaded.
     */
    public void showDocument(URL url) {
        stopCurrentLoading();
        this.urlSource = url;
        this.inputType = 2;

        Runnable runner = new Runnable() {
            public void run() {
                // On success the editor text goes into the location history and the bookmark root
                // comes from the printer. With any other printer type the root is null, which
                // empties the tree. The print dialog, if it exists, gets the new page total.
                if (loadSource(url, docPrinter) == true) {
                    String itemTxt = locationCombo.getEditor().getItem().toString();
                    DefaultComboBoxModel aModel = (DefaultComboBoxModel) locationCombo.getModel();
                    JTextField tf = (JTextField) locationCombo.getEditor().getEditorComponent();
                    tf.setText(itemTxt);
                    locationCombo.insertElement(itemTxt, aModel);
                    DefaultMutableTreeNode rootNode = null;

                    if (docPrinter instanceof AtPdfStreamPrinter) {
                        rootNode = ((AtPdfStreamPrinter) docPrinter).getBookmark();
                    }
                    ((DefaultTreeModel) bookmarkTree.getModel()).setRoot(rootNode);
                    if (rootNode != null) {
                        AtComponentUtil.expand(bookmarkTree, rootNode, false);
                    }
                    bookmarkTree.updateUI();

                    if (printDialog != null) {
                        printDialog.setTotalPageCount(getPageCount());
                    }
                } else {
                    // On failure the location editor goes back to lastUrl.
                    JTextField tf = (JTextField) locationCombo.getEditor().getEditorComponent();
                    tf.setText(lastUrl);
                }
            }
        };
        Thread loaderThread = new Thread(runner);
        loaderThread.setPriority(Thread.MAX_PRIORITY);
        loaderThread.start();
    }


    /**
     * Sets inputType to 3 before starting the loader thread. A byte-array load installs no
     * bookmarks and adds nothing to the location history.
     */
    public void showDocument(final byte[] data) {
        stopCurrentLoading();
        this.byteSource = data;

        this.inputType = 3;

        Runnable runner = new Runnable() {
            public void run() {
                //now call function to read pdf
                boolean result = loadSource(data, docPrinter);
                /**
                 * NOTE: If another document was requested meanwhile,
                 *            then DO NOT proceed further
                 */
                if (inputType != 3) {
                    return;
                }

                // The editor shows the localized "NONE" text, and the status bar names the source
                // as document bytes.
                if (result == true) {
                    String itemTxt = AtCommonResource.MESSAGE_RESOURCE.getText("DOCUMENT_DATA_BYTES");
                    JTextField tf = (JTextField) locationCombo.getEditor().getEditorComponent();
                    tf.setText(AtCommonResource.MESSAGE_RESOURCE.getText("NONE"));
                    setStatusBarMessage(itemTxt);
                }
            }
        };

        Thread loaderThread = new Thread(runner);
        loaderThread.setPriority(Thread.MAX_PRIORITY);
        loaderThread.start();
    }

    /**
     * Prints the root's Bookmark to standard output using its toString; a null root prints
     * nothing.
     */
    private void dumpBookmarks(DefaultMutableTreeNode root) {
        if (root == null)
            return;

        Bookmark bookmark = (Bookmark) root.getUserObject();
        System.out.println(bookmark);

        DefaultMutableTreeNode child = null;
        Enumeration childList = root.children();
        while (childList.hasMoreElements()) {
            child = (DefaultMutableTreeNode) childList.nextElement();

        }
    }

    /**
     * Invoked by the loader thread started from showDocument().
     */
    protected boolean loadSource(Object src, AbstractPrinter reader) {

        // A DocPasswordProviderDialog is given the current document source before the reader runs,
        // in case the document needs a password.
        if (passwordProvider instanceof DocPasswordProviderDialog) {
            ( (DocPasswordProviderDialog) passwordProvider).setDocument(getDocumentSource());
        }

        startLoadingAnimation(src);

        Pageable pager = null;
        try {
            // Exceptions from getPageable are swallowed here. Failure is detected below from a
            // null pager, zero pages or the reader's error flag.
            pager = reader.getPageable(src);
        } catch (Throwable ex) {
        }
        // On failure the reader's error message is shown in a modal dialog, the status animation
        // stops with the red ball, and false is returned.
        if (pager == null || pager.getNumberOfPages() == 0 || reader.hasError() == true) {
            JOptionPane.showMessageDialog(this, reader.getErrorMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
                    JOptionPane.ERROR_MESSAGE);
            stopLoadingAnimation(reader);
            return false;
        }

        statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("RECEIVED_DOCUMENT_INFORMATION"));
        PdfPage[] pages = null;
        pages = new PdfPage[pager.getNumberOfPages()];
        for (int i = 0; i < pages.length; i++) {
            // Each Printable from the reader is cast to PdfPage, so the reader must return PdfPage
            // instances.
            pages[i] = (PdfPage) pager.getPrintable(i);
        }

        // The inherited pages field is set before setupContentPane runs, and other methods such as
        // isPageSizeChanged index into that field.
        this.pages = pages;

        totalPageLabel.setText(getTotalPageLabel(pages.length)); // setting the total page no in the status bar

        String loadSuccessName = "";
        statusBar.setMessage(AtCommonResource.MESSAGE_RESOURCE.getText("FINISHED_READING_DOCUMENT"));
        // The on-load flag is set before setupContentPane; applyOnLoadProperties clears it again.
        setOnLoad(true);
        setupContentPane(this.pages);
        // Single-argument URLDecoder.decode turns %20 into a space. showDocument(File) passes a
        // URL here, so the File branch runs only when a File reaches loadSource directly. Byte
        // arrays keep the empty name.
        if (src instanceof URL) {
            loadSuccessName = URLDecoder.decode(src.toString());
        } else if (src instanceof File) {
            loadSuccessName = ( (File) src).getAbsolutePath();
        }

        locationCombo.setSelectedItem(loadSuccessName);
        stopLoadingAnimation(reader);
        return true;
    }

    protected AtFileChooser createFileChooser(File aDirToOpen) {
        return new PdfFileChooser(aDirToOpen);
    }

    /**
     * File and URL sources share the WEB_LOADING icon but get different messages. Any other source
     * type starts the animation with a null icon and a null message.
     */
    private void startLoadingAnimation(Object src) {
        ImageIcon anim = null;
        String msg = null;
        if (src instanceof File) {
            anim = AtImageList.IMAGE_LIST.WEB_LOADING;
            msg = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_LOADING");
        } else if (src instanceof URL) {
            anim = AtImageList.IMAGE_LIST.WEB_LOADING;
            msg = AtCommonResource.MESSAGE_RESOURCE.getText("WEB_LOADING");
        } else if (src instanceof byte[]) {
            anim = AtImageList.IMAGE_LIST.BYTE_LOADING;
            msg = AtCommonResource.MESSAGE_RESOURCE.getText("BYTE_LOADING");
        }
        statusBar.startAnimation(anim, msg);

    }

    /**
     * The final state follows the reader's error flag: the red ball with its error message, or the
     * green ball with "DONE".
     */
    private void stopLoadingAnimation(AbstractPrinter reader) {
        ImageIcon anim = null;
        ImageIcon steady = null;
        String msg = null;
        if (reader.hasError() == true) {
            steady = AtImageList.IMAGE_LIST.BALL_RED;
            msg = reader.getErrorMessage();
        } else {
            steady = AtImageList.IMAGE_LIST.BALL_GREEN;
            msg = AtCommonResource.MESSAGE_RESOURCE.getText("DONE");
        }
        statusBar.stopAnimation(steady, msg);
    }

    //
    // action event handling
    //
    protected void helpActionPerformed(ActionEvent e) {
        // A new help dialog is built on each call, owned by the enclosing Frame or Dialog, or
        // ownerless when there is no window. It is centered on the view pane before it is shown.
        Window activeWin = AtComponentUtil.getWindowForComponent(this);
        HelpDialog dialog = null;
        if (activeWin != null) {
            if (activeWin instanceof Frame) {
                dialog = new DefaultHelpDialog((Frame) activeWin, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
            } else if (activeWin instanceof Dialog) {
                dialog = new DefaultHelpDialog((Dialog) activeWin, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
            }
        } else {
            dialog = new DefaultHelpDialog((Frame) null, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
        }

        centerOnViewPane(dialog);

        dialog.setVisible(true);

    }

    /**
     * Version and license text come from the "product_version" and "information" keys of the map
     * that LicenseInfoProvider reads from a license resource. They are logged and then passed to
     * the shared AboutDialog instance.
     */
    protected void aboutActionPerformed(ActionEvent e) {
        String dialogTitle = AtCommonResource.MESSAGE_RESOURCE.getText("About_SmartJPrint");
        String banner = AtCommonResource.MESSAGE_RESOURCE.getText("ABOUT_MESSAGE_FORMAT");
        LicenseInfoProvider info = new LicenseInfoProvider();
        String licenseFile = "/smartjpdf.license";
        Map props = info.getLicenseInformation(licenseFile);
        String productName = AtCommonResource.MESSAGE_RESOURCE.getText("SmartJPrint");
        String productVersion = (String) props.get("product_version");
        String licenseInfo = (String) props.get("information");

        AtDebug.debug("productVersion=" + productVersion);
        AtDebug.debug("licenseInfo: " + licenseInfo);

        final AboutDialog aboutDialog = AboutDialog.getInstance(this, productName, productVersion, licenseInfo, banner, dialogTitle, false);

        aboutDialog.setVisible(true);
    }



    /**
     * Does nothing when no document is loaded or when the user cancels the output stream chooser.
     * Otherwise it writes the raw bytes of the current source, fetched through the password
     * provider, instead of re-rendering the pages.
     */
    protected void saveAsPdfActionPerformed(ActionEvent e) {
        if (pages == null || pages.length == 0) {
            return;
        }
        OutputStream out = AtComponentUtil.getOutputStream(this, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_FILTER"),
                AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DOCUMENTS"), 2);
        if(out == null){
            return;
        }

        /**
         * Just write the PDF byte contents of the document source
         */
        try {
            Object src = getDocumentSource();
            byte[] pdfData = AtCommonUtil.getByteData(src, passwordProvider);
            out.write(pdfData, 0, pdfData.length);
            out.close();

        } catch (Throwable t) {
            // Any failure is shown in an error dialog titled with the Save As PDF menu text, and
            // the method returns early.
            String title = AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF_MENU");
            JOptionPane.showMessageDialog(this, t.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            return;
        }

        AtDebug.debug("PDF document is produced for viewing.");
    }


    /**
     * After the base close, the bookmark root is set to null so that no stale bookmarks stay in
     * the tree.
     */
    protected void closeActionPerformed(ActionEvent event) {
        super.closeActionPerformed(event);
        ((DefaultTreeModel) bookmarkTree.getModel()).setRoot(null);
        bookmarkTree.updateUI();
    }




    /**
     * Runs on the caller's thread and does not touch this viewer's own printer: each call creates
     * a new PrintSupport, whose runner builds and configures a fresh AtPdfStreamPrinter. An
     * AtException from printing reaches the caller.
     */
    public void printDocument(Object src,
                                 PrintService printer,
                                 PageFormat defaultPageFormat,
                                 boolean choosePaperSourceByPageSize,
                                 int pageScaling,
                                 boolean autoRotateAndCenter,
                                 int noOfCopies,
                                 boolean bCollate,
                                 boolean usePrinterSetupForMargins,
                                 PrintQuality printQuality,
                                 Sides side,
                                 String jobName,
                                 PasswordProvider passwordProvider) throws AtException{
        PrintSupport support = new PrintSupport();
        PrintSupport.PrintJobRunner runner = support.worker;
        runner.printJob(src,
                                 printer,
                                 defaultPageFormat,
                                 choosePaperSourceByPageSize,
                                 pageScaling,
                                 autoRotateAndCenter,
                                 noOfCopies,
                                 bCollate,
                                 usePrinterSetupForMargins,
                                 printQuality,
                                 side,
                                 jobName,
                                 passwordProvider);

    }




    /**
     * Same as the PrintService overload, except the target is an existing DocPrintJob. Both feed
     * printJob, which checks the printer argument's type.
     */
    public void printDocument(Object src,
                                 DocPrintJob docPrintJob,
                                 PageFormat defaultPageFormat,
                                 boolean choosePaperSourceByPageSize,
                                 int pageScaling,
                                 boolean autoRotateAndCenter,
                                 int noOfCopies,
                                 boolean bCollate,
                                 boolean usePrinterSetupForMargins,
                                 PrintQuality printQuality,
                                 Sides side,
                                 String jobName,
                                 PasswordProvider passwordProvider) throws AtException{
        PrintSupport support = new PrintSupport();
        PrintSupport.PrintJobRunner runner = support.worker;
        runner.printJob(src,
                docPrintJob,
                defaultPageFormat,
                choosePaperSourceByPageSize,
                pageScaling,
                autoRotateAndCenter,
                noOfCopies,
                bCollate,
                usePrinterSetupForMargins,
                printQuality,
                side,
                jobName,
                passwordProvider);

    }

    /**
     * Inner, non-static helper whose only job is to hold the runner used by both printDocument
     * overloads.
     */
    class PrintSupport{
        private PrintJobRunner worker = new PrintJobRunner();

        class PrintJobRunner {

            /**
             * If printer is a PrintService or a DocPrintJob, the matching setter is called; for
             * any other type neither setter runs. All settings are applied before print(src), and
             * close() follows print.
             */
            void printJob(Object src,
                                            Object printer,
                                            PageFormat defaultPageFormat,
                                            boolean choosePaperSourceByPageSize,
                                            int pageScaling,
                                            boolean autoRotateAndCenter,
                                            int noOfCopies,
                                            boolean bCollate,
                                            boolean usePrinterSetupForMargins,
                                            PrintQuality printQuality,
                                            Sides side,
                                            String jobName,
                                            PasswordProvider passwordProvider) throws AtException {


                //create the pdf document printer
                AtPdfStreamPrinter pdfStreamPrinter = new AtPdfStreamPrinter();
                if (printer instanceof PrintService) {
                    pdfStreamPrinter.setPrintService((PrintService) printer);
                } else if (printer instanceof DocPrintJob) {
                    pdfStreamPrinter.setDocPrintJob((DocPrintJob) printer);
                }

                //set properties for the pdf stream printer
                pdfStreamPrinter.setDefaultPageFormat(defaultPageFormat);
                pdfStreamPrinter.setChoosePaperSourceByPageSize(choosePaperSourceByPageSize);
                pdfStreamPrinter.setPageScaling(pageScaling);
                pdfStreamPrinter.setAutoRotateAndCenter(autoRotateAndCenter);
                pdfStreamPrinter.setCollate(bCollate);
                pdfStreamPrinter.setCopies(noOfCopies);
                pdfStreamPrinter.setUsePrinterMargins(usePrinterSetupForMargins);
                pdfStreamPrinter.setPrintQuality(printQuality);
                pdfStreamPrinter.setSideToPrint(side);
                pdfStreamPrinter.setJobName(jobName);
                pdfStreamPrinter.setPasswordProvider(passwordProvider);


                pdfStreamPrinter.print(src);
                pdfStreamPrinter.close();
            }

        }
    }

    /* the below class represents the Document Viewer ThumbnailsView
     */
    class PdfThumbnailsView extends AbstractThumbnailsView {
        /**
         * Thumbnail view for PDF pages that supplies its own printer and a password provider tied
         * to the viewer.
         */
        public PdfThumbnailsView(AbstractDocumentViewer viewer) {
            super(viewer);
        }

        /**
         * Returns a new AtPdfStreamPrinter on each call, separate from the viewer's docPrinter.
         */
        protected AbstractPrinter createPrinter(){
            return new AtPdfStreamPrinter();
        }

        protected PasswordProvider createPasswordProvider(){
            /**
             * Returns the viewer's PasswordProvider, handing the current
             * document source to it when it is a DocPasswordProviderDialog.
             */
            PasswordProvider provider = viewer.getPasswordProvider();
            if(provider instanceof DocPasswordProviderDialog){
                Object src = viewer.getDocumentSource();
                ((DocPasswordProviderDialog)provider).setDocument(src);
            }
            return provider;
        }
    }

    /**
     * Fills the base chooser with localized labels, the SELECT mnemonic and the single-entry
     * pdfFileFilter.
     */
    private class PdfFileChooser extends AtFileChooser {
        public PdfFileChooser(File aDirToOpen) {
            super(aDirToOpen,
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DOCUMENTS"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SELECT"),
                    AtCommonResource.MESSAGE_RESOURCE.getText("SELECT_PDF_FILE"),
                    pdfFileFilter,
                    AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DOCUMENTS"),
                    false);
        }
    }


    /////////////////////////////////////////////////////////////////
    //
    // inner class definitions
    //
    ///////////////////////////////////////////////////////////////
    class BookmarkSelectionListener implements TreeSelectionListener {
        /**
         * The last non-root node this listener selected. When the user selects the root, selection
         * is moved back to this node.
         */
        DefaultMutableTreeNode lastSelectedNode;

        /**
         * Selecting the root restores the previous selection and stops there. Otherwise viewer
         * control listeners are told about the Bookmark, and a veto stops here before the page
         * changes. The bookmark's 1-based number then becomes a 0-based index: "7" gives index 6,
         * which is shown and mirrored in the thumbnails unless it is already displayed. "0" gives
         * -1 and is skipped.
         */
        public void valueChanged(TreeSelectionEvent e) {
            JTree node = (JTree) e.getSource();
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) node.getLastSelectedPathComponent();
            TreeNode rootNode = (TreeNode) node.getModel().getRoot();
            // If there is no earlier selection, the root simply stays selected.
            if (rootNode == selectedNode) {
                if (lastSelectedNode != null) {
                    TreePath path = new TreePath(lastSelectedNode.getPath());
                    int row = node.getRowForPath(path);
                    if (row >= 0) {
                        node.setSelectionInterval(row, row);
                    }
                }
                return;
            }

            Bookmark bookmark = null;
            if (selectedNode != null) {
                bookmark = (Bookmark) selectedNode.getUserObject();
            }

            if (bookmark != null) {
                try {
                    // The Bookmark is the event source and BOOKMARK_SELECTION_CMD is the command,
                    // so listeners can tell bookmark navigation apart from other actions.
                    ActionEvent evt = new ActionEvent(bookmark, ActionEvent.ACTION_PERFORMED, "BOOKMARK_SELECTION_CMD");
                    notifyViewerControlActionListeners(evt);
                } catch (AtUserActionVetoException ex) {
                    AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
                    return;
                }
            }

                    // now show the selected page
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // A cleared selection (null) skips navigation, but the wait cursor set just
                    // above is still reset below.
                    if (selectedNode != null && selectedNode != rootNode) {
                        lastSelectedNode = selectedNode;
                        String pageNumber = bookmark.getPageNumber();
                        if (pageNumber != null && pageNumber.length() > 0) {
                            int pageNo = Integer.parseInt(pageNumber);
                            pageNo--; // the bookmark page no is 1 based; displayed page no is 0 based
                            if (getDisplayedPageIndex() != pageNo) {
                                if(pageNo >= 0){
                                    showPageIndex(pageNo);
                                    if (thumbnailsView != null) {
                                        thumbnailsView.setThumbnailSelectionIndex(pageNo);
                                    }
                                }
                            }
                        } else { // no page number for the bookmark leaf node; do nothing
                            AtDebug.debug("This bookmark do not have pageNumber to display");
                        }
                    }
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Sets the tree's single tooltip text from the Bookmark under the pointer. Over blank space
     * the previous text stays, and every node's user object must be a Bookmark.
     */
    class BookmarkTooltipListener extends MouseMotionAdapter {

        public void mouseMoved(MouseEvent evt) {
            JTree node = (JTree) evt.getSource();
            TreePath path = node.getPathForLocation(evt.getX(), evt.getY());
            if (path == null) {
                return;
            }

            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (treeNode == null) {
                return;
            }
            Bookmark bookmark = (Bookmark) treeNode.getUserObject();
            if (bookmark != null) {
                node.setToolTipText(bookmark.getToolTipText());
            }
        }
    }
}
