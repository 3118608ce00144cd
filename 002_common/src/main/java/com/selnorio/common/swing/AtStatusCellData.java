/*
 * Serializable holder for a status cell's settings: display and progress labels, tooltip, an icon
 * as a String and an animation flag. The fields are public and also have matching accessors. The
 * AtStatusCell constructor that takes this type reads only the two labels and the tooltip.
 */
package com.selnorio.common.swing;

import java.io.Serializable;

public class AtStatusCellData implements Serializable
{
    public String displayLabel;
    public String progressLabel;
    public String tooltip;
    /**
     * Held as a String, unlike the ImageIcon in AtStatusCell.
     */
    public String icon;
    /**
     * Defaults to false here, while AtStatusCell defaults to true.
     */
    public boolean showAnimation = false;

    public AtStatusCellData()
    {}

    public AtStatusCellData(String displayLabel, String progressLabel, String tooltip, String icon, boolean showAnimation)
    {
        this.displayLabel = displayLabel;
        this.progressLabel = progressLabel;
        this.tooltip = tooltip;
        this.icon = icon;
        this.showAnimation = showAnimation;
    }

    public String getDisplayLabel()
    {
        return displayLabel;
    }

    public void setDisplayLabel(String displayLabel)
    {
        this.displayLabel = displayLabel;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public boolean isShowAnimation()
    {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation)
    {
        this.showAnimation = showAnimation;
    }

    /**
     * @return the progressLabel
     */
    public String getProgressLabel()
    {
        return progressLabel;
    }

    /**
     * @param progressLabel
     *            the progressLabel to set
     */
    public void setProgressLabel(String progressLabel)
    {
        this.progressLabel = progressLabel;
    }

}
