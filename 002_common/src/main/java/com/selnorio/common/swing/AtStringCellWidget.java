/*
 * Shows one string centred in a widget whose size comes from the text width plus the widget
 * margin. setText stores the text, recomputes the size and repaints. Painting uses the selected
 * foreground when selected and shifts the text one pixel while the mouse is pressed. Focus
 * painting is skipped for an enabled empty widget unless focusOnEmptyWidget is set.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class AtStringCellWidget extends AtWidget
{
    protected String value;

    public AtStringCellWidget()
    {
        this("");
    }

    public AtStringCellWidget(String value)
    {
        this.value = value;
        // The action command is the first value; setText does not change it.
        actionCmd = value;
        calculateWidgetSize();
        setMouseEnaled(false);
    }

    protected void calculateWidgetSize()
    {
        pSize.width = getWidgetWidth();
        pSize.height = getWidgetHeight();
    }

    public int getWidgetWidth()
    {
        // Width is the text's pixel width plus the widget margin.
        return AtCommonUtil.stringWidth(getFont(), value) + getWidgetMargin();
    }

    private boolean focusOnEmptyWidget = false;

    public void setFocusOnEmptyWidget(boolean focusOnEmptyWidget)
    {
        this.focusOnEmptyWidget = focusOnEmptyWidget;

    }

    public boolean isFocusOnEmptyWidget()
    {
        return focusOnEmptyWidget;
    }

    /**
     * Both null and "" count as empty.
     */
    public boolean isEmptyWidget()
    {
        if (value == null || value.equals(""))
        {
            return true;
        }

        return false;
    }

    protected void paintForeground(Graphics2D g)
    {
        Dimension size = getSize();
        FontMetrics metrics = getFontMetrics(getFont());
        int heightWidthInt = metrics.getHeight();
        // A null value is painted as an empty string.
        String v = "";

        if (value != null)
        {
            v = value;
        }

        int width = AtCommonUtil.stringWidth(getFont(), v);
        // Centres the text; in an 80-pixel widget, text 30 pixels wide starts at x = 40 - 15 = 25.
        int x = size.width / 2 - width / 2;
        int y = size.height / 2 + heightWidthInt / 3;

        // Set the pen color
        if (isSelected())
        {
            g.setPaint(getSelectedForeground());
        }
        else
        {
            g.setPaint(getForeground());
        }

        // While pressed, the text is drawn one pixel down and right, so it looks pushed in.
        if (mousePressed)
        {
            g.drawString(v, x + 1, y + 1);
        }
        else
        {
            g.drawString(v, x, y);
        }
    }

    public void paintFocus(Graphics2D g)
    {
        // An empty widget that is enabled gets no focus mark unless focusOnEmptyWidget is set; a
        // disabled empty widget still gets one.
        if (!isFocusOnEmptyWidget() && isEmptyWidget() && super.isEnabled())
        {
            return;
        }

        super.paintFocus(g);
    }

    public void setText(String value)
    {
        this.value = value;
        calculateWidgetSize();
        repaint();
    }

    public String getText()
    {
        return value;
    }
}
