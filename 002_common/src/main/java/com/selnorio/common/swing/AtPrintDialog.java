/*
 * Builds a Swing print setup dialog from eight sub-panes (printer, paper, page range, page
 * preview, print request attributes, page handling, job control and OK/Cancel buttons). Most of
 * their settings are exposed through thin delegating getters and setters. Every constructor calls
 * initContentPane, which creates the panes through overridable factory methods and lays them out.
 * It then wires listeners so that a printer change reloads the paper list and paper, orientation
 * or margin changes redraw the preview, and closing the window goes through the cancel path.
 * Callers configure the dialog, call showPrintDialog to learn whether OK was pressed, then read
 * the chosen settings back through the same delegates.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtConstants;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.common.utils.AtLAFUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class is the print setup dialog.
 * It allows the user to specify all the print-related specifications
 * like:
 * <I>Printer, Printer Status, Jobs, Page Quality, Print Quality, Paper, paper orientation,
 * Print Range, Page scaling, print collated</I> and so on.
 */
public class AtPrintDialog extends JDialog {
    /**
     * Public string names for print quality levels and for sides to print; the five side names
     * match the names of the standard javax.print Sides values, including the DUPLEX and TUMBLE
     * aliases.
     */
    public static final String HIGH = "HIGH"; //NOI18N
    public static final String NORMAL = "NORMAL"; //NOI18N
    public static final String DRAFT = "DRAFT"; //NOI18N
    public static final String ONE_SIDED = "ONE_SIDED"; //NOI18N
    public static final String DUPLEX = "DUPLEX"; //NOI18N
    public static final String TUMBLE = "TUMBLE"; //NOI18N
    public static final String TWO_SIDED_LONG_EDGE = "TWO_SIDED_LONG_EDGE";  //NOI18N
    public static final String TWO_SIDED_SHORT_EDGE = "TWO_SIDED_SHORT_EDGE";  //NOI18N
    /**
     * Three distinct integer codes for the page range choices: every page, the current page, or a
     * typed range of pages.
     */
    public static final int ALL_PAGES = 1;
    public static final int CURRENT_PAGE = 2;
    public static final int RANGE_OF_PAGES = 3;
    /**
     * Shared cursor instances that updatePaperCombo swaps in and out while the paper list is
     * reloaded.
     */
    public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Set to the owner passed to whichever constructor ran; it may be null, as in main, which
     * passes a null Frame.
     */
    protected Window ownerComp;
    /**
     * Defaults to false, so showPrintDialog only refuses to open for lack of printers after a
     * caller has set this flag to true.
     */
    protected boolean mustHavePrintService = false;
    /**
     * The eight panes are created once, in getPropertiesPane during construction. Every delegate
     * below dereferences them, so none may be called before initContentPane has finished.
     */
    protected PrinterSelectionPane printerPane;
    protected PaperSelectionPane paperPane;
    protected RangeSelectionPane rangePane;
    protected PageFormatPreviewPane pagePreviewPane;
    protected PrintRequestAttributePane printRequestAttributePane;
    protected PageHandlingPane pageHandlingPane;
    protected JobControlPane jobControlPane;
    protected OkCancelButtonPane okCancelPane;


