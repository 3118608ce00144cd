/*
 * Draws a status-bar cell that shows a static label, or, while work is in progress, a progress
 * label with a small bar image that bounces left and right across the cell. startAnimation sets
 * the progressing flag and starts a thread running run, which asks for a repaint every 30 ms while
 * the flag holds. Each paint moves the bar one pixel in the current direction, turns it at the
 * cell's edges and stores its position in animPos for the next paint. stopAnimation clears the
 * flag and resets position and direction, which ends the loop. The label, tooltip and status
 * setters pass their update to the Swing event thread through invokeLater.
 */
package com.selnorio.common.swing;

import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.image.MemoryImageSource;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AtStatusCell extends JPanel implements Runnable
{

    /**
     * Sleep in milliseconds between repaints in run, so the bar moves about 33 pixels a second.
     */
    private static final int ANIMATION_DELAY = 30;
    /**
     * Direction codes compared in paintStatus; they are instance fields but never change.
     */
    private int DIR_RIGHT = 1;
    private int DIR_LEFT = 2;
    private int direction = DIR_RIGHT;
    /**
     * -1 means there is no position yet, so the next paint starts the bar just right of the icon;
     * stopAnimation puts it back to -1.
     */
    private int animPos = -1;
    private static final Color BAR_COLOR = new Color(0x99, 0x99, 0xff);
    private static final int BAR_WIDTH = 20;
    private static final int BAR_HEIGHT = 16;
    /**
     * One pixel array of 20 x 16 ints, shared by every cell and filled once in the static block.
     */
    private static final int barPixels[] = new int[BAR_WIDTH * BAR_HEIGHT];
    /**
     * Image producer over barPixels, shared by all cells; each instance builds its own image from
     * it into barIcon.
     */
    private static final MemoryImageSource barSource;
    private ImageIcon barIcon = null;
    /**
     * Status codes stored by setStatus and returned by getPostProgressStatus; paintStatus does not
     * read status.
     */
    public static final int OK = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    protected boolean progressing = false;
    protected String tooltip;
    protected String displayLabel;
    protected String progressLabel;
    protected int status = OK;
    protected Color progressColor = new Color(102, 102, 255, 100);
    protected Color progressLabelColor = new Color(0, 0, 0, 100);
    protected Color normalLabelColor = SystemColor.black;
    private ImageIcon icon;
    private int animStep = 1;
    private boolean showAnimation = true;
    private int preferredWidth = 100;
    private int preferredHeight = 20;
    /**
     * A single reused Dimension is returned by getPreferredSize, so every caller gets the same
     * object.
     */
    private Dimension prefSize = new Dimension();
    private Thread animThread = null;
    /**
     * Gap in pixels left of the icon and between icon and text, and the right-hand stop for the
     * bar.
     */
    private int iconMargin = 3;

    /**
     * Sets every pixel to BAR_COLOR, then wraps the array with scan size BAR_WIDTH so rows lie end
     * to end.
     */
    static
    {
        for (int i = 0; i < barPixels.length; i++)
        {
            barPixels[i] = AtStatusCell.BAR_COLOR.getRGB();
        }

        barSource = new MemoryImageSource(BAR_WIDTH, BAR_HEIGHT, barPixels, 0, BAR_WIDTH);
    }

    /**
     * Copies the labels and tooltip from data and sets no icon; showAnimation keeps its default of
     * true here.
     */
    public AtStatusCell(AtStatusCellData data)
    {
        this.displayLabel = data.getDisplayLabel();
        this.progressLabel = data.getProgressLabel();
        this.tooltip = data.tooltip;
        this.icon = null;
        super.setToolTipText(tooltip);
        // Component.createImage turns the shared producer into this cell's own bar image.
        barIcon = new ImageIcon(super.createImage(barSource));
    }

    public AtStatusCell(String displayLabel, String progressLabel, String tooltip, ImageIcon icon, boolean showAnimation)
    {
        this.displayLabel = displayLabel;
        this.progressLabel = progressLabel;
        this.tooltip = tooltip;
        this.icon = icon;
        this.showAnimation = showAnimation;
        super.setToolTipText(tooltip);
        barIcon = new ImageIcon(super.createImage(barSource));
    }

    public Color getProgressLabelColor()
    {
        return progressLabelColor;
    }

    public void setProgressLabelColor(Color progressLabelColor)
    {
        this.progressLabelColor = progressLabelColor;
    }

    public Color getProgressColor()
    {
        return progressColor;
    }

    public void setProgressColor(Color progressColor)
    {
        this.progressColor = progressColor;
    }

    public String getProgressLabel()
    {
        return progressLabel;
    }

    public void setProgressLabel(String progressLabel)
    {
        this.progressLabel = progressLabel;
    }

    public Color getNormalLabelColor()
    {
        return normalLabelColor;
    }

    public void setNormalLabelColor(Color normalLabelColor)
    {
        this.normalLabelColor = normalLabelColor;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
    }

    public ImageIcon getIcon()
    {
        return icon;
    }

    /**
     * @param label
     *            the label to set
     */
    public void setAnimationLabel(final String label)
    {
        // progressLabel changes on the event thread but nothing repaints here; the new text
        // appears on the next paint, which during animation comes within about 30 ms.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    progressLabel = label;
                }
            });
    }

    /**
     * @return the label
     */
    public String getAnimationLabel()
    {
        return progressLabel;
    }

    /**
     * @return the showAnimation
     */
    public boolean isShowAnimation()
    {
        return showAnimation;
    }

    /**
     * @param showAnimation
     *            the showAnimation to set
     */
    public void setShowAnimation(boolean showAnimation)
    {
        this.showAnimation = showAnimation;
    }

    /**
     * @return the preferredWidth
     */
    public int getPreferredWidth()
    {
        return preferredWidth;
    }

    /**
     * @return the preferredHeight
     */
    public int getPreferredHeight()
    {
        return preferredHeight;
    }

    /**
     * @param preferredWidth
     *            the preferredWidth to set
     */
    public void setPreferredWidth(int preferredWidth)
    {
        this.preferredWidth = preferredWidth;
    }

    /**
     * @param preferredHeight
     *            the preferredHeight to set
     */
    public void setPreferredHeight(int preferredHeight)
    {
        this.preferredHeight = preferredHeight;
    }

    /**
     * A preferredWidth of -1 falls back to the panel's layout-based size; otherwise the result is
     * preferredWidth x preferredHeight, 100 x 20 by default.
     */
    public Dimension getPreferredSize()
    {
        if (preferredWidth == -1)
        {
            return super.getPreferredSize();
        }
        else
        {
            prefSize.width = preferredWidth;
            prefSize.height = preferredHeight;

            return prefSize;
        }
    }

    /**
     * Get the static display lable associated with this cell.
     *
     * @return static display lable.
     */
    public String getDisplayLabel()
    {
        return displayLabel;
    }

    public String getTooltipText()
    {
        return tooltip;
    }

    /**
     * setStatus defers its write to the event thread, so a read straight after it may still return
     * the old value.
     */
    public int getPostProgressStatus()
    {
        return status;
    }

    public boolean isProgressing()
    {
        return progressing;
    }

    public void setDisplayLabel(final String newDisplayLabel)
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    displayLabel = newDisplayLabel;
                    repaint();
                }
            });
    }

    /**
     * Updates both the field and the component tooltip; setTooltip changes only the field.
     */
    public void setTooltipText(final String newTooltip)
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    tooltip = newTooltip;
                    AtStatusCell.this.setToolTipText(tooltip);
                }
            });
    }

    public void setStatus(final int postProgressStatus)
    {
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    status = postProgressStatus;
                    repaint();
                }
            });
    }

    /**
     * progressing is set before the thread starts, so run's loop test is true on its first check.
     */
    public void startAnimation()
    {
        animThread = new Thread(this);
        progressing = true;
        animThread.start();
    }

    /**
     * The reset runs on a new thread; the animation thread leaves its loop the next time it reads
     * progressing.
     */
    public void stopAnimation()
    {
        Runnable reset = new Runnable()
            {
                public void run()
                {
                    progressing = false;
                    animPos = -1;
                    direction = DIR_RIGHT;
                    repaint();
                }
            };

        new Thread(reset).start();
    }

    /**
     * Each pass requests a repaint, raises animStep and sleeps; animStep climbs from 1 to 100, and
     * the next step turns 101 into 75, so from then on it stays between 75 and 100.
     */
    public void run()
    {
        while (progressing)
        {
            // While the cell is hidden, no repaint is requested and animStep does not change.
            if (!isVisible())
            {
                continue;
            }

            repaint();

            animStep++;

            if (animStep > 100)
            {
                animStep = 75;
            }

            try
            {
                Thread.sleep(ANIMATION_DELAY);
            }
            catch (Throwable t)
            {
            }
        }
    }

    /**
     * Overrides paint as a whole, so paintStatus draws everything and default panel painting is
     * skipped.
     */
    public void paint(Graphics graphics)
    {
        paintStatus(graphics);
    }

    private void paintStatus(Graphics graphics)
    {
        Color oldColor = graphics.getColor();
        Font oldFont = graphics.getFont();
        FontMetrics fm = getFontMetrics(getFont());

        int w = getSize().width;
        int h = getSize().height;

        // fill with background
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, w, h);

        // draw border
        graphics.setColor(getBackground().darker());
        // Darker top and left edges with lighter right and bottom edges, inset 3 pixels from the
        // far sides, give a sunken frame.
        graphics.drawLine(1, 1, w - 3, 1);

        graphics.drawLine(1, h - 3, 1, 1);

        graphics.setColor(getBackground().brighter());
        graphics.drawLine(w - 3, 1, w - 3, h - 3);
        graphics.drawLine(w - 3, h - 3, 1, h - 3);

        int x = iconMargin;
        int iconW = 0;
        int pad = 0;

        // The icon is scaled to at most 14 x 14 at x = iconMargin and centred vertically, but
        // never above iconMargin; with h = 20 and a 16-pixel icon the height is capped at 14 and
        // iconY = 3.
        if (icon != null)
        {
            iconW = icon.getIconWidth();

            if (iconW > 14)
            {
                iconW = 14;
            }

            int iconHeight = icon.getIconHeight();

            if (iconHeight > 14)
            {
                iconHeight = 14;
            }

            int iconY = (h - iconHeight) / 2;

            if (iconY < iconMargin)
            {
                iconY = iconMargin;
            }

            graphics.drawImage(icon.getImage(), x, iconY, iconW, iconHeight, this);
        }

        int fontHeight = fm.getHeight();

        if (progressing && isShowAnimation())
        {
            int animW = barIcon.getIconWidth();
            int animH = barIcon.getIconHeight();
            int ay = -1;
            int ax;

            // On the first frame the bar starts after the icon; with no icon that is 3 + 0 + 3 =
            // 6, and stepping right makes it 7.
            if (animPos == -1)
            {
                ax = x + iconW + iconMargin;
            }
            else
            {
                ax = animPos;
            }

            // Moving right, the bar turns when it would come within iconMargin of the right edge;
            // with w = 100 and animW = 20, ax = 78 gives 100 - 81 = 19 < 20, so the direction
            // becomes left and ax drops back to 77.
            if (direction == DIR_RIGHT)
            {
                ax = ax + 1;

                if ((w - (ax + iconMargin)) < animW)
                {
                    direction = DIR_LEFT;
                    ax = ax - 1;
                }
            }
            else
            {
                ax = ax - 1;

                // Moving left, the bar turns once ax drops below the left stop; with no icon the
                // stop is 6, so ax = 5 turns it and becomes 4, and the following frames go 5, 6
                // and onward.
                if (ax < (iconMargin + iconW + iconMargin))
                {
                    ax = ax - 1;
                    direction = DIR_RIGHT;
                }
            }

            graphics.setColor(progressColor);
            // The bar is stretched to animW by h - 5 at y = 2, so it stays inside the border
            // lines.
            graphics.drawImage(barIcon.getImage(), ax, 2, animW, h - 5, this);
            // Painting itself advances the animation, so each paint call moves the bar one pixel.
            animPos = ax;
        }

        // While progressing, the progress label replaces the display label, even when
        // showAnimation is false.
        String s = displayLabel;

        if (progressing)
        {
            s = progressLabel;
        }

        if (s != null)
        {
            // The text gets the width left after the left margin, the icon and the gap, measured
            // with this font's metrics.
            s = AtCommonUtil.truncateString(s, (w - (x + iconW + iconMargin)), fm);
        }

        if (s != null)
        {
            graphics.setFont(getFont());

            // Progress text uses a darker shade of normalLabelColor; progressLabelColor is not
            // read here.
            if (progressing)
            {
                graphics.setColor(normalLabelColor.darker());
            }
            else
            {
                graphics.setColor(normalLabelColor);
            }

            int labelX = x;

            if (icon != null)
            {
                labelX = labelX + iconW + iconMargin;
            }

            // The baseline sits at half the height plus a quarter of the font height; with h = 20
            // and font height 16, y = 14.
            graphics.drawString(s, labelX, (getSize().height / 2) + (fontHeight / 4));
        }

        // restore old color and font
        graphics.setColor(oldColor);
        // Restoring the colour and font leaves the caller's Graphics as it came in.
        graphics.setFont(oldFont);
    }

    int paintCount = 0;

}
