/*
 * Builds a Swing editor panel where the user designs a watermark from a text shape or an image
 * shape, chooses stroke, fill, paint, font and colors, and applies transforms to it. The panel's
 * own combo boxes and buttons are routed through itemStateChanged and actionPerformed. These
 * update shared state (currentItem, currentStroke, currentFilling, currentPaint and scroll) and
 * then refresh the preview. Each shape is given this panel as its ShapeSourceInterface, which
 * exposes the current stroke, filling and paint, while the inner FontPanel edits the font and
 * colors of whichever shape is current. Done renders the current shape into a Watermark and sets
 * okPressed, Cancel clears okPressed, and both hide the enclosing window so a caller can then
 * query isOkPressed, getWatermark and isWatermarkEnabled.
 */
package com.selnorio.common.report.watermark;

import com.selnorio.common.action.AtColorSelectionChangeListener;
import com.selnorio.common.report.shape.AbstractShape2D;
import com.selnorio.common.report.shape.CustomImage2D;
import com.selnorio.common.report.shape.CustomText2D;
import com.selnorio.common.report.shape.ShapeSourceInterface;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.swing.AtColorChooser;
import com.selnorio.common.swing.AtColorSelectionChangeEvent;
import com.selnorio.common.swing.AtImageCellWidget;
import com.selnorio.common.swing.AtInsetsPanel;
import com.selnorio.common.swing.AtMouseWheelScrollListener;
import com.selnorio.common.utils.AtComponentUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is both the item and action listener for its own controls and the ShapeSourceInterface
 * handed to each shape, so control changes land here and the shapes read drawing options from this
 * one object.
 */
