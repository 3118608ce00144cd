package com.selnorio.common.utils;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.swing.AtFileChooser;
import com.selnorio.common.swing.AtFileFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Component utility for swing components management.
 */
public class AtComponentUtil {

    /**
     * Created lazily on the first getOutputStream call and reused afterwards, so the title, button
     * text and start directory always come from that first call.
     */
    private static AtFileChooser fileChooser;
    // everytime save to file action executed, save the path string
    private static String lastSavePath = null;

    /**
     * Return an expansion Icon.
     * @param tree Subclass of JTree.
     * @return Expansion <code>Image</code>s.
     */
    public static final Image getExpansionIcon(JTree tree) {
        // Draws the UI's expanded icon into an ARGB image of the icon's size, so pixels the icon
        // leaves unpainted stay transparent. Any non-Basic tree UI gets the bundled MINUS image
        // instead.
        Image image = null;
        TreeUI treeUI = tree.getUI();
        if (treeUI instanceof BasicTreeUI) {
            BasicTreeUI basicTreeUI = (BasicTreeUI) treeUI;
            Icon expansionIcon = basicTreeUI.getExpandedIcon();
            BufferedImage buffImage = new BufferedImage(expansionIcon.getIconWidth(),
                    expansionIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = buffImage.createGraphics();
            g2d.setColor(SystemColor.white);
            expansionIcon.paintIcon(tree, g2d, 0, 0);
            image = buffImage;
        }
        if (image == null) {
            image = AtImageList.IMAGE_LIST.MINUS.getImage();
        }
        return image;
    }

    /**
     * Return collapse Icon.
     * @param tree Subclass of JTree.
     * @return Collapse <code>Image</code>s.
     */
    public static final Image getCollapseIcon(JTree tree) {
        // Same as getExpansionIcon but for the collapsed icon, with PLUS as the fallback for
        // non-Basic tree UIs.
        Image image = null;
        TreeUI treeUI = tree.getUI();
        if (treeUI instanceof BasicTreeUI) {
            BasicTreeUI basicTreeUI = (BasicTreeUI) treeUI;
            Icon collapseIcon = basicTreeUI.getCollapsedIcon();
            BufferedImage buffImage = new BufferedImage(collapseIcon.getIconWidth(),
                    collapseIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = buffImage.createGraphics();
            g2d.setColor(SystemColor.white);
            collapseIcon.paintIcon(tree, g2d, 0, 0);
            image = buffImage;
        }
        if (image == null) {
            image = AtImageList.IMAGE_LIST.PLUS.getImage();
        }
        return image;
    }

    /**
     * Open an <code>OutputStream</code> based on the parent components, specify file's description
     * and filter.
     * @param parent
     * @param filterName The input file name filter.
     * @param filterDescription
     * @param openMode The dialog mode passed to the file chooser.
     * @return OutputStream
     */
    public static OutputStream getOutputStream(Component parent, String filterName, String filterDescription, int openMode){
         // Only one filter is ever set, and filters[0] also serves as the extension appended to
         // the chosen name below.
         String[] filters = new String[] {filterName};
         String title = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT_OR_ENTER_A_FILE_NAME");
         String selectButtonText = AtCommonResource.MESSAGE_RESOURCE.getText("SELECT");
         char selectButtonMnemonic = AtCommonResource.MESSAGE_RESOURCE.getMnemonic("SELECT");
         String description = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_A_FILE");
         // "." is kept only when reading the property throws, for example when access to it is
         // denied.
         String userHome = ".";
         try {
             userHome = System.getProperty("user.home");
         } catch (Throwable t) {
             // access to the property may be denied
         }
         File currentDirectory = new File(userHome);
        // Later calls change only the filters, description and selection, so the dialog opens
        // wherever the shared chooser was left.
        if (fileChooser == null) {
            fileChooser = new AtFileChooser(currentDirectory, title, selectButtonText, selectButtonMnemonic, description, filters, filterDescription, false);
        } else {
            fileChooser.setFilters(filters);
            fileChooser.setFilterDescription(filterDescription);
            // Clears the previous call's selection so it is not offered again.
            fileChooser.setSelectedFile(null);
        }
        File selectedfile = fileChooser.showDialog(openMode, parent);
        // A null selection ends the call before any file is checked or created.
        if (selectedfile == null) {
            return null;
        }
        String selectedfilename = selectedfile.toString();
        AtDebug.debug("Selected file's absolute path name: " + selectedfile.getAbsolutePath());
        AtDebug.debug("Filename before adding extension: " + selectedfilename);
        // The extension is appended only when the name lacks it. With filter "pdf", "report" and
        // "pdf_notes" become "report.pdf" and "pdf_notes.pdf", while "report.pdf" is kept.
        if (selectedfilename != null && !selectedfilename.toLowerCase().endsWith("." + filters[0].toLowerCase())) {
            selectedfilename += "." + filters[0];
            AtDebug.debug("filename after adding extension: " + selectedfilename);
        }
        File file = new File(selectedfilename);
        final String aFileName = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
        final String isAlreadyExisting = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
        final String doYouWantToOverwriteIt = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
        final String confirm = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");
        // Only an explicit YES overwrites. Any other answer, including closing the dialog, returns
        // null.
        if (file.exists()) {
            if (JOptionPane.showConfirmDialog(parent, aFileName + " \"" + file.getAbsolutePath() + "\" " + isAlreadyExisting + "\n\n" + doYouWantToOverwriteIt, confirm, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                return null;
            }
        }
        final String couldNotSaveInto = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
        final String enterValidFile = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
        final String fileCreationError = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");
        FileOutputStream outputStream = null;
        // Every failure to open the file is shown to the user and turned into a null return, so
        // callers treat null as nothing to write.
        try {
            outputStream= new FileOutputStream(file);
        } catch (Throwable t) {
            String msg = t.getMessage();
            JOptionPane.showMessageDialog(parent,
                    couldNotSaveInto + " \"" + file.getAbsoluteFile() + "\".\n\n" +
                    msg + "\n\n" +
                    enterValidFile + "\n\n",
                    fileCreationError,
            JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The caller owns the returned stream. Closing it also closes the underlying file stream.
        return new PrintStream(outputStream);
    }

    /**
     * Display an exception message.
     * @param ex The <code>Throwable</code> to display.
     * @param parent The component to display the exception.
     */
    public static final void showExceptionMessageDialog(Throwable ex, java.awt.Component parent) {
        final String exception = AtCommonResource.MESSAGE_RESOURCE.getText("EXCEPTION");
        JOptionPane.showMessageDialog(parent, ex.getClass().getName() + " " + ex.getMessage(), exception, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Get the ancestor <code>Window</code> for a <code>Component</code>.
     * @param comp The base <code>Component</code>.
     * @return The window.
     */
    public static Window getWindowForComponent(Component comp) {
        // The component itself counts when it is a Window. Otherwise the nearest Window ancestor
        // is returned, or null if none is attached.
        if (comp == null)
            return null;
        if (comp instanceof Window)
            return (Window)comp;
        Component parent = comp.getParent();
        while (parent != null) {
            if (parent instanceof Window) {
                return (Window) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Get ancestor parent <code>Component</code> for a <code>Component</code>.
     * @param comp The base component.
     * @param type Ancestor type.
     * @return Ancestor component.
     */
    public static Component getParentForComponent(Component comp, Class type) {
        // Unlike getWindowForComponent, comp itself is never tested. Matching is by exact class
        // name, so subclasses of type do not match.
        if (comp == null)
            return null;
        Component parent = comp.getParent();
        while (parent != null) {
            if (parent.getClass().getName().equals(type.getName())) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Find the occurances of a component.
     * @param base Base component to search.
     * @param type Component types to search for.
     * @param comps The Vector to store the components.
     */
    public static void findAllByType(Component base, Class type, Vector comps) {
        // Matches with isInstance, so subclasses count and base itself can be added. Only children
        // that are Containers are visited, and duplicates are not filtered.
        if (base == null)
            return;
        if (type.isInstance(base))
            comps.add(base);
        if (base instanceof Container) {
            Component[] children = ((Container)base).getComponents();
            for (int i = 0; children != null && i < children.length; i++) {
                Component co = children[i];
                if (co instanceof Container)
                    findAllByType(co, type, comps);
            }
        }
    }

    /**
     * Identify whether a <code>Component</code> has a child component.
     * @param parent Base <code>Component</code>.
     * @param type Child component's class.
     * @return <code>true</code> if there is one child component with "type".
     * Otherwise return <code>false</code>.
     */
    public static boolean hasComponent(Component parent, Class type) {
        // The base component itself counts as a match, and subclasses of type match too. The
        // search stops at the first hit.
        if (parent == null) {
            return false;
        }
        /*
        parent is the same type as the object type
         */
        if (type.isInstance(parent)) {
            return true;
        }
        /*
        loop all children, recursively searching
         */
        if (parent instanceof Container) {
         Component[] children = ((Container)parent).getComponents();
         for (int i = 0; children != null && i < children.length; i++) {
             Component child = children[i];
             boolean hasComp = hasComponent(child, type);
             if (hasComp) {
                 return true;
             }
         }
        }
        return false;
    }

    /**
     * Search for the <code>Component</code> specified in type.
     * @param parent The base <code>Component</code>.
     * @param type The <code>Component</code> type.
     * @param isEqual If allow to use instanceof to identify whether
     * the specified <code>Component</code> has the child <code>Component</code> with "type".
     * @return The specified <code>Component</code> or null.
     */
    public static java.awt.Component findComponent(Container parent, Class type, boolean isEqual) {
        // An exact class-name match always counts. Only when isEqual is true do subclasses also
        // match. Search is depth-first, with parent tested before its children.
        if (parent == null || type == null) {
            return null;
        }
        boolean isComp = false;
        if (isEqual) {
            isComp = type.isInstance(parent);
        }
        boolean isEqCls = parent.getClass().getName().equals(type.getName());
        if (isComp || isEqCls) {
            return parent;
        }
        Component[] children = parent.getComponents();
        for (int i = 0; children != null && i < children.length; i++) {
            Component child = children[i];
            if(child instanceof Container)
              {
                Component comp = findComponent((Container)child, type, isEqual);
                if (comp != null) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * Find all the <code>Component</code> specified in type.
     * @param parent The base <code>Component</code>.
     * @param type The <code>Component</code> type.
     * @param res The components list.
     */
    public static void findAllComponents(Container parent, Class type, Vector res) {
        // Matches by exact class name only.
        if (parent == null || type == null) {
            return;
            }
        boolean isEqCls = parent.getClass().getName().equals(type.getName());
        // Each child is tested here and again as parent when recursed into, so the contains check
        // keeps every match in res once.
        if (isEqCls && !res.contains(parent)) {
            res.add(parent);
        }
        Component[] children = parent.getComponents();
        for (int i = 0; children != null && i < children.length; i++) {
            Component child = children[i];
            isEqCls = child.getClass().getName().equals(type.getName());
            // Testing children here also collects matching components that are not Containers,
            // which the recursion alone would miss.
            if (isEqCls && !res.contains(child)) {
                res.add(child);
            }
            if(child instanceof Container)
              {
                findAllComponents((Container)child, type, res);
            }
        }
        return;
    }

    /**
     * Identify whether a <code>Component</code> has a child component.
     * @param parent Base <code>Component</code>.
     * @param comp Child component.
     * @return <code>true</code> if there is one child component which has "comp".
     * Otherwise return <code>false</code>.
     */
    public static boolean hasComponent(Component parent, Component comp) {
        // Matches by identity, not equals; true when comp is parent itself or any descendant.
        if ((parent == null) || (comp == null)) {
            return false;
        }
        /*
        parent is the same object instance
         */
        if (parent == comp) {
            return true;
        }
        /*
        loop all children, recursively searching
         */
        if (parent instanceof Container) {
         Component[] children = ((Container)parent).getComponents();
         for (int i = 0; children != null && i < children.length; i++) {
             Component child = children[i];
             boolean hasComp = hasComponent(child, comp);
             if (hasComp) {
                 return true;
             }
         }
        }
        return false;
    }

    /**
     * Exact class-name match, depth-first: each child is tested, then fully searched, before its
     * next sibling.
     */
    public static Component findComponent(Container parent, Class type) {
        if (parent == null || type == null) {
            return null;
        }
        boolean isEqCls = parent.getClass().getName().equals(type.getName());
        if (isEqCls) {
            return parent;
        }
        Component[] children = parent.getComponents();
        for (int i = 0; children != null && i < children.length; i++) {
            Component child = children[i];
            isEqCls = child.getClass().getName().equals(type.getName());
            if (isEqCls) {
                return child;
            }
            if(child instanceof Container) {
                 Component comp = findComponent((Container)child, type);
                 if (comp != null) {
                     return comp;
                 }
            }
        }
        return null;
    }

    /**
     * Components with a null name never match. The first match in depth-first order is returned.
     */
    public static Component findComponentByBame(Container parent, String name) {
        if (parent == null) {
            return null;
        }
        String compName = parent.getName();
        if (compName != null && compName.equals(name)) {
            return parent;
        }
        Component[] children = parent.getComponents();
        for (int i = 0; children != null && i < children.length; i++) {
            Component child = children[i];
            compName = child.getName();
            if (compName != null && compName.equals(name)) {
                return child;
            }
            if(child instanceof Container) {
                 Component comp = findComponentByBame((Container)child, name);
                 if (comp != null) {
                     return comp;
                 }
            }
        }
        return null;
    }

    /**
     * Find out all the expanded tree nodes in the tree.
     * @param tree Subclass of <code>JTree.
     * @param root The start node.
     * @param nodes The expanded nodes.
     */
    public static void getExpandedNodes(JTree tree, DefaultMutableTreeNode root, Vector nodes) {
        // Every descendant is visited whether or not its parent is expanded. Children must be
        // DefaultMutableTreeNode or the cast throws ClassCastException.
        if (root == null)
            return;
        if (tree.isExpanded(new TreePath(root))) {
            nodes.add(root);
        }
        for (Enumeration e = root.children(); e != null && e.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            getExpandedNodes(tree, child, nodes);
        }
    }

    /**
     * Fully expand a tree.
     * @param tree Subclass of <code>JTree.
     * @param root The root of the tree.
     * @param expandRoot If need to expand the ancestor.
     */
    public static void expand(JTree tree, DefaultMutableTreeNode root, boolean expandRoot) {
        // With expandRoot false, only root's own full path is expanded. With true, only nodes that
        // have children get expandPath calls; leaves never enter the loop body.
        if (!expandRoot) {
            tree.expandPath(new TreePath(root.getPath()));
        } else {
            for (Enumeration e = root.children(); e != null && e.hasMoreElements();) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
                tree.expandPath(new TreePath(root.getPath()));
                expand(tree, child, expandRoot);
            }
        }
    }

    /**
     * Fully expand a tree by path.
     * @param tree Subclass of <code>JTree.
     * @param root The root of the tree.
     * @param isRecurse If need to expand recursively.
     */
    public void expand(JTree tree, Object root, boolean isRecurse) {
        TreePath treePath = null;
        // root may be given either as a ready TreePath or as a node, which is wrapped in a
        // one-element path.
        if (root instanceof TreePath) {
            treePath = (TreePath) root;
        } else {
            treePath = new TreePath(root);
        }
        if (isRecurse) {
            int x = 0;
            TreeModel treeModel = tree.getModel();
            Object node = treePath.getLastPathComponent();
            // Traverse children, each by its full path from the root
            for (x = 0; x < treeModel.getChildCount(node); x++) {
                expand(tree, treePath.pathByAddingChild(treeModel.getChild(node, x)), isRecurse);
            }
        }
        tree.expandPath(treePath);
    }

    /**
     * Maximize a <code>Component</code> to the screen. 
     * @param comp The <code>Component</code> to maximize.
     */
    public static void maximizeWindow(java.awt.Component comp) {
        // Only the size changes; the location is left as it was.
        comp.setSize(Toolkit.getDefaultToolkit().getScreenSize());
    }

    /**
     * Save grid data to .csv file.
     * @param content The data of the table.
     * @param parent The component to save the data.
     */
    public static void saveAsCsv(String content, java.awt.Component parent) {
        try {
        final String directory;
        // Starts at the user's home (or "." when unset) on the first call. After a successful
        // write it holds the written file's path for the next chooser.
        if (lastSavePath == null) {
            String userHome = System.getProperty("user.home");
            if (userHome == null) {
                userHome = ".";
            }
            directory = userHome;
            lastSavePath = userHome;
        } else {
            directory = lastSavePath;
        }
        final JFileChooser chooser = new JFileChooser(directory);
        AtFileFilter filter = new AtFileFilter();
        filter.addFileExtension("csv");
        filter.setDescription("CSV (Comma delimited)");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showSaveDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION)
           return;
        String selectedfilename = chooser.getSelectedFile().toString();
        // As in getOutputStream, ".csv" anywhere in the path suppresses the extension.
        if (selectedfilename != null && selectedfilename.lastIndexOf(".csv") < 0) {
            selectedfilename += ".csv";
        }
        File file = new File(selectedfilename);
        if (file.exists()) {
            if (JOptionPane.showConfirmDialog(parent, "A file named \"" + file.getAbsolutePath() + "\" is already existing.\n\n" +
                                                "Do you want to overwrite it?", "Confirm", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
               return;
            }
        }
        FileOutputStream outputStream = null;
        try {
            outputStream= new FileOutputStream(file);
        } catch (Throwable t) {
            String msg = t.getMessage();
            JOptionPane.showMessageDialog(parent,
                    "Could not save into file \"" + file.getAbsoluteFile() + "\".\n\n" +
                    msg + "\n\n" +
                    "Please enter a valid file name without special characters in it.\n\n", "File creation error",
            JOptionPane.ERROR_MESSAGE);
                return;
        }
        // The stream is closed here, and lastSavePath is updated only after the content was
        // written.
        PrintStream ps = new PrintStream(outputStream);
        ps.print(content);
        ps.flush();
        ps.close();
        lastSavePath = file.getPath();
        } catch (Throwable t) {
            JOptionPane.showMessageDialog(parent,
                    "You do not have file access permission to write to the file.\n" +
                    t.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Get absolute coordinates.
     * @param comp The Swing <code>Component</code>.
     * @return Absolute coordinates.
     */
    public static Point getParentLocation(Component comp) {
        // Sums the locations of comp and all its ancestors, then removes the topmost one, giving a
        // position relative to the top-level container. Example: comp at (5,5) in a panel at
        // (10,20) in a frame at (100,100) gives (15,25). A null comp gives (0,0).
        Point loc = new Point(0, 0);
        Point curr = null;
        Component c = comp;
        while (c != null) {
            AtDebug.debug("adding location for: " + c.getClass().getName());
            AtDebug.debug("\tcurr loc: " + loc + " adding=" + c.getLocation());
            curr = c.getLocation();
            loc.x += curr.x;
            loc.y += curr.y;
            c = c.getParent();
        }
        if (curr != null) {
            loc.x -= curr.x;
            loc.y -= curr.y;
        }
         return loc;
    }

    /**
     * Get the Auncestor <code>Component</code>.
     * @param comp Base <code>Component</code>.
     * @return Auncestor <code>Component</code>.
     */
    public static Component getTopContainer(Component comp) {
        // Returns the root of the parent chain, which is comp itself when it has no parent.
        Component top = null;
        while (comp != null) {
            top = comp;
            comp = comp.getParent();
        }
        AtDebug.debug("top container: " + top.getClass().getName());
        return top;
    }

    /**
     * Find out the parent <code>Frame</code> for a <code>Component</code>.
     * @param comp The sub <code>Component</code>.
     * @return The parent <code>Frame</code> for a <code>Component</code>.
     */
    public static Frame getFrameForComponent(Component comp) {
        // Unlike getWindowForComponent, comp itself is never returned even when it is a Frame.
        if (comp == null) {
            return null;
        }
        Component parent = comp.getParent();
        while (parent != null) {
            if (parent instanceof Frame) {
                return (Frame) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Move the <code>comp</code> to the center of <code>container</code>.
     * @param container The parent <code>Container</code>.
     * @param comp The subordinate <code>Component</code>.
     */
    public static void centerOnContainer(Container container, Component comp) {
        // All failures are swallowed. getLocationOnScreen throws when the container is not
        // showing, in which case comp is not moved.
        try {
            if (container == null || comp == null) return;
            double x = 0, y = 0;
            Rectangle d = container.getBounds();
            Point p = container.getLocationOnScreen();
            if (p == null) p = d.getLocation();
            Dimension cs = comp.getSize();
            // Sizes are halved with integer division before being added. Example: a container at
            // (100,50) sized 400x300 and comp sized 200x100 give (200,150).
            x = p.getX() + d.width / 2;
            y = p.getY() + d.height / 2;
            x = x - cs.width / 2;
            y = y - cs.height / 2;
            // Clamped so comp never starts left of or above the screen origin.
            if (x < 0) x = 0;
            if (y < 0) y = 0;
            comp.setLocation((int)x, (int)y);
        } catch (Throwable t) {
        }
    }

    /**
     * Align the <code>comp</code> to the center of the screen.
     * @param comp The source <code>Component</code>.
     */
    public static void centerOnScreen(Component comp) {
        // No clamping here, so a comp larger than the screen gets a negative location.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        comp.setLocation(
                d.width / 2 - comp.getSize().width / 2,
                d.height / 2 - comp.getSize().height / 2);
    }

    /**
     * Apply anti-alias to <code>Grahpics</code> object.
     * @param g The <code>Grahpics</code> object.
     */
    public static void applyAntiAlias(Graphics g) {
        if (g instanceof Graphics2D) {
            RenderingHints rh = AtCommonUtil.getRenderingHints();
            ((Graphics2D)g).setRenderingHints(rh);
        }
    }

    /**
     * Generate a <code>ImageIcon</code> based on the <code>Component</code>.
     * @param comp The input <code>Component</code>.
     * @return Image icon.
     */
    public static ImageIcon getDefaultImageIcon(Component comp) {
        // A 10x10 icon filled with comp's background, with a downward triangle (0,3),(10,3),(5,8)
        // drawn on top.
        BufferedImage buffImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) buffImage.getGraphics();
        AtComponentUtil.applyAntiAlias(g2d);
        g2d.setColor(comp.getBackground());
        g2d.fillRect(0, 0, buffImage.getWidth(), buffImage.getHeight());
            int w = buffImage.getWidth();
            int h = buffImage.getHeight();
            int[] xx = {0, 10, 5};
            int[] yy = {3, 3, 8};
            Polygon polygon = new Polygon(xx, yy, xx.length);
            Color c = new Color(0, 51, 51, 255);
            g2d.setColor(c);
            // The clip limits the following full-size fillRect to the triangle.
            g2d.setClip(polygon);
            g2d.fillRect(0, 0, w, h);
        return new ImageIcon(buffImage);
     }

}
