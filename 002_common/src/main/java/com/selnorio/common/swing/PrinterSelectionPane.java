/*
 * Swing panel that lists the print services PrintServiceLookup finds for a doc flavor and a
 * discovery attribute set, and shows details of the one picked in a combo box. Each found service
 * is wrapped in an AtPrintServiceObject and kept in one shared Vector. That Vector backs the combo
 * model and is also read by the selection helpers. The constructor needs a fixed order: build the
 * components, attach the item listener, fill the list, select the default printer, then hide the
 * optional rows. After that, each new selection, or a call to refresh, reads the service's
 * attributes and writes them into the value labels.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.QueuedJobCount;
import javax.swing.JButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class PrinterSelectionPane extends com.selnorio.common.swing.ComboPane {
    /**
     * Only stored and returned by setOwner/getOwner; nothing else in this class reads it.
     */
    protected Component owner;
    /**
     * Used as the filter for lookupPrintServices; replacing it through setPrintRequestAttributeSet
     * reloads the printer list at once.
     */
    protected PrintRequestAttributeSet printerDiscoveryAttributeSet;
    /**
     * Also passed to lookupPrintServices; setDocFlavor does not reload, so a new flavor is used
     * only at the next reinitPrintServiceObjects.
     */
    protected DocFlavor flavor = null;
    /**
     * Final so the same Vector object is filled in place on each reload; it holds
     * AtPrintServiceObject entries in lookup order, and combo indexes match its indexes.
     */
    protected final Vector printServiceObjects = new Vector();

    //components
    protected JLabel nameLabel;
    protected JComboBox printerCombo;
    /**
     * Applied to both nameLabel and the combo on each reload, but setPrinterSelectionEnabled only
     * changes the combo.
     */
    protected boolean printerSelectionEnabled = true;
    protected JButton printerPropertiesButton;
    protected JLabel statusLabel, statusValue;
    protected JLabel typeLabel, typeValue;
    protected JLabel qJobCountLabel, qJobCountValue;
    protected JLabel printerMakeAndModelLabel, printerMakeAndModelValue;
    /**
     * The selection the item listener last handled, compared by reference to skip repeated events;
     * refresh never changes it.
     */
    protected AtPrintServiceObject lastPrintService;

    public PrinterSelectionPane() {
        // No owner, PAGEABLE flavor, an empty attribute set and selection enabled.
        this(null, DocFlavor.SERVICE_FORMATTED.PAGEABLE, new HashPrintRequestAttributeSet(), true);
    }

    public PrinterSelectionPane(
            Component owner,
            DocFlavor flavor,
            PrintRequestAttributeSet printerDiscoveryAttributeSet,
            boolean printerSelectionEnabled
    ) {
        this.owner = owner;
        this.flavor = flavor;
        this.printerDiscoveryAttributeSet = printerDiscoveryAttributeSet;
        this.printerSelectionEnabled = printerSelectionEnabled;

        // setupContentPane must run first because the following calls use printerCombo and
        // nameLabel. The listener is attached before the list is filled, so the default selection
        // made during the reload fires it and fills the labels.
        setupContentPane();
        addRefreshListeners();
        reinitPrintServiceObjects();
        // reinitPrintServiceObjects has already selected the default; a second selection of the
        // same object is skipped by the listener's lastPrintService check.
        selectDefaultPrinter();
        // Hides the properties button and the make/model and type rows after everything is built.
        postInit();
    }

    protected void setupContentPane() {
        // Row 0 holds the name label, the combo and the properties button. Rows 1 to 4 each hold a
        // caption in column 0 and a value label in column 1; weightx 1 on column 1 makes it take
        // the extra width.
        this.setLayout(new GridBagLayout());
        this.setBorder(new TitledBorder((javax.swing.border.Border)null, AtCommonResource.MESSAGE_RESOURCE.getText("PRINTER"), TitledBorder.LEFT, TitledBorder.TOP, (java.awt.Font)null));

        GridBagConstraints gridBagConstraints;
        // Left gap of 5 with no top gap, used only by the two row-0 cells; rows 1 to 4 add a top
        // gap of 5.
        java.awt.Insets insets = new java.awt.Insets(0, 5, 0, 0);

        nameLabel = new JLabel();
        nameLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("NAME"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = insets;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(nameLabel, gridBagConstraints);

        // The combo model is backed by printServiceObjects itself; reinitPrintServiceObjects
        // refills that list and then gives the combo a new model over it and reselects the
        // default printer.
        printerCombo = new JComboBox(printServiceObjects);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = insets;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        this.add(printerCombo, gridBagConstraints);

        //Button properties
        printerPropertiesButton = new JButton();
        // Text, mnemonic and tooltip come from the message resource. No action listener is
        // attached here, and postInit hides the button.
        printerPropertiesButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PROPERTIES"));
        printerPropertiesButton.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PROPERTIES"));
        printerPropertiesButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PROPERTIES_TOOLTIP"));

        gridBagConstraints = new GridBagConstraints();
        // Column 3 is used, so column 2 stays empty between the combo and the button.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(printerPropertiesButton, gridBagConstraints);

        //Status
        statusLabel = new JLabel();
        statusLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("STATUS"));
        statusLabel.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("STATUS_OF_PRINTER"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(statusLabel, gridBagConstraints);

        // Written by updatePrinterState and updateJobStatusControl; getPrinterStatus returns
        // whatever it shows.
        statusValue = new JLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        this.add(statusValue, gridBagConstraints);

        //Type
        typeLabel = new JLabel();
        typeLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("TYPE"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(typeLabel, gridBagConstraints);

        // Filled with the PrinterLocation text by updatePrinterLocation.
        typeValue = new JLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        this.add(typeValue, gridBagConstraints);

        //qJobCount
        qJobCountLabel = new JLabel();
        qJobCountLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("JOBS"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(qJobCountLabel, gridBagConstraints);

        // Holds either a decimal count or the localized UNKNOWN text; getQueueJobCount parses it
        // back.
        qJobCountValue = new JLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        this.add(qJobCountValue, gridBagConstraints);

        //PrinterMakeAndModel
        printerMakeAndModelLabel = new JLabel();
        printerMakeAndModelLabel.setText(AtCommonResource.MESSAGE_RESOURCE.getText("MAKE"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.add(printerMakeAndModelLabel, gridBagConstraints);

        // Filled with the PrinterMakeAndModel value; hidden by default in postInit.
        printerMakeAndModelValue = new JLabel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        this.add(printerMakeAndModelValue, gridBagConstraints);
    }

    protected void postInit() {
        setPrinterPropertiesButtonVisible(false);
        setPrinterMakeAndModelVisible(false);
        setPrinterTypeVisible(false);
    }

    protected void reinitPrintServiceObjects() {
        // Clearing first keeps a repeated reload from duplicating entries. The old combo model
        // still points at this Vector, but it gets no change event; the model is replaced below.
        printServiceObjects.clear();

        //get print services
        try {
            PrintService[] ps = PrintServiceLookup.lookupPrintServices(
                    getDocFlavor(),
                    getPrintRequestAttributeSet());
            // Guards against a null array as well as an empty one; with no services the list stays
            // empty.
            for (int i = 0; ps != null && i < ps.length; i++) {
                PrintService aps = ps[i];
                AtPrintServiceObject apso = new AtPrintServiceObject(aps);
                printServiceObjects.add(apso);
            }
        } catch (Throwable t) {
            AtDebug.debug(t);
        }

        if(printerCombo != null) {
            // A new model over the refilled Vector is needed because the old one was never told of
            // the changes. The selection is cleared so that choosing the default below counts as a
            // new selection and fires the listener. If the default printer is not in the list,
            // nothing stays selected and the value labels keep their old text.
            printerCombo.setModel(new DefaultComboBoxModel(printServiceObjects));
            printerCombo.setSelectedItem(null);
            selectDefaultPrinter();
        }
        // Reapplies the enable flag after every reload, including the name label, which the setter
        // does not touch.
        nameLabel.setEnabled(isPrinterSelectionEnabled());
        printerCombo.setEnabled(isPrinterSelectionEnabled());
        AtDebug.debug("PrintService count: " + printServiceObjects.size());

    }

    protected void addRefreshListeners() {
        printerCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The combo fires DESELECTED for the old item and then SELECTED for the new one,
                // so only the second event is handled.
                if(e.getStateChange() == ItemEvent.DESELECTED){
                    //it will be notified with e.getStateChange() == ItemEvent.SELECTED,
                    //so ignore this event
                    return;
                }
                AtPrintServiceObject selectedPrintService = getSelectedPrintServiceObject();
                // Compares by reference. A reload builds new wrapper objects, so the same printer
                // picked again after a reload counts as a change and the labels are refreshed.
                if(lastPrintService == selectedPrintService){
                    return;
                } else if (selectedPrintService == null){
                    return;
                }
                // updateJobStatusControl runs after updatePrinterState and writes statusValue in
                // every branch, so its text is what stays visible.
                updatePrinterState(selectedPrintService);
                updateJobStatusControl(selectedPrintService);
                updatePrinterLocation(selectedPrintService);

                updateJobCountControl(selectedPrintService);
                updatePrinterMakeAndModel(selectedPrintService);
                updatePrinterURI(selectedPrintService);
                // Listeners are notified only after all labels are updated, and lastPrintService
                // is set last, so the skip check applies only to fully handled selections.
                notifySelectionChangeListeners(e);
                lastPrintService = selectedPrintService;
            }
        });
    }
    private void inspectSupportedAttributes(AtPrintServiceObject apso){
        PrintService ps = apso.getPrintService();
        final DocFlavor.SERVICE_FORMATTED psf = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

        // For each supported category, its supported values for the PAGEABLE flavor are requested
        // with no attribute context; nothing is kept or returned.
        Class[] supportedAttributeCategories = ps.getSupportedAttributeCategories();
        for (int i = 0; supportedAttributeCategories != null && i < supportedAttributeCategories.length; i++) {
            Class sac = supportedAttributeCategories[i];
            System.out.println(sac.getClass().getName());
            Object supportedAttributeValues = ps.getSupportedAttributeValues(sac, psf, null);

            int z = 10;
            z++;
        }
    }

    /**
     * This class and the ones below are loaded on first use and cached in static fields shared by
     * all instances; the assignment happens inside the conditional passed to getAttribute.
     */
    private static Class printerStateClass;
    protected void updatePrinterState(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute state = ps.getAttribute(
                printerStateClass == null?
                        printerStateClass = classForName("javax.print.attribute.standard.PrinterState") :
                        printerStateClass);

        AtDebug.debug("state=" + state);
        // Any non-null PrinterState gives the literal text Ready, whatever its value, and a null
        // state leaves the label unchanged.
        if (state != null) {
            statusValue.setText("Ready");
        }
    }

    private static Class printerLocationClass;
    protected void updatePrinterLocation(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute location =
            ps.getAttribute(
                    printerLocationClass == null?
                        printerLocationClass = classForName("javax.print.attribute.standard.PrinterLocation") :
                        printerLocationClass);
        AtDebug.debug("location=" + location);
        // When the service reports no location, the previous printer's text is left in typeValue.
        if (location != null) {
            typeValue.setText(location.toString());
        }
    }

    private static Class printerUriClass;
    protected void updatePrinterURI(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute printerUri =
                ps.getAttribute(
                    printerUriClass == null?
                        printerUriClass = classForName("javax.print.attribute.standard.PrinterURI") :
                        printerUriClass);
        // The URI is only logged; no label shows it.
        AtDebug.debug("printerUri=" + printerUri);
    }

    private static Class printerIsAcceptingJobsClass;
    protected void updateJobStatusControl(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute pis =
                ps.getAttribute(
                        printerIsAcceptingJobsClass == null?
                            printerIsAcceptingJobsClass = classForName("javax.print.attribute.standard.PrinterIsAcceptingJobs") :
                            printerIsAcceptingJobsClass);
        // Three outcomes: ACCEPTING_JOBS and NOT_ACCEPTING_JOBS get their own localized text. Any
        // other value, a missing attribute or another type gives UNKNOWN. The instanceof test also
        // rejects null.
        if ((pis != null) && (pis instanceof PrinterIsAcceptingJobs)) {
            int pisValue = ((PrinterIsAcceptingJobs) pis).getValue();
            if (pisValue == PrinterIsAcceptingJobs.ACCEPTING_JOBS.getValue()) {
                statusValue.setText(AtCommonResource.MESSAGE_RESOURCE.getText("ACCEPTING_JOBS"));
            } else if (pisValue == PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS.getValue()) {
                statusValue.setText(AtCommonResource.MESSAGE_RESOURCE.getText("NOT_ACCEPTING_JOBS"));
            } else {
                statusValue.setText(AtCommonResource.MESSAGE_RESOURCE.getText("UNKNOWN"));
            }
        } else {
            statusValue.setText(AtCommonResource.MESSAGE_RESOURCE.getText("UNKNOWN"));
        }
    }

    private static Class queuedJobCountClass;
    protected void updateJobCountControl(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute qJobCount =
                ps.getAttribute(
                        queuedJobCountClass == null?
                            queuedJobCountClass = classForName("javax.print.attribute.standard.QueuedJobCount") :
                            queuedJobCountClass);
        AtDebug.debug("qJobCount=" + qJobCount);
        // For example, a QueuedJobCount of 3 shows "3", and getQueueJobCount then returns 3. A
        // missing attribute shows UNKNOWN, and getQueueJobCount then returns 0.
        if ((qJobCount != null) && (qJobCount instanceof QueuedJobCount)) {
            int qJobCountValue = ((QueuedJobCount) qJobCount).getValue();
            this.qJobCountValue.setText(String.valueOf(qJobCountValue));
        } else {
            this.qJobCountValue.setText(AtCommonResource.MESSAGE_RESOURCE.getText("UNKNOWN"));
        }
    }

    private static Class printerMakeAndModelClass;
    protected void updatePrinterMakeAndModel(AtPrintServiceObject apso) {
        PrintService ps = apso.getPrintService();
        PrintServiceAttribute pma =
                ps.getAttribute(
                        printerMakeAndModelClass == null?
                            printerMakeAndModelClass = classForName("javax.print.attribute.standard.PrinterMakeAndModel") :
                            printerMakeAndModelClass);
        AtDebug.debug("printerMakeAndModel=" + pma);
        // Only the value text is shown; without the attribute, the previous printer's make and
        // model stay displayed.
        if ((pma != null) && (pma instanceof PrinterMakeAndModel)) {
            PrinterMakeAndModel pmam = (PrinterMakeAndModel) pma;
            String pmaName = pmam.getName();
            String pmaValue = pmam.getValue();
            this.printerMakeAndModelValue.setText(pmaValue);
        }
    }

    protected void selectDefaultPrinter() {
        try {
            PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
            // A null default service ends the loop at once. Otherwise the list is scanned in order
            // and the first entry holding that same service object (compared by reference) is
            // selected. For example, with three services where the default is the second, index 1
            // is selected.
            for (
                    int i = 0;
                    defaultPrintService != null && i < printServiceObjects.size();
                    i++
                    ) {
                AtPrintServiceObject aps = (AtPrintServiceObject) printServiceObjects.get(i);
                if (aps.getPrintService() == defaultPrintService) {
                    printerCombo.setSelectedIndex(i);
                    AtDebug.debug("Default PrintService selected: " + aps);
                    return;
                }
            }
        } catch (Throwable t) {
            AtDebug.debug(t);
        }
    }

    public void refresh(){
        // Rereads every attribute of the current selection without notifying selection listeners
        // or changing lastPrintService; with nothing selected it does nothing.
        AtPrintServiceObject selectedPrintService = getSelectedPrintServiceObject();
        if(selectedPrintService == null){
            return;
        }
        updatePrinterState(selectedPrintService);
        updateJobStatusControl(selectedPrintService);
        updatePrinterLocation(selectedPrintService);

        updateJobCountControl(selectedPrintService);
        updatePrinterMakeAndModel(selectedPrintService);
        updatePrinterURI(selectedPrintService);

    }

    //===============================Getter/Setters=============================

    public void setOwner(Component owner) {
        this.owner = owner;
    }

    public java.awt.Component getOwner() {
        return owner;
    }

    public void setPrintRequestAttributeSet(PrintRequestAttributeSet printerDiscoveryAttributeSet) {
        this.printerDiscoveryAttributeSet = printerDiscoveryAttributeSet;
        // Reloading here clears the selection and then selects the default printer again, which
        // fires the listener if the default is in the new list.
        reinitPrintServiceObjects();
    }

    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return printerDiscoveryAttributeSet;
    }

    public DocFlavor getDocFlavor() {
        return flavor;
    }

    public void setDocFlavor(DocFlavor flavor) {
        this.flavor = flavor;
    }

    public AtPrintServiceObject getSelectedPrintServiceObject() {
        // Returns null when nothing is selected, for example after a reload that found no default
        // printer in the list.
        return (AtPrintServiceObject) printerCombo.getSelectedItem();
    }

    public boolean isPrinterSelectionEnabled() {
        return printerSelectionEnabled;
    }

    public void setPrinterSelectionEnabled(boolean b) {
        printerSelectionEnabled = b;
        // Only the combo is changed; nameLabel picks up the new flag at the next reload.
        if(!isPrinterSelectionEnabled()){
            printerCombo.setEnabled(false);
        } else {
            printerCombo.setEnabled(true);
        }
    }

    public void setPrintServiceSelected(PrintService ps) {
        // Unlike selectDefaultPrinter, this matches by service name, and the first entry whose
        // name equals ps.getName() is selected; with no match the selection is unchanged.
        for (int i = 0; printServiceObjects != null && i < printServiceObjects.size(); i++) {
            AtPrintServiceObject apso = (AtPrintServiceObject) printServiceObjects.get(i);
            if (apso != null) {
                String apsoName = apso.getName();
                if (apsoName != null && apsoName.equals(ps.getName())) {
                    printerCombo.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    public boolean hasPrintServices() {
        // True only when the last lookup added at least one service.
        if (printServiceObjects == null || printServiceObjects.size() == 0) {
            return false;
        }
        return true;
    }

    public void setStatusPropertyEnabled(boolean b){
        statusLabel.setEnabled(b);
        statusValue.setEnabled(b);
    }
    public String getPrinterStatus(){
        // Returns the displayed localized text, not an attribute value.
        return statusValue.getText();
    }

    public int getQueueJobCount(){
        try {
            // Any text that is not an integer, such as the UNKNOWN text or an empty label before
            // any selection, is logged and gives 0.
            return Integer.parseInt(qJobCountValue.getText());
        } catch (Throwable t){
            AtDebug.debug(t);
        }
        return 0;
    }

    public void setJobsPropertyEnabled(boolean b){
        qJobCountLabel.setEnabled(b);
        qJobCountValue.setEnabled(b);
    }
    public void setPrinterPropertiesButtonVisible(boolean b){
        printerPropertiesButton.setVisible(b);
    }

    public void setPrinterMakeAndModelVisible(boolean b){
        printerMakeAndModelLabel.setVisible(b);
        printerMakeAndModelValue.setVisible(b);
    }
    public void setPrinterTypeVisible(boolean b){
        typeLabel.setVisible(b);
        typeValue.setVisible(b);
    }

    static Class classForName(String name) {
        try {
            // Turns the checked ClassNotFoundException into an Error, so the conditional
            // expressions in the update methods need no try block; the update methods do not catch
            // it, so it would reach their callers.
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