public class WatermarkProducer extends JPanel
    implements ItemListener, ActionListener ,
               ShapeSourceInterface, Serializable{
    /**
     * Action commands for the buttons; actionPerformed dispatches on these strings, so a new
     * button needs both a constant here and a matching branch there.
     */
    private static final String IDENTITY_COMMAND = "IDENTITY";
    private static final String ROTATE_COMMAND = "ROTATE";
    private static final String SHEAR_COMMAND = "SHEAR";
    private static final String APPLY_TEXT_COMMAND = "APPLY_TEXT_CMD";
    private static final String OK_COMMAND = "OK";
    private static final String CANCEL_COMMAND = "CANCEL";
    private static final String LOAD_ICON_COMMAND = "LOAD_ICON";
    //The following are used in the various JComboBoxes
    //that allow the user to select various drawing options.
    public static final float dash1[] = {3.0f};
    /**
     * Indexes line up with strokeNames: itemStateChanged maps the name chosen at index i to
     * strokeOptions[i]. The third entry is a 1-pixel butt-capped line dashed by dash1, with dash
     * and gap both 3.0.
     */
    public static final BasicStroke[] strokeOptions = {
             new BasicStroke(2.0f),
             new BasicStroke(3.0f),
             new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
                             BasicStroke.JOIN_MITER, 2.0f, dash1, 0.0f)};

    /**
     * Localized labels are looked up once, when the class is initialized. The stroke box matches
     * these by text equality, so if two entries resolve to the same text, the earlier index wins.
     */
    public static final String[] strokeNames = {
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Normal"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Wider"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Dashed") };

    /**
     * currentFilling and currentPaint hold the selected label string itself, not an index, so any
     * code reading them must compare against these same array entries.
     */
    public static final String[] fillingOptions={
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Draw"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Fill"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_DRAW_AND_FILL")};

    public static final String[] paintOptions={
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Normal"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Gradient"),
            AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Texture")};

    /**
     * Used as both the minimum and the preferred size of the panel, and the same Dimension object
     * is passed to both shapes.
     */
    protected Dimension size = new Dimension(500, 250);
    /**
     * Index 0 is the text shape and index 1 the image shape; the Apply Text and Load Icon branches
     * address them by these fixed indexes.
     */
    protected AbstractShape2D[] shapeOptions = null;
    //Declare GUI objects.
    protected JComboBox shapes, strokes, fillingStyles,paints ;
    /**
     * Holds one card per shape, keyed by the shape's toString(), so that text must differ between
     * the two shapes and stay stable for cardLayout.show to find the card.
     */
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout(3,3);

    protected BasicStroke currentStroke;
    protected String currentFilling;
    protected String currentPaint;
    /**
     * The shape that transforms, font and color changes act on and that createWatermark renders;
     * it must be set before FontPanel is constructed, because that constructor reads it.
     */
    protected AbstractShape2D currentItem;

    /**
     * The scroll pane that refresh steps revalidate; after construction it points to the last
     * shape's pane until a shape selection resets it.
     */
    protected JScrollPane scroll;
    protected JButton identityButton, rotateButton, shearButton; 
    protected FontPanel fontPanel;
    protected JTextField textField = new JTextField();
    protected JButton applyTextButton;
    protected JButton okButton , cancelButton ;
    /**
     * Written only by the Done and Cancel branches and starting false, so it reads true only after
     * Done has been pressed.
     */
    protected boolean okPressed = false;
    /**
     * Null until Done is first pressed; Cancel leaves any earlier Watermark in place.
     */
    protected Watermark watermark;
    protected JButton loadIconButton;
    protected JTextField iconFileField = new JTextField();
    protected JCheckBox enableWatermark ;

    public JScrollPane getScroller(){
        return this.scroll;
    }

    /**
     * Order matters: the shapes are built first, then defaults, combo boxes, cards and buttons,
     * and FontPanel only after currentItem is assigned.
     */
    public WatermarkProducer() {
        super();
        this.setMinimumSize(this.size);
        this.setPreferredSize(this.size);

        // Both shapes receive this panel as their source and the shared 500x250 size.
        this.shapeOptions = new AbstractShape2D[2];
        this.shapeOptions[0] =  new CustomText2D(this,size);
        this.shapeOptions[1] =  new CustomImage2D(this,size);
        // Attaches wheel scrolling with the value 25 to the text shape's scroll pane, and the next
        // line does the same for the image shape.
        AtMouseWheelScrollListener mlistener = new AtMouseWheelScrollListener(shapeOptions[0].getScrollPane(), 25);
        mlistener = new AtMouseWheelScrollListener(shapeOptions[1].getScrollPane(), 25);

        //Set default drawing options
        currentStroke = strokeOptions[0];
        // Defaults are the first entry of each array, matching the entries the combo boxes select
        // initially.
        currentFilling = fillingOptions[0];
        currentPaint = paintOptions[0];
        currentItem = this.shapeOptions[0];
        //Make the card panel use a CardLayout.
        cardPanel.setLayout(this.cardLayout);
        //Make combo boxes for the user to select shapes, strokes,
        //fillings and paints.  When an option is selected, we must
        //update the selected shape.
        strokes = new JComboBox(strokeNames);
        strokes.addItemListener(this);
        // The combo holds the shape objects themselves and shows their toString() text, which is
        // also the card key.
        shapes = new JComboBox(this.shapeOptions);
        shapes.setEditable(false);
        // The listener is attached before setSelectedItem, but the first item is already the
        // default selection of a freshly built combo, so this keeps it selected and the handler's
        // state already matches.
        shapes.addItemListener(this);
        shapes.setSelectedItem(this.shapeOptions[0]);
        fillingStyles = new JComboBox(fillingOptions);
        fillingStyles.setEditable(false);
        fillingStyles.addItemListener(this);
        fillingStyles.setSelectedItem(fillingOptions[0]);
        paints = new JComboBox(paintOptions);
        paints.setEditable(false);
        paints.addItemListener(this);
        paints.setSelectedItem(paintOptions[0]);

        // Adds each shape's scroll pane as a card under its toString() key; CardLayout shows the
        // first card added, the text shape, until a selection changes it.
        for (int i = 0; i < this.shapeOptions.length; i++) {
            scroll = this.shapeOptions[i].getScrollPane();
            this.cardPanel.add(scroll, this.shapeOptions[i].toString());
        }
        //Make push buttons to allow the user to specify a transform.
        identityButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Normal"));
        identityButton.setMnemonic(
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Normal"));
        // Each button gets a fixed action command, which actionPerformed compares against instead
        // of the localized label.
        identityButton.setActionCommand(IDENTITY_COMMAND);
        identityButton.addActionListener(this);
        rotateButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Rotate"));
        rotateButton.setMnemonic(
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Rotate"));
        rotateButton.setActionCommand(ROTATE_COMMAND);
        rotateButton.addActionListener(this);
        shearButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Shear"));
        shearButton.setMnemonic(
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Shear"));
        shearButton.setActionCommand(SHEAR_COMMAND);
        shearButton.addActionListener(this);
        // Must come after currentItem is assigned, since the FontPanel constructor reads the
        // current shape's font family.
        fontPanel = new FontPanel();
        // Seeds the text field with the text shape's current text so Apply starts from what is
        // displayed.
        this.textField.setText(this.shapeOptions[0].getText());
        // Read-only for the user; only the Load Icon branch writes the chosen path into it.
        this.iconFileField.setEditable(false);
        applyTextButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Apply"));
        applyTextButton.setMnemonic(
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Apply"));
        applyTextButton.setActionCommand(APPLY_TEXT_COMMAND);
        applyTextButton.addActionListener(this);
        // Fixes the width at 80 while keeping the height the button's look computes.
        applyTextButton.setPreferredSize(
                new Dimension(80, applyTextButton.getPreferredSize().height));

        okButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_DONE"));
        okButton.setMnemonic(
                AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_DONE"));
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);
        cancelButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Cancel"));
        cancelButton.setMnemonic(
                     AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_Cancel"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);
        loadIconButton = new JButton(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_LOAD_ICON"));
        loadIconButton.setMnemonic(
                     AtCommonResource.MESSAGE_RESOURCE.getMnemonic("REPORT_LOAD_ICON"));
        loadIconButton.setActionCommand(LOAD_ICON_COMMAND);
        loadIconButton.addActionListener(this);
        loadIconButton.setPreferredSize(new Dimension(80, loadIconButton.getPreferredSize().height));

        // Starts checked; isWatermarkEnabled reads the box directly, so its event needs no
        // handling.
        this.enableWatermark = new JCheckBox(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_ENABLED"),
                true);
        // No action command is set, so its events carry the label text as command; actionPerformed
        // therefore recognizes this box by source.
        this.enableWatermark.addActionListener(this);


        setupContentPane();
        this.addKeyListener(new KeyAdapter() {
        });
    }
    /**
     * Builds nested GridBag panels: a left column of icon row, text row, style combos and font
     * panel, a right-hand controls column spanning those three rows, and the shape cards filling
     * the space below.
     */
    protected void setupContentPane(){
        JPanel iconPanel = new JPanel(new GridBagLayout());
        // The path field has weightx 1 and takes all extra width; the Load button beside it has
        // weight 0 and keeps its preferred width.
        iconPanel.add(this.iconFileField ,
                      new GridBagConstraints(0,0,1,1,1,0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(0,0,0,0),0,0));
        iconPanel.add(this.loadIconButton ,
                      new GridBagConstraints(1,0,1,1,0,0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(0,5,0,0),0,0));

        JPanel textPanel = new JPanel(new GridBagLayout());
        textPanel.add(this.textField ,
                      new GridBagConstraints(0,0,1,1,1,0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(5,0,0,0),0,0));
        textPanel.add(this.applyTextButton ,
                      new GridBagConstraints(1,0,1,1,0,0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(5,5,0,0),0,0));

        JPanel dataInputPanel = new JPanel(new GridBagLayout());
        // Both rows span four columns so they stretch across the whole input area.
        dataInputPanel.add(iconPanel,
                           new GridBagConstraints(0,0,4,1,1,0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0,0,0,0),0,0));

        dataInputPanel.add(textPanel,
                           new GridBagConstraints(0,1,4,1,1,0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0,0,0,0),0,0));
        // Labels have weightx 0 and the two combo columns weightx 1, so the combos share any extra
        // width equally and the labels keep their natural size.
        JPanel comboBoxPanel = new JPanel(new GridBagLayout());
        comboBoxPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_STYLE_SELECTION"),
                    TitledBorder.CENTER,
                    TitledBorder.TOP));
        comboBoxPanel.add(new JLabel(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SHAPES")),
                          new GridBagConstraints(0,0,1,1,0,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,0,0,0),0,0));
        comboBoxPanel.add(this.shapes,
                          new GridBagConstraints(1,0,1,1,1,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));
        comboBoxPanel.add(new JLabel(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_STROKES")),
                          new GridBagConstraints(2,0,1,1,0,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));
        comboBoxPanel.add(this.strokes,
                          new GridBagConstraints(3,0,1,1,1,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));
        comboBoxPanel.add(new JLabel(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_FILLING")),
                          new GridBagConstraints(0,1,1,1,0,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,0,0,0),0,0));
        comboBoxPanel.add(this.fillingStyles,
                          new GridBagConstraints(1,1,1,1,1,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));
        comboBoxPanel.add(new JLabel(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PAINTS")),
                          new GridBagConstraints(2,1,1,1,0,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));
        comboBoxPanel.add(this.paints,
                          new GridBagConstraints(3,1,1,1,1,0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5,5,0,0),0,0));

        // Done sits above Cancel in a single column.
        JPanel doneCancelPanel = new JPanel(new GridBagLayout());
        doneCancelPanel.add(this.okButton ,
                            new GridBagConstraints(0,0,1,1,0,0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0,0,0,0),0,0));
        doneCancelPanel.add(this.cancelButton ,
                            new GridBagConstraints(0,1,1,1,0,0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(5,0,2,0),0,0));


        JPanel watermarkEnablePanel = new JPanel(new GridBagLayout());
        watermarkEnablePanel.add(new JLabel(
                AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_WATERMARK")),
                                 new GridBagConstraints(0,0,1,1,0,0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0,0,0,0),0,0));
        watermarkEnablePanel.add(this.enableWatermark ,
                                 new GridBagConstraints(0,1,1,1,0,0,
                                                   GridBagConstraints.EAST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(5,0,2,0),0,0));
        //Build the Control Panel (right side of screen).
        JPanel controlsPanel = new JPanel(new GridBagLayout());
        JPanel rotatePanel = new JPanel(new GridBagLayout());
        rotatePanel.add(this.identityButton,
                        new GridBagConstraints(0,0,1,1,0,0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.BOTH,
                                               new Insets(0,0,0,0),0,0));
        rotatePanel.add(this.rotateButton,
                        new GridBagConstraints(0,1,1,1,0,0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.BOTH,
                                               new Insets(5,0,0,0),0,0));
        rotatePanel.add(this.shearButton,
                        new GridBagConstraints(0,2,1,1,0,0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.BOTH,
                                               new Insets(5,0,0,0),0,0));
        // Each of the three rows has weighty 1, so extra height is split evenly; the transform
        // buttons are pinned to the top, the enable box to the bottom of its row, and Done/Cancel
        // centered.
        controlsPanel.add(rotatePanel,
                          new GridBagConstraints(0,0,1,1,0,1,
                                                 GridBagConstraints.NORTH,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0,0,0,0),0,0));
        controlsPanel.add(watermarkEnablePanel,
                          new GridBagConstraints(0,1,1,1,0,1,
                                                 GridBagConstraints.SOUTH,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5,0,0,0),0,0));
        controlsPanel.add(doneCancelPanel,
                          new GridBagConstraints(0,2,1,1,0,1,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5,0,0,0),0,0));
        JPanel inputPanel = new JPanel(new GridBagLayout());
        inputPanel.add(dataInputPanel,
                       new GridBagConstraints(0,0,1,1,1,1,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0,0,0,0),0,0));
        inputPanel.add(comboBoxPanel,
                       new GridBagConstraints(0,1,1,1,1,1,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0,0,0,0),0,0));
        inputPanel.add(this.fontPanel,
                       new GridBagConstraints(0,2,1,1,1,1,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(2,0,0,0),0,0));
        // gridheight 3 lets the controls column run beside all three input rows, separated by a
        // 10-pixel left gap.
        inputPanel.add(controlsPanel,
                       new GridBagConstraints(1,0,1,3,0,1,
                                              GridBagConstraints.EAST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0,10,0,0),0,0));

        // The input area goes NORTH at its preferred height, and the card panel takes CENTER, so
        // the preview receives whatever height is left.
        JPanel contentPanel =
                new AtInsetsPanel(new BorderLayout(5,5));
        ((AtInsetsPanel)contentPanel).setInsets(new Insets(4,4,4,4));
        contentPanel.add(inputPanel, BorderLayout.NORTH);
        contentPanel.add(this.cardPanel,BorderLayout.CENTER);

        this.setLayout(new BorderLayout(0, 0));
        this.add(contentPanel,BorderLayout.CENTER);

    }

    /**
     * Only the field changes; the text shape keeps its old text until Apply is pressed.
     */
    public void setText(String text){
        this.textField.setText(text);
    }

    public String getText(){
        return this.textField.getText();
    }

    /**
     * A JComboBox fires one item event for the deselected entry and one for the newly selected
     * one; this handler ignores the state and reads getSelectedItem each time, so the work runs
     * twice with the same result.
     */
    public void itemStateChanged(ItemEvent evt) {
        Object source = evt.getSource();
        if (source == shapes) {
            // Switching shape also swaps scroll and the visible card to that shape, using the same
            // toString() key the cards were added under.
            this.currentItem = (AbstractShape2D) shapes.getSelectedItem();
            this.scroll = this.currentItem.getScrollPane();
            this.cardLayout.show(this.cardPanel, currentItem.toString());
        } else if (source == this.strokes) {
            String strokesChoice =
                (String) this.strokes.getSelectedItem();
            // Example: picking the third name sets currentStroke to the dashed stroke at index 2;
            // a name that matches none leaves the stroke unchanged.
            if (strokesChoice.equals(this.strokeNames[0]))
                this.currentStroke = this.strokeOptions[0];
            else if (strokesChoice.equals(this.strokeNames[1]))
                this.currentStroke = this.strokeOptions[1];
            else if (strokesChoice.equals(this.strokeNames[2]))
                this.currentStroke = this.strokeOptions[2];
        } else if (source == fillingStyles) {
            this.currentFilling =
                (String) this.fillingStyles.getSelectedItem();
        } else if (source == paints) {
            this.currentPaint = (String) this.paints.getSelectedItem();
        }
        // Repaints after every combo change so the preview reflects the new option.
        repaint();
    }
    /**
     * Handles the buttons and the checkbox. Every branch that does not return falls through to the
     * shared refresh at the end, including Done and Cancel after the window has been hidden.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        // Transforms act on whichever shape is current: Rotate passes 15 to rotate, Shear passes
        // (0.5, 0) to shear, and Normal calls identity.
        if (command.equals(this.IDENTITY_COMMAND))
                this.currentItem.identity();
        else if (command.equals(this.ROTATE_COMMAND))
                this.currentItem.rotate(15);
        else if (command.equals(this.SHEAR_COMMAND))
                this.currentItem.shear(0.5, 0);
        else if (command.equals(APPLY_TEXT_COMMAND)){
            // Apply always targets the text shape at index 0, even while the image is showing,
            // then selects index 0; when the image was selected, the resulting item event swaps in
            // the text card and its scroll pane.
            this.shapeOptions[0].setText(this.textField.getText());
            this.shapeOptions[0].recreateShape();
            this.shapes.setSelectedIndex(0);
        }else if (command.equals(LOAD_ICON_COMMAND)) {
            // Opens in the working directory; the dialog's return value is ignored and the outcome
            // is judged only by getSelectedFile.
            JFileChooser fileChooser = new JFileChooser(".");
            fileChooser.showOpenDialog(this);
            File file = fileChooser.getSelectedFile();
            // With no selected file the method returns before the shared refresh.
            if (file == null)
               return;
            else if (file.canRead() && file.isFile()) {
                java.awt.Image newImage = null;
                try {
                    // The path is written before loading, so after a failure the field still shows
                    // the file that failed.
                    this.iconFileField.setText(file.getAbsolutePath());
                    // Loads the file through ImageIcon, hands the image to the image shape, and
                    // selects index 1 so its card comes into view.
                    ImageIcon imageicon = new ImageIcon(file.getAbsolutePath());
                    ((CustomImage2D) shapeOptions[1]).setImage(imageicon.getImage());
                    this.shapes.setSelectedIndex(1);
                }
                catch (Throwable ex) {
                    // Any Throwable during loading shows an information dialog and returns,
                    // skipping the shared refresh.
                    JOptionPane.showMessageDialog(this,
                                                  AtCommonResource.MESSAGE_RESOURCE.getText(
                            "REPORT_UNKNOWN_ICON_FILE"),
                        AtCommonResource.MESSAGE_RESOURCE.getText(
                            "REPORT_UNKNOWN_ICON_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }

        }else if (evt.getSource()==this.enableWatermark ){
            // the checkbox state is read through isWatermarkEnabled()
        }
        else if (command.equals(this.OK_COMMAND)){
            // Renders the current shape into a new Watermark before hiding the window, so
            // getWatermark is already set when a waiting caller resumes.
            this.okPressed =true;
            this.createWatermark();
            AtComponentUtil.getWindowForComponent(this).setVisible(false);
        }
        else if (command.equals(this.CANCEL_COMMAND)){
            // Cancel clears okPressed but does not touch watermark, so a caller must check
            // isOkPressed before trusting getWatermark.
            this.okPressed =false;
            AtComponentUtil.getWindowForComponent(this).setVisible(false);
        }
        // Shared refresh: revalidates and repaints the current shape and the scroll pane last
        // assigned to scroll.
        this.currentItem.updateUI();
        this.scroll.validate();
        this.scroll.updateUI();
        repaint();
    }

    /**
     * setSelected fires no action event, so setting the box in code does not reach
     * actionPerformed; isWatermarkEnabled reads the same box.
     */
    public void setWatermarkEnabled(boolean enabled){
        this.enableWatermark.setSelected(enabled);
    }

    public boolean isWatermarkEnabled(){
        return this.enableWatermark.isSelected() ;
    }

    /**
     * Reflects only the last Done or Cancel press; it is false before either is pressed.
     */
    public boolean isOkPressed(){
        return this.okPressed ;
    }

    public Watermark getWatermark(){
        return this.watermark;
    }

    /**
     * Renders the current shape at its present on-screen size; for example, a 480x230 shape yields
     * a 480x230 image. A component that was never laid out has width or height 0, and the
     * BufferedImage constructor rejects that with IllegalArgumentException. TYPE_INT_RGB has no
     * alpha channel, so the result is fully opaque.
     */
    protected void createWatermark(){
        Component currentItem =  this.currentItem;
        int width = currentItem.getWidth() ;
        int height = currentItem.getHeight() ;
        BufferedImage bufferedImage =
                new BufferedImage(width,height, BufferedImage.TYPE_INT_RGB  );
        Graphics2D graphics2d =  bufferedImage.createGraphics();
        // paintAll draws the component and all its children into the image's graphics.
        currentItem.paintAll(   graphics2d )  ;
        this.watermark = new Watermark(bufferedImage);
    }

    /**
     * These getters are the ShapeSourceInterface side: they return the label strings and the
     * stroke last chosen in the combos.
     */
    public String getCurrentPaint() {
       return currentPaint;
    }

    public Stroke getCurrentStroke() {
        return this.currentStroke;
    }

    public String getCurrentFilling() {
        return this.currentFilling;
    }

    /**
     * Inner class reading the outer currentItem and scroll at event time, so it always edits the
     * shape that is current when the user acts, not the one current when the panel was built.
     */
    class FontPanel extends JPanel implements ActionListener{
        Vector sizeList = new Vector();
        Vector fontNames = new Vector();
        JComboBox fontFamilyBox = null;
        JComboBox fontSizeBox = null;

        AtColorChooser textColorChooser;
        AtColorChooser beginColorChooser;
        AtColorChooser endColorChooser;
        AtImageCellWidget textColorWidget;
        AtImageCellWidget beginColorWidget;
        AtImageCellWidget endColorWidget;
        JPopupMenu textColorPopup = new JPopupMenu();
        JPopupMenu beginColorPopup = new JPopupMenu();
        JPopupMenu endColorPopup = new JPopupMenu();

        /**
         * Refers to the FontPanel itself, so the inner color listeners repaint this panel rather
         * than the outer WatermarkProducer.
         */
        FontPanel parent = this;

        public FontPanel(){
            // Lists face names from every font in the local graphics environment, so one family
            // can appear several times with different styles.
            Font[] fonts =
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            for( int i=0 ;i<fonts.length ; i++){
                this.fontNames.add(fonts[i].getFontName());
            }

            this.fontFamilyBox = new JComboBox(fontNames);
            this.fontFamilyBox.setFocusable(false);
            // The box is not yet editable here, so a family missing from the list is ignored and
            // the first entry stays selected.
            this.fontFamilyBox.setSelectedItem(currentItem.getFontFamily());
            this.fontFamilyBox.setEditable(true);

            // Fills the size list with Integer values from 6 to 150 inclusive, 145 entries.
            for( int i=6 ;i<=150 ; i++){
                this.sizeList.add(new Integer(i));
            }
            this.fontSizeBox = new JComboBox(sizeList);
            this.fontSizeBox.setFocusable(false);
            this.fontSizeBox.setEditable(true);
            // The box is editable at this point, so the String "80" is stored as the selection
            // even though the list holds Integers; the size handler acts only on Integer
            // selections.
            this.fontSizeBox.setSelectedItem("80");

            // Each chooser reports through its own listener, which closes the matching popup and
            // applies the color to the current shape.
            this.textColorChooser = new AtColorChooser();
            this.textColorChooser.addSelectionChangeListener(new TextColorListener());
            this.beginColorChooser = new AtColorChooser();
            this.beginColorChooser.addSelectionChangeListener(new BeginColorListener());
            this.endColorChooser = new AtColorChooser();
            this.endColorChooser.addSelectionChangeListener(new EndColorListener());

            this.setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_FONT_SELECTION"),
                        TitledBorder.CENTER,
                        TitledBorder.TOP));
            this.setLayout( new GridBagLayout());
            this.add(this.fontFamilyBox,
                new GridBagConstraints(0,0,1,1,1,0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    new Insets(0,0,0,0),0,0));
            this.add(this.fontSizeBox,
                new GridBagConstraints(1,0,1,1,1,0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0,5,0,0),0,0));
            String colorToolTip =
                    AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SELECT_TEXT_COLOR");
            // All three widgets share the FONT_COLOR icon and differ only by tooltip and command;
            // actionPerformed tells them apart by source.
            textColorWidget  =  createColorWidget(this, AtImageList.IMAGE_LIST.FONT_COLOR, "Color", colorToolTip);
            textColorPopup.add(textColorChooser);
            this.add(this.textColorWidget,
                new GridBagConstraints(2,0,1,1,0,0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0,5,0,0),0,0));
            // Listeners are attached after the initial selections are made, so setup fires no
            // action events into actionPerformed.
            this.fontFamilyBox.addActionListener(this);
            this.fontSizeBox.addActionListener(this);
            this.textColorWidget.addActionListener(this);

            String beginColorToolTip =
                    AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_GRADIENT_COLOR");
            beginColorWidget  = createColorWidget(this, AtImageList.IMAGE_LIST.FONT_COLOR, "GradientBeginColor", beginColorToolTip);
            this.beginColorPopup.add(this.beginColorChooser);
            this.add(this.beginColorWidget,
                new GridBagConstraints(3,0,1,1,0,0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0,5,0,0),0,0));

            String endColorToolTip =
                    AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_GRAD_END_COLOR");
            endColorWidget  = createColorWidget(this, AtImageList.IMAGE_LIST.FONT_COLOR, "GradientEndColor", endColorToolTip);
            this.endColorPopup.add(this.endColorChooser);
            this.add(this.endColorWidget,
                new GridBagConstraints(4,0,1,1,0,0,
                    GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                    new Insets(0,5,0,0),0,0));

            // Editing is turned off once the initial selections are set, so the user can only pick
            // listed entries.
            this.fontFamilyBox.setEditable(false);
            this.fontSizeBox.setEditable(false);

        }

        /**
         * Creates a focusable image button with the given tooltip and action command and registers
         * the listener on it.
         */
        private AtImageCellWidget createColorWidget(ActionListener listener,
                                                    ImageIcon icon,
                                                    String actionCommand,
                                                    String tooltip){
            AtImageCellWidget widget = new AtImageCellWidget(icon);
            widget.setToolTipText(tooltip);
            widget.setRequestFocusEnabled(true);
            widget.setFocusEnabled(true);
            widget.setActionCommand(actionCommand);
            widget.addActionListener(listener);
            return widget;
        }
        /**
         * Family and size changes set the font on the current shape and rebuild it with
         * recreateShape. The color widgets only open their popups, and the color is applied later
         * by the chooser listeners. Every source ends in the same refresh.
         */
        public void actionPerformed(ActionEvent event){
            Object source = event.getSource();
            if (source == fontFamilyBox){
                String name = (String)this.fontFamilyBox.getSelectedItem();
                currentItem.setFontFamily(name);
                currentItem.recreateShape();
            }else if ( source == fontSizeBox){
                Object selection = fontSizeBox.getSelectedItem();
                // Skips any selection that is not an Integer, such as the initial String value.
                if ( selection instanceof Integer){
                    int fontSize = ((Integer)selection).intValue();
                    currentItem.setFontSize(fontSize);
                    currentItem.recreateShape();
                }
            }else if( source== this.textColorWidget){
                // Shows the popup at (0, 0) relative to the widget, over its top-left corner.
                this.textColorPopup.show(this.textColorWidget, 0, 0);
            }else if( source== this.beginColorWidget){
                this.beginColorPopup.show( this.beginColorWidget, 0, 0);
            }else if( source== this.endColorWidget){
                this.endColorPopup.show( this.endColorWidget, 0, 0);
            }
            currentItem.updateUI();
            scroll.validate();
            scroll.updateUI();
            repaint();
        }

        /**
         * Toggles the family box, the size box and the text color widget; the gradient color
         * widgets keep their state.
         */
        public void setFontControlsEnabled(boolean enabled){
            this.fontFamilyBox.setEnabled(enabled);
            this.fontSizeBox.setEnabled(enabled);
            this.textColorWidget.setEnabled(enabled);
        }
        /**
         * Hides the popup first, then sets the text color on whichever shape is current and
         * refreshes its preview.
         */
        class TextColorListener implements AtColorSelectionChangeListener {
            public void colorSelectionChanged(AtColorSelectionChangeEvent event){
                 textColorPopup.setVisible(false);
                 Color newColor = event.getNewColor();
                 currentItem.setTextColor(newColor);
                 currentItem.updateUI();
                 scroll.validate();
                 scroll.updateUI();
                 parent.repaint();
            }
        }

        /**
         * Same steps as TextColorListener, but sets the current shape's gradient begin color.
         */
        class BeginColorListener implements AtColorSelectionChangeListener {
            public void colorSelectionChanged(AtColorSelectionChangeEvent event){
                 beginColorPopup.setVisible(false);
                 Color newColor = event.getNewColor();
                 currentItem.setGradientBeginColor(newColor);
                 currentItem.updateUI();
                 scroll.validate();
                 scroll.updateUI();
                 parent.repaint();
            }
        }

        /**
         * Same steps as TextColorListener, but sets the current shape's gradient end color.
         */
        class EndColorListener implements AtColorSelectionChangeListener {
            public void colorSelectionChanged(AtColorSelectionChangeEvent event){
                 endColorPopup.setVisible(false);
                 Color newColor = event.getNewColor();
                 currentItem.setGradientEndColor(newColor);
                 currentItem.updateUI();
                 scroll.validate();
                 scroll.updateUI();
                 parent.repaint();
            }
        }
    }
}
