/*
 * A modal dialog that lists the names of the given print services in a single-selection list and
 * also lets the user set a copy count and a job name. showPrintServicesDialog fills the list
 * through setServices, preselects the default service by name and scrolls to it. It then blocks in
 * setVisible until OK, Cancel or closing the window hides the dialog, and returns whether OK was
 * pressed. The OK handler stores the spinner and text field values in the copies and jobName
 * fields, which callers read afterwards alongside getSelectedService. Entry i of serviceNames is
 * the name of services[i], and getSelectedService relies on that alignment.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog to select a printer from the list of available print services using
 * javax.print api by listing the names of services.
 *
 *
 *
 * see com.selnorio.common.swing.AtPrinterInfoProviderFactory
 */
public class AtPrinterSelectionFrame extends JDialog {

	private JLabel titleLabel;
	private JList printerList;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * This vector is the live data of printerList, and entry i is the name of services[i].
	 */
	private Vector serviceNames;
	private PrintService[] services;

	private Dimension preferredSize = new Dimension(400, 220);
	/**
	 * Only the OK and cancel handlers set this field, and showPrintServicesDialog returns it.
	 */
	private boolean confirmed = false;

	private JSpinner copiesSpinner;
	private SpinnerNumberModel copiesModel;

	private JTextField jobNameField;

	/**
	 * Holds the constructor's default job name until OK stores the user's text; the text field
	 * starts from this value.
	 */
	private String jobName;
	/**
	 * Holds the constructor's default count until OK stores the spinner value.
	 */
	private int copies;

	/**
	 * Dialog owner. Used when centering this dialog.
	 */
	protected java.awt.Window owner;

	/**
	 * Constructor.
	 *
	 * @param owner owner of the newly created dialog.
	 * @param title title for the frame.
	 */
	public AtPrinterSelectionFrame(Frame owner, String title, String defaultJobName, int defaultCopies) {
		// Passing true makes the dialog modal, so setVisible(true) in showPrintServicesDialog
		// blocks until the dialog is hidden.
		super(owner, title, true);

		this.owner = owner;
		initialize(defaultJobName, defaultCopies);
	}

	/**
	 * Constructor.
	 *
	 * @param owner owner of the newly created dialog.
	 * @param title title for the frame.
	 */
	public AtPrinterSelectionFrame(Dialog owner, String title, String defaultJobName, int defaultCopies) {
		super(owner, title, true);

		this.owner = owner;
		initialize(defaultJobName, defaultCopies);
	}