    /**
     * Uses the defaults: a pageable service-formatted flavor, a fresh empty attribute set, printer
     * selection enabled, no preselected paper and orientation buttons disabled. The Frame overload
     * below does the same.
     */
    public AtPrintDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, DocFlavor.SERVICE_FORMATTED.PAGEABLE, new HashPrintRequestAttributeSet(), true, null, false);
    }

    public AtPrintDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, DocFlavor.SERVICE_FORMATTED.PAGEABLE, new HashPrintRequestAttributeSet(), true, null, false);
    }

    /**
     * Same defaults as the short constructors, except that the caller supplies the document flavor
     * and request attributes, which go to the printer pane.
     */
    public AtPrintDialog(Dialog parent, String title, boolean modal, DocFlavor docFlavor, PrintRequestAttributeSet attributes) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, docFlavor, attributes, true, null, false);
    }

    public AtPrintDialog(Frame parent, String title, boolean modal, DocFlavor docFlavor, PrintRequestAttributeSet attributes) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, docFlavor, attributes, true, null, false);
    }

    /**
     * The two flags are given as (orientation, printer selection) here but passed to
     * initContentPane as (printer selection, ..., orientation), so argument order must be kept in
     * mind when editing either signature.
     */
    public AtPrintDialog(Dialog parent, String title, boolean modal, boolean portraitLandscapeEnabled, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, DocFlavor.SERVICE_FORMATTED.PAGEABLE, new HashPrintRequestAttributeSet(), printerSelectionTabEnabled, selectedPaperSizeName, portraitLandscapeEnabled);
    }

    public AtPrintDialog(Frame parent, String title, boolean modal, boolean portraitLandscapeEnabled, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName) {
        super(parent, title, modal);
        ownerComp = parent;
        initContentPane(parent, DocFlavor.SERVICE_FORMATTED.PAGEABLE, new HashPrintRequestAttributeSet(), printerSelectionTabEnabled, selectedPaperSizeName, portraitLandscapeEnabled);
    }

    public AtPrintDialog(Dialog parent, String title, boolean modal,
                      DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean portraitLandscapeEnabled, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName) {
        super(parent, title, modal);
        ownerComp = parent;

        initContentPane(parent, docFlavor, attributes, printerSelectionTabEnabled, selectedPaperSizeName, portraitLandscapeEnabled);
    }

    public AtPrintDialog(Frame parent, String title, boolean modal,
                      DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean portraitLandscapeEnabled, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName) {
        super(parent, title, modal);
        ownerComp = parent;

        initContentPane(parent, docFlavor, attributes, printerSelectionTabEnabled, selectedPaperSizeName, portraitLandscapeEnabled);
    }

    /**
     * Order matters: the panes must exist before listeners are attached, and the listeners are
     * attached before the paper list is first filled. Any paper selection event raised during that
     * first fill can therefore already reach the preview.
     */
    protected void initContentPane(Component parent, DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName, boolean paperOrientationEnabled) {
        setupContentPane(parent, docFlavor, attributes, printerSelectionTabEnabled, selectedPaperSizeName, paperOrientationEnabled);
        // The default close action is disabled; the window listener added below routes a close
        // request to the button pane's cancel path instead.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addControlRefreshListener();
        // Fills the paper pane from whichever printer the printer pane selected on creation, so
        // the paper list matches the initial printer.
        updatePaperCombo(printerPane.getSelectedPrintServiceObject());
        addOkCancelActionListener();
        addWindowCloseListener();
    }

    /**
     * Shows the wait cursor only for the length of this synchronous paperPane.updatePaper call,
     * which runs on the calling thread.
     */
    protected void updatePaperCombo(AtPrintServiceObject pso){
        setCursor(WAIT_CURSOR);
        paperPane.updatePaper(pso);
        setCursor(DEFAULT_CURSOR);
    }

    /**
     * Asks each of the eight panes in turn to refresh itself; the dialog keeps no state of its own
     * to update.
     */
    public void refresh(){
        this.printerPane.refresh();
        this.paperPane.refresh();
        this.rangePane.refresh();
        this.pagePreviewPane.refresh();
        this.printRequestAttributePane.refresh();
        this.pageHandlingPane.refresh();
        this.jobControlPane.refresh();
        this.okCancelPane.refresh();
    }

    public PrintRequestAttributePane getPrintRequestAttributePane(){
        return this.printRequestAttributePane;
    }

    public PageHandlingPane getPageHandlingPane(){
        return this.pageHandlingPane;
    }

    public JobControlPane getJobControlPane(){
        return this.jobControlPane;
    }

    public PaperSelectionPane getPaperSelectionPane(){
        return this.paperPane;
    }

    public PrinterSelectionPane getPrinterSelectionPane(){
        return this.printerPane;
    }

    public RangeSelectionPane getRangeSelectionPane(){
        return this.rangePane;
    }

    public PageFormatPreviewPane getPageFormatPreviewPane(){
        return this.pagePreviewPane;
    }

    /**
     * The document flavor and request attributes live only in the printer pane; this getter and
     * setter pair, and the one below, pass straight through to it.
     */
    public void setDocFlavor(DocFlavor docFlavor){
        printerPane.setDocFlavor(docFlavor);
    }

    public DocFlavor getDocFlavor(){
        return printerPane.getDocFlavor();
    }

    public void setPrintRequestAttributeSet(PrintRequestAttributeSet attributes){
        printerPane.setPrintRequestAttributeSet(attributes);
    }

    public PrintRequestAttributeSet getPrintRequestAttributeSet(){
        return printerPane.getPrintRequestAttributeSet();
    }

    /**
     * Connects the panes to one another: printer changes reload paper, and paper, orientation and
     * margin changes update the preview. The preview is refreshed once at the end so it reflects
     * the state after wiring.
     */
    protected void addControlRefreshListener(){
        printerPane.addSelectionChangeListener(new ItemListener(){
            public void itemStateChanged(ItemEvent event) {
                 // Item changes arrive as a deselect and select pair; filtering on SELECTED
                 // ignores the deselection half, so the paper list is reloaded only for the newly
                 // chosen printer.
                 if(event.getStateChange() == ItemEvent.SELECTED){
                    AtPrintServiceObject object = printerPane.getSelectedPrintServiceObject();
                     updatePaperCombo(object);
                 }
            }
        });
        // Keeps the preview's page size in step with the paper chosen in the paper pane, again
        // reacting only to the selection half of an item change.
        paperPane.addSelectionChangeListener(new ItemListener(){
            public void itemStateChanged(ItemEvent event) {
                 if(event.getStateChange() == ItemEvent.SELECTED){
                    AtMediaSizeObject o = paperPane.getSelectedPaper();
                    pagePreviewPane.setMediaSizeObject(o);
                 }
            }
        });

        // Orientation changes arrive as action events and carry no value, so the current
        // orientation is read back from the paper pane.
        paperPane.addPaperOrientationChangeListener(new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent event) {
                    int orientation = paperPane.getPaperOrientation();
                    pagePreviewPane.setPageOrientation(orientation);
            }
        });

        // The event's new value must be an array of at least four Double values in the order left,
        // right, top, bottom; the preview takes them in that same order.
        this.paperPane.addPaperMarginChangeListener(new java.beans.PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent event) {
                Double[] oldValue = (Double[])event.getOldValue();
                Double[] newValue = (Double[])event.getNewValue();
                double left = newValue[0].doubleValue();
                double right = newValue[1].doubleValue();
                double top = newValue[2].doubleValue();
                double bottom = newValue[3].doubleValue();
                pagePreviewPane.setMargins(left, right,top, bottom);
            }
        });
        this.pagePreviewPane.refresh();
    }

    /**
     * Runs when the user closes the window through its frame; because of DO_NOTHING_ON_CLOSE, this
     * is the only handling a close request gets.
     */
    protected void addWindowCloseListener(){
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent event) {
                okCancelPane.cancel();
            }
        });
    }
    /**
     * Any action fired by the OK/Cancel pane hides the dialog; whether OK was chosen is read later
     * from the pane's okPressed state in showPrintDialog.
     */
    protected void addOkCancelActionListener(){
        ActionListener listener = new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                // hide() is called directly because this class overrides setVisible to do nothing,
                // so setVisible(false) would leave the dialog on screen.
                AtPrintDialog.this.hide();
            }
        };

        this.okCancelPane.addActionListener(listener);
    }

    /**
     * Replaces the whole content pane with a single grid cell holding the properties panel, then
     * packs the window to its preferred size.
     */
    protected void setupContentPane(Component component, DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName, boolean paperOrientationEnabled) {
        JPanel propertyPane = getPropertiesPane(component, docFlavor, attributes, printerSelectionTabEnabled, selectedPaperSizeName, paperOrientationEnabled);
        Container contentPane = getContentPane();
        // Removing everything first means a repeated call swaps in a new panel rather than
        // stacking a second one.
        contentPane.removeAll();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(propertyPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                0, 0, 0, 0), 0, 0));
        pack();
    }


    public boolean isPrinterSelectionEnabled(){
        return this.printerPane.isPrinterSelectionEnabled();
    }

    public void setPrinterSelectionEnabled(boolean printerSelectionTabEnabled){
        printerPane.setPrinterSelectionEnabled(printerSelectionTabEnabled);
    }


    public MediaSizeName getSelectedMediaSizeName(){
        return this.paperPane.getSelectedMediaSizeName();
    }

    public void setMediaNameSelected(MediaSizeName paper){
        paperPane.setMediaSizeNameSelected(paper);
    }

    public void setMediaSizeSelected(MediaSize paper){
        paperPane.setMediaSizeSelected(paper);
    }

    public boolean hasPrintServices(){
        return printerPane.hasPrintServices();
    }

    public double getSelectedPaperWidth(){
        return paperPane.getSelectedPaperWidth();
    }
    public double getSelectedPaperHeight(){
        return paperPane.getSelectedPaperHeight();
    }

    /**
     * Builds a plain titled border first and then rebuilds it with that border inside, adding the
     * title font and colour from AtConstants, with the title at the top left.
     */
    public Border createTitledBorder(String title){
        TitledBorder temp = BorderFactory.createTitledBorder(title);
        Color tempColor = AtConstants.TITLE_COLOR;
        return BorderFactory.createTitledBorder(temp, title, TitledBorder.LEFT, TitledBorder.TOP, AtConstants.TITLE_FONT, tempColor);
    }

    /**
     * Creates all eight panes through the factory methods, which subclasses may override, and
     * arranges them in a single column. Rows are 0 printer, 1 paper group, 3 page handling, 4 job
     * control and 5 buttons; row 2 is left empty, and GridBagLayout gives an empty row no height.
     */
    protected JPanel getPropertiesPane(Component component, DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean printerSelectionTabEnabled, MediaSizeName selectedPaperSizeName, boolean paperOrientationEnabled) {
        GridBagConstraints gbc = null;

        // These factory calls run from within the constructor, so an override runs before any
        // field initialisers of its own subclass.
        printerPane = this.createPrinterPane(component, docFlavor, attributes, printerSelectionTabEnabled);
        paperPane = this.createPaperPane(component, paperOrientationEnabled, selectedPaperSizeName);
        rangePane = this.createRangePane(component);
        pagePreviewPane = this.createPageFormatPreviewPane();
        printRequestAttributePane = this.createPrintRequestAttributePane();
        pageHandlingPane = this.createPageHandlingPane();
        jobControlPane = this.createJobControlPane();
        okCancelPane = this.createOkCancelPane();
        // The paper group below is a nested grid of two columns: paper and range stacked on the
        // left, the preview on the right spanning both rows, and the request attribute pane across
        // the bottom.
        JPanel mainPanel = new AtInsetsPanel(new Insets(0, 0, 0, 0));
        mainPanel.setLayout(new GridBagLayout());

        //printer properties panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        mainPanel.add(printerPane, gbc);

       //paper properties panel
        JPanel paperPanel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        paperPanel.add(paperPane, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        paperPanel.add(rangePane, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // Zero horizontal weight keeps the preview column at its preferred width, so any extra
        // width goes to the paper and range column.
        gbc.weightx = 0.0;
        paperPanel.add(pagePreviewPane, gbc);

        // Row 2 of the nested grid spans both columns, so the attribute pane runs under the paper,
        // range and preview panes alike.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        paperPanel.add(printRequestAttributePane, gbc);

        // The paper group goes into row 1 of the main panel, right under the printer pane, with
        // the same side insets as the other main rows.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        mainPanel.add(paperPanel, gbc);

        //page handling panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        mainPanel.add(pageHandlingPane, gbc);

        //job properties panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // A top inset of 5 separates the job pane from the page handling row above; the button row
        // below also adds 5 at the bottom.
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        mainPanel.add(jobControlPane, gbc);

        //OK, cancel buttons panel
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        mainPanel.add(okCancelPane, gbc);

        // Hook for subclasses, called after every pane exists and has been placed but before the
        // panel is put in the content pane.
        this.postInit();
        return mainPanel;
    }
    
    /**
     * Does nothing here; subclasses override it to adjust the panes once they are built.
     */
    protected void postInit(){
    }

    /**
     * Factory methods for the panes; a subclass can return its own pane subtype, and the field,
     * listener and delegate code then works against that instance.
     */
    protected PrinterSelectionPane createPrinterPane(Component component, DocFlavor docFlavor, PrintRequestAttributeSet attributes, boolean printerSelectionTabEnabled){
        return new PrinterSelectionPane(component, docFlavor, attributes, printerSelectionTabEnabled);
    }

    protected PaperSelectionPane createPaperPane(Component component, boolean paperOrientationEnabled, MediaSizeName selectedPaperSizeName){
        return new PaperSelectionPane(component, paperOrientationEnabled, selectedPaperSizeName);
    }

    protected RangeSelectionPane createRangePane(Component component){
        return new RangeSelectionPane(component);
    }

    protected PageFormatPreviewPane createPageFormatPreviewPane(){
        return new PageFormatPreviewPane();
    }

    protected PrintRequestAttributePane createPrintRequestAttributePane(){
        return new PrintRequestAttributePane();
    }

    protected PageHandlingPane createPageHandlingPane(){
        return new PageHandlingPane();
    }

    protected JobControlPane createJobControlPane(){
        return new JobControlPane();
    }

    protected OkCancelButtonPane createOkCancelPane(){
        return new OkCancelButtonPane();
    }

    /**
     * Paper source, copy, collation, fit and margin options all live in the page handling pane,
     * and these methods pass straight through to it.
     */
    public boolean isChoosePaperSourceByPageSize(){
        return this.pageHandlingPane.isChoosePaperSourceByPageSize();
    }

    public void setChoosePaperSourceByPageSize(boolean choose){
        this.pageHandlingPane.setChoosePaperSourceByPageSize(choose);
    }

    public void setChoosePaperSourceByPageSizeEnabled(boolean enabled){
        this.pageHandlingPane.setChoosePaperSourceByPageSizeEnabled(enabled);
    }

    public void setChoosePaperSourceByPageSizeVisible(boolean visible){
        this.pageHandlingPane.setChoosePaperSourceByPageSizeVisible(visible);
    }

    /**
     * Margins are held by the paper pane; the dialog only forwards reads and writes to it.
     */
    public double getLeftMargin(){
        return paperPane.getLeftMargin();
    }

    public double getRightMargin(){
        return paperPane.getRightMargin();
    }

    public void setRightMargin(double rightMargin){
        paperPane.setRightMargin(rightMargin);
    }

    public double getTopMargin(){
        return paperPane.getTopMargin();
    }

    public void setTopMargin(double topMargin){
        paperPane.setTopMargin(topMargin);
    }

    public double getBottomMargin(){
        return paperPane.getBottomMargin();
    }

    public void setBottomMargin(double bottomMargin){
        paperPane.setBottomMargin(bottomMargin);
    }

    /**
     * Overridden as a no-op, so calling setVisible on this dialog has no effect; showing goes
     * through super.setVisible in showPrintDialog and hiding through hide().
     */
    public void setVisible(boolean visible){
    }

    /**
     * Shows the dialog with visibility on and without the print service check.
     */
    public boolean showPrintDialog(){
        return this.showPrintDialog(true, false);
    }
    public boolean showPrintDialog(boolean modal){
        return this.showPrintDialog(modal, false);
    }

    /**
     * The first argument is passed to super.setVisible, so false leaves the dialog hidden and the
     * method returns the freshly reset false. The result can only be true if the OK pane recorded
     * an OK press by the time setVisible returns, which for a modal dialog is after it is hidden.
     */
    public boolean showPrintDialog(boolean modal, boolean checkPrintService){
        // The OK flag is cleared before each showing so that an OK press from an earlier showing
        // is not reported again.
        okCancelPane.setOkPressed(false);
        // All three conditions must hold to refuse: the caller asked for the check, no print
        // service exists, and mustHavePrintService is set. With the default flag of false, the
        // check never stops the dialog.
        if(checkPrintService && (!this.hasPrintServices()) && (this.isMustHavePrintService())){
            JOptionPane.showMessageDialog(AtComponentUtil.getWindowForComponent(this), AtCommonResource.MESSAGE_RESOURCE.getText("NO_PRINT_SERVICES"), AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The dialog is packed again before each showing so its size follows any pane changes made
        // since construction.
        this.pack();
        super.setVisible(modal);
        return okCancelPane.isOkPressed();
    }

    public boolean isMustHavePrintService(){
        return this.mustHavePrintService;
    }

    public void setMustHavePrintService(boolean mustHavePrintService){
        this.mustHavePrintService = mustHavePrintService;
    }


    public void setOrientationRadioButtonsEnabled(boolean paperOrientationEnabled){
        this.paperPane.setOrientationRadioButtonsEnabled(paperOrientationEnabled);
    }

    public void setPortraitOrientationRadioButtonEnabled(boolean enabled){
        this.paperPane.setPortraitOrientationRadioButtonEnabled(enabled);
    }

    public void setLandscapeEnabled(boolean enabled){
        this.paperPane.setLandscapeOrientationEnabled(enabled);
    }

    /**
     * Returns null both when no printer is selected and when anything thrown while reading the
     * selection is caught, so callers cannot tell the two cases apart.
     */
    public PrintService getSelectedPrintService(){
        try{
            AtPrintServiceObject pso = this.printerPane.getSelectedPrintServiceObject();
            if(pso == null){
                return null;
            }else{
                return pso.getPrintService();
            }
        }catch(Throwable t){
            AtDebug.debug(t);
            return null;
        }
    }

    public void setPrintServiceSelected(PrintService printService){
        this.printerPane.setPrintServiceSelected(printService);
    }

    public int getOrientation(){
        return paperPane.getPaperOrientation();
    }

    public AtMediaSizeObject getSelectedMedia(){
        return getSelectedPaper();
    }

    public AtMediaSizeObject getSelectedPaper(){
        return paperPane.getSelectedPaper();
    }

    public void setPaperSelectionIndex(int index){
        paperPane.setPaperSelectionIndex(index);
    }

    /**
     * Splits a PageFormat into paper size, orientation and four margins, then uses the MediaSize
     * overload below to apply them. A null format is logged and ignored.
     */
    public void setSelectedMedia(PageFormat pageFormat){
        if(pageFormat == null){
            AtDebug.debug("setSelectedPageFormat()...NULL pageFormat.");
            return;
        }

        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        double imageableWidth = pageFormat.getImageableWidth();
        double imageableHeight = pageFormat.getImageableHeight();
        double y = pageFormat.getImageableY();
        double x = pageFormat.getImageableX();

        // The right and bottom margins are what is left of the page beyond the imageable area. For
        // example, width 612 with imageable x 72 and imageable width 468 gives 612 - (72 + 468) =
        // 72.
        double rightMargin = pageWidth - (x + imageableWidth);
        double bottomMargin = pageHeight - (y + imageableHeight);
        // The size is taken from the Paper rather than from the PageFormat width and height, which
        // PageFormat reports with its orientation applied.
        double width = pageFormat.getPaper().getWidth();
        double height = pageFormat.getPaper().getHeight();
        int orientation = pageFormat.getOrientation();
        // A units value of 1 is used both here and in the getX(1) and getY(1) calls below, so the
        // numbers come back unchanged. MediaSize rejects a width greater than the height, so the
        // paper must not be wider than it is tall.
        setSelectedMedia(new MediaSize((float)width, (float)height, 1), orientation, x, rightMargin, y, bottomMargin);
    }

    /**
     * Builds a PageFormat from the size, orientation and margins, then pushes the same values to
     * the preview and to the paper pane, setting orientation before the paper size.
     */
    public void setSelectedMedia(MediaSize media, int orientation, double leftMargin, double rightMargin, double topMargin, double bottomMargin){
        PageFormat pageFormat = new PageFormat();
        // With margins of 72 on every side of a 612 by 792 page, the imageable area set below
        // starts at (72, 72) and is 468 by 648.
        double pageWidth = media.getX(1);
        double pageHeight = media.getY(1);
        Paper pPaper = new Paper();
        pPaper.setSize(pageWidth, pageHeight);
        // Paper.setImageableArea takes x, y, width and height. Here x and y come from the left
        // and top margins, and the width and height are the page size less the margins.
        pPaper.setImageableArea(leftMargin, topMargin, pageWidth - leftMargin - rightMargin, pageHeight - topMargin - bottomMargin);
        pageFormat.setPaper(pPaper);
        pageFormat.setOrientation(orientation);

        pagePreviewPane.setMedia(media, orientation, leftMargin, rightMargin, topMargin, bottomMargin);
        paperPane.setPaperOrientation(orientation);
        paperPane.setMediaSizeSelected(pageFormat);
    }

    public PageFormat getSelectedPageFormat(){
        return paperPane.getSelectedPageFormat();
    }

    public void setFitToPage(boolean fitToPage){
        this.pageHandlingPane.setFitToPage(fitToPage);
    }

    public boolean isFitToPage(){
        return this.pageHandlingPane.isFitToPage();
    }

    public boolean isUsePrinterMargins(){
        return this.pageHandlingPane.isUsePrinterMargins();
    }

    public void setUsePrinterMargins(boolean usePrinterMargins){
        this.pageHandlingPane.setUsePrinterMargins(usePrinterMargins);
    }

    public String getPrinterStatus(){
        return this.printerPane.getPrinterStatus();
    }

    public int getQueueJobCount(){
        return this.printerPane.getQueueJobCount();
    }

    /**
     * Only sets the total page count; it is another name for setTotalPageCount.
     */
    public void setRange(int totalPageCount){
        setTotalPageCount(totalPageCount);
    }

    public void setTotalPageCount(int pageCount){
        this.rangePane.setTotalPageCount(pageCount);
    }

    public void setRangeOfPages(String rangeString){
        this.rangePane.setRangeOfPages(rangeString);
    }

    public void setRangeSelectionType(int type){
        this.rangePane.setRangeSelectionType(type);
    }

    public int getRangeSelectionType(){
        return this.rangePane.getRangeSelectionType();
    }

    /**
     * The range pane works out the page numbers, using the current page and total count passed in
     * here.
     */
    public int[] getRange(int currentPage, int totalPageCount){
        int[] range = null;
        range = this.rangePane.getRangeOfPages(currentPage, totalPageCount);
        return range;
    }

    public int getCopies(){
        return pageHandlingPane.getCopies();
    }

    public void setCopies(int copies){
        this.pageHandlingPane.setCopies(copies);
    }

    public boolean isCollate(){
        return this.pageHandlingPane.isCollate();
    }

    public void setCollate(boolean collate){
        this.pageHandlingPane.setCollate(collate);
    }

    public String getPrintJobName(){
        return this.jobControlPane.getPrintJobName();
    }

    public void setPrintJobName(String jobName){
        this.jobControlPane.setPrintJobName(jobName);
    }

    public void setPrintJobNamePropertyEnabled(boolean enabled){
        this.jobControlPane.setPrintJobNamePropertyEnabled(enabled);
    }

    public void setPrintJobNamePropertyVisible(boolean visible){
        this.jobControlPane.setPrintJobNamePropertyEnabled(visible);
    }

    public void setPaperComboEnabled(boolean enabled){
        this.paperPane.setPaperComboEnabled(enabled);
    }

    public boolean isPaperComboEnabled(){
        return this.paperPane.isPaperComboEnabled();
    }

    public void setCancelButtonText(String cancelButtonText){
        this.okCancelPane.setCancelButtonText(cancelButtonText);
    }

    public void setCancelButtonTooltip(String cancelButtonTooltip){
        this.okCancelPane.setCancelButtonTooltip(cancelButtonTooltip);
    }

    public void setCollateEnabled(boolean enabled){
        this.pageHandlingPane.setCollateEnabled(enabled);
    }

    public boolean isCollateEnabled(){
        return this.pageHandlingPane.isCollateEnabled();
    }

    public void setPrintAllPagesEnabled(boolean enabled){
        this.rangePane.setAllPagesRadioButtonEnabled(enabled);
    }

    public boolean isPrintAllPagesEnabled(){
        return this.rangePane.isAllPagesRadioButtonEnabled();
    }

    public boolean isPrintAllPages(){
        return this.rangePane.isAllPagesRadioButtonSelected();
    }

    public void setPrintCurrentPageEnabled(boolean enabled){
        this.rangePane.setCurrentPageRadioButtonEnabled(enabled);
    }

    public boolean isPrintCurrentPageEnabled(){
        return this.rangePane.isCurrentPageRadioButtonEnabled();
    }

    public boolean isPrintCurrentPage(){
        return this.rangePane.isCurrentPageRadioButtonSelected();
    }

    public void setPrintRangeOfPagesEnabled(boolean enabled){
        this.rangePane.setRangeOfPagesRadioButtonEnabled(enabled);
    }

    public boolean isPrintRangeOfPages(){
        return this.rangePane.isRangeOfPagesRadioButtonSelected();
    }

    public boolean isPrintRangeOfPagesEnabled(){
        return this.rangePane.isAllPagesRadioButtonEnabled();
    }

    public void setFitToPageEnabled(boolean enabled){
        this.pageHandlingPane.setFitToPageEnabled(enabled);
    }

    public void setUsePrinterMarginsEnabled(boolean enabled){
        this.pageHandlingPane.setUsePrinterMarginsEnabled(enabled);
    }

    public void setOkButtonText(String okButtonText){
        this.okCancelPane.setOkButtonText(okButtonText);
    }

    public void setOkButtonTooltip(String okButtonTooltip){
        this.okCancelPane.setOkButtonTooltip(okButtonTooltip);
    }

    public void setCopiesEnabled(boolean enabled){
        this.pageHandlingPane.setCopiesSpinControlEnabled(enabled);
    }

    public void setStatusPropertyEnabled(boolean enabled){
        this.printerPane.setStatusPropertyEnabled(enabled);
    }

    public void setJobsPropertyEnabled(boolean enabled){
        this.printerPane.setJobsPropertyEnabled(enabled);
    }

    public void setPrintQuality(String quality){
        this.printRequestAttributePane.setPrintQuality(quality);
    }

    public void setPrintQuality(PrintQuality quality){
        this.printRequestAttributePane.setPrintQuality(quality);
    }

    public PrintQuality getPrintQuality(){
        return this.printRequestAttributePane.getPrintQuality();
    }

    public void setMediaSide(String side){
        this.printRequestAttributePane.setMediaSide(side);
    }

    public void setMediaSide(Sides side){
        this.printRequestAttributePane.setMediaSide(side);
    }

    public Sides getSideToPrint(){
        return this.printRequestAttributePane.getMediaSide();
    }

    public void setPageScaling(int pageScaling){
        this.getPageHandlingPane().setPageScaling(pageScaling);
    }

    public int getPageScaling(){
        return this.getPageHandlingPane().getPageScaling();
    }

    public void setPageHandlingPaneEnabled(boolean enabled){
        this.getPageHandlingPane().setEnabled(enabled);
    }

    public void setPageHandlingPaneVisible(boolean visible){
        this.getPageHandlingPane().setVisible(visible);
    }

    public void setPageScalingLabel(String pageScalingLabel){
        this.getPageHandlingPane().setPageScalingLabel(pageScalingLabel);
    }

    public String getPageScalingLabel(){
        return this.getPageHandlingPane().getPageScalingLabel().getText();
    }

    public void setAutoRotateAndCenterSelected(boolean selected){
        this.getPageHandlingPane().setAutoRotateAndCenterSelected(selected);
    }

    public boolean isAutoRotateAndCenter(){
        return this.getPageHandlingPane().isAutoRotateAndCenter();
    }

    /**
     * This method is used for testing...
     */
    public static void main(String[] args){
        AtLAFUtil.setDefaultLookAndFeel();
        // The cast to Frame picks the Frame constructor, since a bare null would match both the
        // Dialog and Frame overloads.
        AtPrintDialog printDlg = new AtPrintDialog((Frame)null, "Sample Vendor - Print Setup Dialog", false);
        boolean ok = printDlg.showPrintDialog(true, false);
        if(ok){
            System.out.println("Ok");
        }else{
            System.out.println("Cancel");
        }
    }
}
