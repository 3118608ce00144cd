package com.selnorio.common.swing;

import com.selnorio.common.resource.AtConstants;
import com.selnorio.common.utils.AtCommonUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 *  Renders a single line of text with an optional icon.
 */
public class StringCellRenderer extends JPanel
{

  public static final int CENTER = 0;
  public static final int LEADING = 10;
  public static final int TRAILING = 11;

  protected Dimension prefSize = null;
  protected Insets insets = new Insets(0, 3, 0, 3);
  protected int alignment = CENTER;
  protected int horizontalGap = 2;
  protected JTable table;
  protected boolean selected;
  protected Object value;
  protected boolean hasFocus;
  protected int row;
  protected int col;
  protected ImageIcon icon;
  protected Color selectionForeground = SystemColor.black;
  protected Color selectionBackground = AtConstants.SELECTION_BACKGROUND;

  // gap between the icon and the text
  private int iconTextGap = 3;


  public boolean isSelected()
  {
    return selected;
  }


  /**
   *  Sets the selected attribute of the StringCellRenderer object
   *
   * @param  selected  The new selected value
   */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }


  /**
   *  Constructor for the StringCellRenderer object
   */
  public StringCellRenderer()
  {
    super.setBackground(SystemColor.white);
    super.setForeground(SystemColor.black);
  }


  /**
   *  Sets the alignment attribute of the StringCellRenderer object
   *
   * @param  alignment  The new alignment value
   */
  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }


  /**
   *  Gets the alignment attribute of the StringCellRenderer object
   *
   * @return    The alignment value
   */
  public int getAlignment()
  {
    return alignment;
  }


  /**
   *  Sets the horizontalGap attribute of the StringCellRenderer object
   *
   * @param  horizontalGap  The new horizontalGap value
   */
  public void setHorizontalGap(int horizontalGap)
  {
    this.horizontalGap = horizontalGap;
  }


  /**
   *  Gets the horizontalGap attribute of the StringCellRenderer object
   *
   * @return    The horizontalGap value
   */
  public int getHorizontalGap()
  {
    return horizontalGap;
  }


  /**
   *  Sets the insets attribute of the StringCellRenderer object
   *
   * @param  insets  The new insets value
   */
  public void setInsets(Insets insets)
  {
    this.insets = insets;
  }


  /**
   *  Gets the insets attribute of the StringCellRenderer object
   *
   * @return    The insets value
   */
  public Insets getInsets()
  {
    return insets;
  }


  /**
   *  Sets the icon attribute of the StringCellRenderer object
   *
   * @param  icon  The new icon value
   */
  public void setIcon(ImageIcon icon)
  {
    this.icon = icon;
    calculatePreferredSize();
  }


  /**
   *  Gets the icon attribute of the StringCellRenderer object
   *
   * @return    The icon value
   */
  public ImageIcon getIcon()
  {
    return icon;
  }


  /**
   *  Gets the text attribute of the StringCellRenderer object
   *
   * @return    The text value
   */
  public String getText()
  {
    return (String) value;
  }


  /**
   *  Sets the text of the StringCellRenderer object
   *
   * @param  aValue  The new text
   */
  public void setText(String aValue)
  {
    this.value = aValue;
    calculatePreferredSize();
  }


  /**
   *  Computes the preferred size from the text, the icon and the insets.
   */
  protected void calculatePreferredSize()
  {
    // Must run again whenever the text, icon or font changes, because getPreferredSize returns
    // only this cached value, which stays null until setText or setIcon is called.
    FontMetrics fm = getFontMetrics(getFont());
    String lText = getText();
    int lStringWidth = 0;
    if (lText == null)
      lText = "";
    int lIconWidth = 0;
    int lIconHeight = 0;
    int lTotalWidth = 0;
    if (icon != null)
    {
      lIconWidth = icon.getIconWidth();
      lIconHeight = icon.getIconHeight();
      lTotalWidth += lIconWidth;
      lTotalWidth += iconTextGap;
    }
    lStringWidth = AtCommonUtil.stringWidth(getFont(), lText);
    // Example: insets 3 and 3, an icon 16 wide, a gap of 3 and text 40 wide give 3+16+3+40+3 = 65.
    int lPrefWidth = getInsets().left + lTotalWidth + lStringWidth + getInsets().right;
    int lPrefHeight = fm.getHeight() + getInsets().top + getInsets().bottom;
    // The height is raised to the icon height when that is larger, and the insets are not added to
    // it.
    if (lPrefHeight < lIconHeight)
      lPrefHeight = lIconHeight;
    prefSize = new Dimension(lPrefWidth, lPrefHeight);
  }


  /**
   *  Gets the selectionBackground attribute of the StringCellRenderer object
   *
   * @return    The selectionBackground value
   */
  public Color getSelectionBackground()
  {
    return selectionBackground;
  }


  /**
   *  Sets the selectionBackground attribute of the StringCellRenderer object
   *
   * @param  selectionBackground  The new selectionBackground value
   */
  public void setSelectionBackground(Color selectionBackground)
  {
    this.selectionBackground = selectionBackground;
  }


  /**
   *  Sets the selectionForeground attribute of the StringCellRenderer object
   *
   * @param  selectionForeground  The new selectionForeground value
   */
  public void setSelectionForeground(Color selectionForeground)
  {
    this.selectionForeground = selectionForeground;
  }


  /**
   *  Gets the selectionForeground attribute of the StringCellRenderer object
   *
   * @return    The selectionForeground value
   */
  public Color getSelectionForeground()
  {
    return selectionForeground;
  }


  /**
   *  Gets the preferredSize attribute of the StringCellRenderer object
   *
   * @return    The preferredSize value
   */
  public Dimension getPreferredSize()
  {
    return prefSize;
  }


  /**
   *  Paints the background, the icon and the text according to the alignment.
   *
   * @param  g  the graphics to paint on
   */
  public void paintComponent(Graphics g)
  {
    Color oldColor = g.getColor();
    Font oldFont = g.getFont();
    FontMetrics fm = getFontMetrics(getFont());
    int W = getSize().width;
    int H = getSize().height;
    int iconWidth = 0;
    int iconHeight = 0;
    if (icon != null)
    {
      iconWidth = icon.getIconWidth();
      iconHeight = icon.getIconHeight();
    }
    int lHeight = fm.getHeight();
    String lText = getText();
    int lStringWidth = 0;
    int lTotalWidth = 0;
    int lIconX = 0;
    int lIconY = 0;
    int lTextX = 0;
    int lTextY = 0;
    // With null text the total width stays 0, so centering uses no width and the icon sits at W/2.
    if (lText != null)
    {
      lStringWidth = AtCommonUtil.stringWidth(getFont(), lText);
      lTotalWidth += iconWidth;
      lTotalWidth += iconTextGap;
      lTotalWidth += lStringWidth;
    }
    lIconY = (H - iconHeight) / 2;
    if (getAlignment() == LEADING)
      lIconX = getInsets().left;
    else if (getAlignment() == CENTER)
      lIconX = W / 2 - lTotalWidth / 2;
    else if (getAlignment() == TRAILING)
      lIconX = W - getInsets().right - lTotalWidth;
    lTextX = lIconX + iconWidth + iconTextGap;
    // Puts the baseline about a third of the font height below the middle, a rough vertical
    // centering.
    lTextY = getSize().height / 2 + lHeight / 3;
    g.setColor(getBackground());
    g.fillRect(0, 0, W, H);
    if (selected && lText != null)
    {
      g.setColor(getSelectionBackground());
      // The selection colour is filled from the text start to the right edge and does not cover
      // the icon.
      g.fillRect(lTextX, 0, W, H);
    }
    if (icon != null)
    {
      g.drawImage(icon.getImage(), lIconX, lIconY, this);
    }
    if (lText != null)
    {
      g.setFont(getFont());
      if (selected)
        g.setColor(getSelectionForeground());
      else
        g.setColor(getForeground());
      g.drawString(lText, lTextX, lTextY);
    }
    // Restores the caller's colour and font so the Graphics can be reused for the next cell.
    g.setColor(oldColor);
    g.setFont(oldFont);
  }
}