	/**
	 * Initializes some of the frame's properties.
	 */
	private void initialize(String defaultJobName, int defaultCopies) {
		// These fields must be set before createContentPane runs, because it seeds the spinner and
		// text field through getCopies and getJobName.
		jobName = defaultJobName;
		copies = defaultCopies;

		JComponent contentPane = createContentPane();

		JComponent localRootPane;

		localRootPane = new AtInsetsPanel();
		localRootPane.setLayout(new BorderLayout(5, 5));
		localRootPane.add(contentPane, BorderLayout.CENTER);

		setSize(preferredSize.width, preferredSize.height);

		setContentPane(localRootPane);

		// Closing the window is treated as a cancel, which leaves confirmed false.
		this.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					cancelActionPerformed(new ActionEvent(this, 1, "x"));
				}
			});

		// The dialog is centered only when an owner was given.
		if (owner != null)
			AtComponentUtil.centerOnContainer(owner, this);
	}

	public void setComponentBorder(JComponent border) {
	    border.setBorder(new EtchedBorder());
	}

	/**
	 * Builds the list, the copies and job-name row, and the button row, and assigns the widget
	 * fields that the setters and handlers use later.
	 */
	public JComponent createContentPane() {
		titleLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("Select_a_print_service"));
		serviceNames = new Vector();
		// The JList reads the serviceNames vector directly, so setServices edits the vector and
		// then refreshes the list.
		printerList = new JList(serviceNames);
		printerList.setVisibleRowCount(3);
		printerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		printerList.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					AtDebug.debug("selected value: " + printerList.getSelectedValue());
					AtDebug.debug("sel indexes: " + printerList.getSelectedIndices());
					AtDebug.debug("lead Sel Index:  " + printerList.getLeadSelectionIndex());
					AtDebug.debug("anchor sel index: " + printerList.getAnchorSelectionIndex());
				}
			});

		// copies
		JLabel copiesLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("COPIES"));
		// SpinnerNumberModel throws if the initial value lies outside its bounds, and getCopies
		// never returns less than 1, so the starting value always fits the range 1 to
		// Integer.MAX_VALUE.
		copiesModel = new SpinnerNumberModel(getCopies(), 1, Integer.MAX_VALUE, 1);
		copiesSpinner = new JSpinner(copiesModel);
		copiesSpinner.setPreferredSize(new Dimension(50, 20));

		JLabel jobNameLabel = new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_JOB_NAME_LABEL"));
		jobNameField = new JTextField(getJobName());

		JPanel otherPanel = new JPanel(new GridBagLayout());
		otherPanel.add(copiesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		otherPanel.add(copiesSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		otherPanel.add(jobNameLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		// Only this cell has a horizontal weight, so the job name field takes all the extra width.
		otherPanel.add(jobNameField, new GridBagConstraints(3, 0, 1, 1, 100.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JScrollPane scrollPane = new JScrollPane(printerList);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(titleLabel, BorderLayout.NORTH);
		listPanel.add(scrollPane, BorderLayout.CENTER);
		listPanel.add(otherPanel, BorderLayout.SOUTH);

		// panel with ok and cancel buttons
		okButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Ok"));
		okButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Ok"));
		cancelButton = new JButton(AtCommonResource.MESSAGE_RESOURCE.getText("Cancel"));
		cancelButton.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("Cancel"));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JComponent localRootPane = new AtInsetsPanel();
		localRootPane.setLayout(new BorderLayout(0, 0));
		localRootPane.add(listPanel, BorderLayout.CENTER);
		localRootPane.add(buttonPanel, BorderLayout.SOUTH);

		okButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { okActionPerformed(e); } });
		cancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cancelActionPerformed(e); } });

		return localRootPane;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
		jobNameField.setText(jobName);
	}

	public String getJobName() {
		return jobName;
	}

	/**
	 * The raw argument is stored, but the spinner receives at least 1. For example, setCopies(0)
	 * stores 0 and sets the spinner to 1, and getCopies then returns 1.
	 */
	public void setCopies(int copies) {
		this.copies = copies;
		if (copies < 1) {
			copies = 1;
		}
		copiesSpinner.setValue(new Integer(copies));
	}

	/**
	 * Clamps the result to at least 1, whatever is stored in the field.
	 */
	public int getCopies() {
		if (copies < 1) {
			return 1;
		}else{
			return copies;
		}
	}

	/**
	 * Displays the confirmation dialog
	 *
	 * @param services the services to list
	 */
	public boolean showPrintServicesDialog(PrintService[] services, PrintService defaultService) {
		// services must be non-null here, because its length is read before anything else.
		AtDebug.debug("showPrintSerivcesDialog() services.length=" + services.length);
		setServices(services);
		// selectService falls back to index 0 when defaultService is null or no name matches it.
		selectService(defaultService);

		// With an empty list, JList ignores setSelectedIndex(0), so the index stays -1 and
		// scrolling is skipped.
		if (printerList.getSelectedIndex() >= 0) {
			java.awt.Point scrollList = printerList.indexToLocation(printerList.getSelectedIndex());
			// This is a 10 by 10 rectangle just above and to the left of the selected cell's
			// origin; making it visible scrolls the list toward that cell.
			java.awt.Rectangle scrollPoint = new java.awt.Rectangle(scrollList.x - 10, scrollList.y - 10, 10, 10);
			printerList.scrollRectToVisible(scrollPoint);
		}

		this.setVisible(true);

		// This return runs only after the modal dialog has been hidden by OK, Cancel or closing
		// the window.
		return confirmed;
	}

	/**
	 * Services are matched by name, not by identity, and the first matching index wins.
	 */
	private void selectService(PrintService service) {
		int index = 0;
		for (int i = 0; ((service != null) && (i < services.length)); i++) {
			if (services[i].getName().equals(service.getName())) {
				index = i;
				break;
			}
		}
		setSelectedIndex(index);

	}

	/**
	 * Called when the OK button has been pressed.
	 *
	 * @param e the event that resulted in this method call. This is ignored.
	 */
	public void okActionPerformed(java.awt.event.ActionEvent e) {
		confirmed = true;
		try {
			// If reading the spinner throws, the copy count falls back to 1.
			copies = copiesModel.getNumber().intValue();
			AtDebug.debug("Settting copies..." + copies);
		} catch (Throwable t) {
			copies = 1;
		}
		jobName = jobNameField.getText();
		if (jobName == null) {
			jobName = AtCommonResource.MESSAGE_RESOURCE.getText("SELNORIO_PRINT_JOB");
		}

		setVisible(false);
	}

	/**
	 * Called when the cancel button has been pressed.
	 *
	 * @param e the event that resulted in this method call. This is ignored.
	 */
	public void cancelActionPerformed(java.awt.event.ActionEvent e) {
		confirmed = false;
		setVisible(false);
	}

	/**
	 * Replaces the array and rebuilds the name vector in the same order; a null argument leaves
	 * the list empty. updateUI then makes the list show the new names.
	 */
	public void setServices(PrintService[] services) {
		this.services = services;
		serviceNames.clear();
		if (services == null)
			return;
		for (int i = 0; i < services.length; i++) {
			serviceNames.add(services[i].getName());
		}
		printerList.updateUI();
	}

	public int getSelectedIndex() {
		return printerList.getSelectedIndex();

	}

	/**
	 * A negative index is ignored and leaves the current selection unchanged.
	 */
	public void setSelectedIndex(int index) {
		if (index < 0)
			return;
		printerList.setSelectedIndex(index);
	}


	/**
	 * The list index is used directly into services, so it relies on setServices having kept the
	 * two aligned.
	 */
	public PrintService getSelectedService() {
		int selIndex = getSelectedIndex();
		return services[selIndex];
	}

	public void setSelectedService(PrintService service) {
		// Selects the entry whose name equals this service's name, and the true argument scrolls
		// it into view.
		printerList.setSelectedValue(service.getName(), true);

	}

}
