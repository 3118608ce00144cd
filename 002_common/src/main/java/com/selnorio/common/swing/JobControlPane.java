/*
 * Builds a small panel for viewing and editing a print job name: a label in the left column and a
 * 20-column text field that fills the right. The constructor lays out both components through
 * setupContentPane and then calls the empty postInit hook, so a subclass can override either;
 * those overrides run before any subclass field initialisers. The getters, setters, enable toggle
 * and visibility toggle all act on the two components that setupContentPane creates.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JobControlPane extends JPanel {

    protected  JLabel jobName;
    protected  AtTextField jobNameEntry;

    public JobControlPane() {
        super();
        setupContentPane();
        postInit();
    }

    protected void postInit(){

    }

    /**
     * Must assign both jobName and jobNameEntry, since every accessor below dereferences them and
     * throws NullPointerException if an override leaves them unset.
     */
    protected void setupContentPane() {
    this.setLayout(new GridBagLayout());

    {
  jobName = new JLabel();
  jobName.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_JOB_NAME"));
  jobName.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_JOB_NAME_TOOLTIP"));
        GridBagConstraints gridBagConstraints_1= new GridBagConstraints();
           gridBagConstraints_1.gridx = 0;
           gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_1.insets = new Insets(0,5,0,0);
        gridBagConstraints_1.anchor= GridBagConstraints.NORTHWEST;
     add(jobName, gridBagConstraints_1);

// The field starts with the default job name from the common message resources, so getPrintJobName
// returns that text until the user or setPrintJobName changes it.
jobNameEntry = new AtTextField();
jobNameEntry.setColumns(20);
 jobNameEntry.setText(AtCommonResource.MESSAGE_RESOURCE.getText("SELNORIO_PRINT_JOB"));
        GridBagConstraints gridBagConstraints_2= new GridBagConstraints();
           gridBagConstraints_2.gridx = 1;
           gridBagConstraints_2.gridy = 0;
        gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_2.insets = new Insets(0,5,0,2);
        // Only the field has horizontal weight, so any extra width goes to it while the label
        // keeps its preferred width.
        gridBagConstraints_2.weightx = 1.0;
     add(jobNameEntry, gridBagConstraints_2);
    }
   }

    /**
     * Does nothing in this class.
     */
    public void refresh() {
    }

    public void setPrintJobLabel(String labelStr){
        jobName.setText(labelStr);
    }

    public String getPrintJobLabel(){
        return jobName.getText();
    }

    public String getPrintJobName(){
        return jobNameEntry.getText();
    }

    public void setPrintJobName(String labelStr){
        jobNameEntry.setText(labelStr);
    }

    /**
     * Both this method and the visibility one below change the label and the field together,
     * keeping the pair in the same state.
     */
    public void setPrintJobNamePropertyEnabled(boolean value){
        this.jobName.setEnabled(value);
        this.jobNameEntry.setEnabled(value);
    }

    public void setPrintJobNamePropertyVisible(boolean value){
        this.jobName.setVisible(value);
        this.jobNameEntry.setVisible(value);
    }
}
