package com.selnorio.common.swing;

import com.selnorio.common.action.AtWidgetFocusListener;
import com.selnorio.common.resource.AtConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base for clickable panels. It listens to its own mouse events and fires action listeners on a
 * plain left click. Subclasses must fill pSize in calculateWidgetSize, or the preferred size stays
 * 0x0.
 */
public abstract class AtWidget extends JPanel
                               implements MouseListener {
    //preferred widget margin spacing
    public static final int WIDGET_MARGIN = 5;
    //action listener lists
    protected Vector actionListeners = new Vector();
    //action command
    protected String actionCmd;
    //pressed background color
    protected Color pressedBgColor;
    //default background color
    protected Color defaultBgColor;
    //default foreground color
    protected Color defaultFgColor;
    //selection background color
    protected Color selectionBg;
    //selection foreground color
    protected Color selectionFg;
    //grid color
    protected Color gridColor = AtConstants.GRID_COLOR;
    //border color used by focusable widget
    protected Color focusBorderBg;
    //background color used by focusable widget
    protected Color focusBg;
    //selected status of the widget
    protected boolean selected = false;
    //true if the widget is focusable
    protected boolean focusEnabled = false;
    //boolean value indicates whether paint border or not
    //when focus enabled and selected is true
    protected boolean paintCellBorder = false;
    //widget focus listener
    private AtWidgetFocusListener focusListener;
    //preferred size
    protected Dimension pSize = new Dimension(0, 0);
    //mouse pressed status
    protected boolean mousePressed = false;
    //mouse effects enabled status
    private boolean mouseEnabled = true;

    public AtWidget() {
        super();
        // Registered before focusListener, so this widget's press handling runs first on each
        // event.
        addMouseListener(this);
        // Taken before any colour change, so the defaults reflect the look and feel at
        // construction time.
        defaultBgColor = getBackground();
        defaultFgColor = getForeground();
        selectionBg = AtConstants.SELECTION_BACKGROUND.darker();
        selectionFg = AtConstants.SELECTION_FOREGROUND;
        focusBg = AtConstants.BUTTON_FOCUS_BG;
        pressedBgColor = AtConstants.BUTTON_PRESS_BG;
        focusBorderBg = AtConstants.BUTTON_FOCUS_BORDER;
        focusListener = new AtWidgetFocusListener(this);
        addMouseListener(focusListener);
    }

    /**
     * Must update pSize; setWidgetFont calls this after every font change.
     */
    protected abstract void calculateWidgetSize();

    /**
     * Get preferred widget width based on the font.
     * @return preferred widget width
     */
    public abstract int getWidgetWidth();

    /**
     * Get preferred widget margin. Each widget
     * may need overwrite this method.
     * @return widget margin
     */
    public int getWidgetMargin() {
        return WIDGET_MARGIN;
    }

    /**
     * Get preferred widget height based on the font.
     * @return preferred widget height
     */
    public int getWidgetHeight() {
        FontMetrics fm = getFontMetrics(getFont());
        // For example, font height 15 plus the default margin of 5 gives 20.
        int height = fm.getHeight() + getWidgetMargin();
        return height;
    }

    /**
     * Set font to the widget and recalculate the widget size.
     *
     * @param font the <code>Font</code> to use
     */
    public void setWidgetFont(Font font) {
        super.setFont(font);
        calculateWidgetSize();
    }

    /**
     * Returns the preferred size of this
     * object, as held in <code>pSize</code>.
     *
     * @return preferred widget size
     */
    public Dimension getPreferredSize() {
        // Returns the shared field itself, so a caller that changes the returned Dimension changes
        // this widget's size.
        return pSize;
    }

    /**
     * Set true if the widget can be focused.
     * @param enabled true: focusable
     */
    public void setFocusEnabled(boolean enabled) {
        this.focusEnabled = enabled;
    }

    /**
     * Get focusable status.
     * @return true if the widget is focusable, false otherwise.
     */
    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    /**
     * Get focus gain status.
     * @return true if the widget gains focus
     */
    public boolean isFocusGained() {
        return focusListener.isFocusGained();
    }

    /**
     * set paintBorder whether need paint border or not when selected is true.
     * @param paintCellBorder true: paint cell border
     */
    public void setPaintCellBorder(boolean paintCellBorder) {
        this.paintCellBorder = paintCellBorder;
    }

    /**
     * Get paintCellBorder status.
     * @return true: paint cell border
     */
    public boolean isPaintCellBorder() {
        return paintCellBorder;
    }

    /**
     * Set selection status
     * @param selected true: the widget is selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Get selection status.
     * @return true if selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Get selected background color.
     * @return selected background color
     */
    public Color getSelectedBackground() {
        return selectionBg;
    }

    /**
     * Set selected background color
     * @param selectionBg selected background color
     */
    public void setSelectedBackground(Color selectionBg) {
        this.selectionBg = selectionBg;
    }

    /**
     * Set the text color for
     * the widget with <b>isSelected = true</b>.
     *
     * @param color text color
     */
    public void setSelectedForeground(Color color) {
        this.selectionFg = color;
    }

    /**
     * Get the text color for
     * the widget with <b>isSelected = true</b>.
     *
     * @return text color
     */
    public Color getSelectedForeground() {
        return selectionFg;
    }

    /**
     * Get the focus border color.
     *
     * @return border color
     */
    public Color getFocusBorderColor() {
        return focusBorderBg;
    }

    /**
     * Set the focus border color.
     *
     * @param bg border color
     */
    public void setFocusBorderColor(Color bg) {
        this.focusBorderBg = bg;
    }

    /**
     * Get the focus background color.
     *
     * @return background color
     */
    public Color getFocusBackground() {
        return focusBg;
    }

    /**
     * Set the focus background color.
     *
     * @param bg background color
     */
    public void setFocusBackground(Color bg) {
        this.focusBg = bg;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // Order matters: background, then the focus fill over it, then the subclass content, then
        // the border on top.
        paintBackground(g2d);
        paintFocus(g2d);
        paintForeground(g2d);
        paintCellBorder(g2d);
    }

    protected void paintCellBorder(Graphics2D g2d) {
        Dimension size = this.getSize();
        if (isFocusEnabled() && isFocusGained() && super.isEnabled()) {
            //paint color border
            g2d.setColor(getFocusBorderColor());
            // Inset by 2 pixels on each side; the width minus 5 keeps the right and bottom edges
            // inside the component.
            g2d.drawRect(2, 2, size.width - 5, size.height - 5);
        }
        else if (isSelected() && isPaintCellBorder()) {
            //paint color border
            g2d.setColor(getFocusBorderColor());
            g2d.drawRect(2, 2, size.width - 5, size.height - 5);

        }

    }

    protected void paintFocus(Graphics2D g2d) {
        if (isFocusEnabled() && isFocusGained() && super.isEnabled()) {
            Dimension size = this.getSize();
            g2d.setPaint(getFocusBackground());
            // Leaves a 1-pixel margin so the background shows around the focus fill.
            g2d.fill(new Rectangle(1, 1, size.width - 2, size.height - 2));

        }
    }

    protected void paintBackground(Graphics2D g2d) {
        Dimension size = this.getSize();
        if (!isSelected()) {
            g2d.setPaint(this.getBackground());
            g2d.fill(new Rectangle(0, 0, size.width - 1, size.height - 1));
        }
        else {
            g2d.setPaint(this.getSelectedBackground());
            g2d.fill(new Rectangle(0, 0, size.width - 1, size.height - 1));
        }
    }

    protected void paintForeground(Graphics2D g2d) {
    }

    /**
     * Overridden so a left press on a focused widget paints in the pressed colour; paintBackground
     * picks it up through getBackground.
     */
    public Color getBackground() {
        if (mousePressed) {
            if (focusListener.isFocusGained()) {
                return pressedBgColor;
            }
            else {
                return super.getBackground();
            }
        }
        return super.getBackground();
    }

    /**
     * enable/disable mouse effects
     * @param enabled boolean indicate whether enable or disable mouse.
     */
    public void setMouseEnaled(boolean enabled) {
        this.mouseEnabled = enabled;
    }

    /**
     * Return whether mouse effects have been enabled or disabled.
     * @return returns whether mouse effects have been enabled.
     */
    public boolean isMouseEnabled() {
        return mouseEnabled;
    }

    /**
     * Implementation of the MouseListener interface.
     * @param event MouseEvent
     */
    public void mousePressed(MouseEvent event) {
        if (!super.isEnabled()) {
            return;
        }
        // Requires exactly button 1 with no modifier keys; Shift-click or another button does not
        // set pressed.
        if (isMouseEnabled() && event.getModifiers() == InputEvent.BUTTON1_MASK) {
            mousePressed = true;
        }
        repaint();
    }

    public void mouseReleased(MouseEvent event) {
        if (!super.isEnabled()) {
            return;
        }
        // A popup trigger on release leaves mousePressed set until the next ordinary release.
        if (event.isPopupTrigger()) {
            return;
        }
        if (!super.isEnabled()) {
            return;
        }
        if (isMouseEnabled()) {
            mousePressed = false;
        }
        repaint();
    }

    public void mouseClicked(MouseEvent event) {
        if (!super.isEnabled()) {
            return;
        }
        // Clicks with any modifier key or another button fire no action.
        if (event.getModifiers() != InputEvent.BUTTON1_MASK) {
            return;
        }
        if (super.isEnabled()) {
            notifyActionListeners();
        }
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * Set widget action command.
     * @param cmd event action command
     */
    public void setActionCommand(String cmd) {
        this.actionCmd = cmd;
    }

    /**
     * Get widget action command
     * @return action command
     */
    public String getActionCommand() {
        return actionCmd;
    }

    /**
     * Add action listener to the widget.
     * Executes all the added action listeners when the user
     * clicks the button.
     *
     * @param listener action to perform for user clicks
     * @return true if the action listener was added or valid.
     */
    public boolean addActionListener(ActionListener listener) {
        // A listener that is already present is not added twice, so it is notified only once per
        // click.
        if (!actionListeners.contains(listener)) {
            return actionListeners.add(listener);
        }
        else {
            return false;
        }
    }

    /**
     * Remove action listener from the widget's list
     * of action listeners.
     *
     * @param listener action to remove
     * @return true if the action listener was removed or valid.
     */
    public boolean removeActionListener(ActionListener listener) {
        return actionListeners.remove(listener);
    }

    /**
     * Execute all action listeners
     */
    protected void notifyActionListeners() {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand());
        //notify action listeners
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener) actionListeners.get(i)).actionPerformed(event);
        }
    }

}
