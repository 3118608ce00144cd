/*
 * Static printing helpers that turn plain text, JTable cells and JTree rows into layout
 * descriptors and measurements for paged output. Text flows through toDescriptors, which expands
 * tabs, drops carriage returns and splits at newlines, then through buildLines, which fills
 * LineDescriptors and requeues overflow, then through buildPages, which stacks lines into
 * PageDescriptors. calculateCellHeight runs that chain on a page of near-unbounded height to
 * measure wrapped text. Tree helpers combine depth, the expand/collapse icon, the renderer icon
 * and the cell value into one LineDescriptor. Horizontal and vertical alignment travel as int
 * codes (10 left, 11 center, 12 right, 13 top, 14 bottom), read from the Swing renderers.
 */
package com.selnorio.common.report;

import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.internal.NewlineElementDescriptor;
import com.selnorio.common.internal.PageBreakDescriptor;
import com.selnorio.common.internal.PageDescriptor;
import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.internal.PrintMathProvider;
import com.selnorio.common.internal.SplittedElement;
import com.selnorio.common.internal.StringElementDescriptor;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.page.Page;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.resource.AtImageList;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Final class with static members only; the static fields below are shared by every caller, and
 * the table and multi-line helpers delegate to two shared worker objects.
 */
public final class AtPrintUtil
{
    /**
     * Shared cell measurer used by getCellRendererWidth/Height, calculateMaxRowHeight and the
     * "PrintableCell"-named table case in getTreeCellDescriptor.
     */
    public static final DefaultPrintableCell defaultPrintableCell = new DefaultPrintableCell();
    private static final int CELL_PADDING = 3;
    /**
     * Default collapsed-node image, filled in by the static block; public and non-final, so
     * reassigning it changes the fallback for every later tree layout.
     */
    public static ImageIcon PLUS_ICON;
    /**
     * Default expanded-node image, the counterpart of PLUS_ICON, used when no open icon is
     * supplied.
     */
    public static ImageIcon MINUS_ICON;
    /**
     * Off-screen panel that is never shown; it serves only as the source of FontMetrics, the
     * default font and the default ImageObserver.
     */
    private static JPanel defaultPanel = new JPanel();
    /**
     * Plain style (0) at size 11; installed on defaultPanel by the static block, so getDefaultFont
     * returns it.
     */
    private static Font defaultFont = new Font("Time New Roman", 0, 11);
    /**
     * Shared worker that does image tiling and multi-line cell math; the public wrappers near the
     * end of the class forward to it unchanged.
     */
    private static PrintMathProvider printMathProvider = new PrintMathProvider();

    /**
     * Runs once when the class loads, so AtImageList.IMAGE_LIST must be usable before any method
     * here is first called.
     */
    static
    {
        defaultPanel.setFont(defaultFont);
        PLUS_ICON = AtImageList.IMAGE_LIST.PLUS;
        MINUS_ICON = AtImageList.IMAGE_LIST.MINUS;
    }

    // helpers used by the static methods of this class
    static class Holder implements Serializable
    {
        /**
         * Package-level implementations behind public wrappers such as getCellHeight,
         * getCellAlignment and getComponentWidth; they hold no state of their own.
         */
        static class Impl implements Serializable
        {

            /**
             * lays out the text on a page of the given width and measures the used height
             * @param width
             * @param text
             * @param f
             * @param fm
             * @param zf
             * @param insetLeftRight
             * @param insetTopBottom
             * @return cell height in device resolution
             */
            static double calculateCellHeight(double width, String text, Font f, FontMetrics fm, double zf, double insetLeftRight, double insetTopBottom)
            {
                // Null or empty text still occupies one line, so the height of one line of fm is
                // returned without applying zoom or insets.
                if ((text == null) || text.equals(""))
                {
                    return fm.getHeight();
                }
                else
                {
                    // The font is scaled by the zoom before layout, so wrapping reflects the
                    // printed size.
                    Font font = getFont(f, zf);
                    // A virtual portrait page is built whose width is the cell width and whose
                    // height is Integer.MAX_VALUE, so lines wrap at the cell width but never spill
                    // onto a second page.
                    PageFormat pf = new PageFormat();
                    pf.setOrientation(PageFormat.PORTRAIT);
                    Paper p = new Paper();
                    p.setSize(width, Integer.MAX_VALUE);
                    // The text may only use the width minus both side insets: for width 100 and
                    // inset 5, lines wrap within 90 units starting at x = 5.
                    p.setImageableArea(insetLeftRight, insetTopBottom, width - 2 * insetLeftRight, Integer.MAX_VALUE);
                    pf.setPaper(p);
                    // The same descriptor, line and page chain used for printing is reused here,
                    // so the measured height matches the printed layout.
                    AtStringElement ase = new AtStringElement(text, font);
                    Vector elemDescs = toDescriptors(ase);
                    Vector lines = buildLines(elemDescs, pf);
                    Vector v = buildPages(lines, pf, zf, false);
                    // With the near-unbounded page height every line lands on the first page, so
                    // only index 0 is read.
                    PageDescriptor pd = (PageDescriptor) v.get(0);
                    // getImageEnd is where the last line stops, measured from the top of the page
                    // and including the top inset; adding 2 × insetTopBottom adds the bottom inset
                    // and one more top inset, e.g. an end of 45 with inset 5 gives 55.
                    return pd.getImageEnd() + 2 * insetTopBottom;

                }
            }

            /**
             * this is only used by the current class
             * @param elem
             * @return A Vector of StringElementDescriptor objects.
             */
            static Vector toDescriptors(AtStringElement elem)
            {
                // Produces one descriptor per text run and one per newline, in text order, for
                // buildLines to consume.
                Vector result = new Vector();

                if ((elem == null) || (elem.getStr() == null))
                {
                    // A null element or null string is rejected with a localized message rather
                    // than silently producing no output.
                    throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("TRYING_TO_ADD_NULL_ELEMENT_TO_PAGEABLE"));
                }

                String text = elem.getStr();
                StringBuffer temp = new StringBuffer(text.length());
                // Normalizes the text before tokenizing: each tab becomes spaces and each '\r' is
                // dropped, so "a\tb\r\n" becomes "a", eight spaces, "b", "\n", and CRLF counts as
                // one line break.
                for (int i = 0; i < text.length(); i++)
                {
                    if (text.charAt(i) == '\t')
                    {
                        appendTab(temp);
                    }
                    else if (text.charAt(i) == '\r')
                    {
                        continue;
                    }
                    else
                    {
                        temp.append(text.charAt(i));
                    }
                }

                // Missing font, foreground or background fall back to the AtElement defaults, so
                // every run descriptor always carries all three styles.
                Font font = elem.getFont();
                if (font == null)
                {
                    font = AtElement.DEFAULT_FONT;
                }

                // Metrics are taken once for the resolved font and shared by every run descriptor
                // built from this element.
                FontMetrics fm = AtElement.getFontMetrics(font);

                Color fore = elem.getForeground();
                if (fore == null)
                {
                    fore = AtElement.DEFAULT_FOREGROUND;
                }

                Color back = elem.getBackground();
                if (back == null)
                {
                    back = AtElement.DEFAULT_BACKGROUND;
                }

                String tokens = temp.toString();
                // returnDelims is true, so each "\n" comes back as its own token; "a\n\nb" yields
                // "a", "\n", "\n", "b", which keeps blank lines, and run tokens are never empty.
                StringTokenizer st = new StringTokenizer(tokens, "\n", true);
                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    AtDebug.debug("token=" + token);
                    if (token.equals("\n"))
                    {
                        // Newline descriptors always use the default font, not the element's font,
                        // so the height of a blank line is the same whatever the text font is.
                        NewlineElementDescriptor elemDes = new NewlineElementDescriptor(token, 1, AtElement.DEFAULT_FONT, AtElement.getFontMetrics(AtElement.DEFAULT_FONT), elem.getAttributeSet());
                        elemDes.addStyle("Font", elemDes.getFont());
                        result.add(elemDes);
                        continue;
                    }

                    // Each run copies the element's attribute set and gets Font, ForegroundColor
                    // and BackgroundColor styles; the descriptor type code passed is 1.
                    StringElementDescriptor elemDes = new StringElementDescriptor(token, 1, font, fm, elem.getAttributeSet());
                    AtDebug.debug("StringElement...adding font: " + font);
                    elemDes.addStyle("Font", font);
                    elemDes.addStyle("ForegroundColor", fore);
                    elemDes.addStyle("BackgroundColor", back);

                    // Underline and strike-through styles are added only when set, so their
                    // absence means "off"; the strike color is copied as is and may be null.
                    if (elem.isUnderlined())
                    {
                        elemDes.addStyle("Underline", new Boolean(elem.isUnderlined()));
                    }

                    if (elem.isStrikeThrough())
                    {
                        elemDes.addStyle("StrikeThrough", new Boolean(elem.isStrikeThrough()));
                        elemDes.addStyle("StrikeThroughColor", elem.getStrikeThroughColor());
                    }

                    result.add(elemDes);
                }

                return result;
            }

            /**
             * appends a tab as spaces
             * @param tbuffer
             */
            static void appendTab(StringBuffer tbuffer)
            {
                // Always appends exactly eight spaces; it does not advance to the next tab stop,
                // so "ab\t" becomes "ab" plus eight spaces, not "ab" plus six.
                for (int i = 0; i < 8; i++)
                {
                    tbuffer.append(' ');
                }
            }

            /**
             * this is used by the current class
             * @param descriptors
             * @return lines to be used to form a page
             */
            static Vector buildLines(Vector descriptors, PageFormat format)
            {
                // The descriptors vector is changed in place: split remainders are inserted after
                // the current index, and size() is read again on each pass, so inserted parts are
                // processed on later iterations.
                Vector result = new Vector();
                LineDescriptor lineDescriptor = new LineDescriptor(format);

                for (int i = 0; i < descriptors.size(); i++)
                {
                    ElementDescriptor elmDescriptor = (ElementDescriptor) descriptors.get(i);

                    // Null slots are skipped without closing the current line.
                    if (elmDescriptor == null)
                    {
                        continue;
                    }

                    // A newline closes the current line even when it is empty, which is how blank
                    // lines get their own LineDescriptor; the newline itself is never added to a
                    // line.
                    if (elmDescriptor instanceof NewlineElementDescriptor)
                    {
                        lineDescriptor.lineFilled = true;
                        result.add(lineDescriptor);
                        lineDescriptor = new LineDescriptor(format);
                        continue;
                    }

                    // addElement returns null when the element fit on the line; a non-null result
                    // means the line is full and tells the loop what still has to be placed.
                    SplittedElement se = lineDescriptor.addElement(elmDescriptor);
                    if (se != null)
                    {
                        AtDebug.debug("got the splitted elm, elm1= [" + se.element1 + "], elm2=[" + se.element2 + "]");
                    }

                    if (se == null)
                    {
                        continue;
                    }

                    // For type 1 results, a split replaces slot i with the first part and queues
                    // the second part at i + 1; without a split, only element2 is queued at i + 1.
                    if (se.elmType == 1)
                    {
                        if (se.splitted)
                        {
                            descriptors.setElementAt(se.element1, i);
                            descriptors.insertElementAt(se.element2, i + 1);
                        }
                        else
                        {
                            descriptors.insertElementAt(se.element2, i + 1);
                        }
                    }
                    else if (se.elmType == 2 || se.elmType == 3)
                    {
                        // nothing to reinsert
                    }

                    // Any non-null result ends the line, and the queued remainder starts a fresh
                    // line on the next iteration; lines closed here are not marked lineFilled.
                    result.add(lineDescriptor);
                    lineDescriptor = new LineDescriptor(format);
                }

                // add the final line if there is any content in it
                if ((lineDescriptor != null) && (lineDescriptor.getElementCount() > 0))
                {
                    lineDescriptor.lineFilled = true;
                    result.add(lineDescriptor);
                }

                return result;
            }

            /**
             * this is used by the current class
             * @param lines
             * @return page descriptors
             */
            static Vector buildPages(Vector lines, PageFormat pf, double zoom, boolean isRowNumberShowing)
            {
                // Page descriptors are collected in v, which is what is returned; Page objects are
                // built alongside with a running page number starting at 1.
                ArrayList pages = new ArrayList();
                Vector v = new Vector();
                PageFormat pageformat = pf;
                // Page type 4 and the zoom and row-number flag are passed through unchanged to
                // each Page.
                int pagetype = 4;
                int pageno = 1;
                // Each new page starts at the imageable origin with the full imageable height
                // available.
                PageDescriptor page = new PageDescriptor((float) pageformat.getImageableX(), (float) pageformat.getImageableY(), (float) pageformat.getImageableHeight());
                for (int i = 0; i < lines.size(); i++)
                {
                    Object o = lines.elementAt(i);
                    if (o instanceof PageBreakDescriptor)
                    {
                        // if the current page has lines, close it and start a new one
                        if (page.getLineCount() > 0)
                        {
                            page.pageFilled = true;
                            v.add(page);
                            pages.add(new Page(page, pageno++, pagetype, pageformat, null, zoom, isRowNumberShowing));
                            page = new PageDescriptor((float) pageformat.getImageableX(), (float) pageformat.getImageableY(), (float) pageformat.getImageableHeight());
                        }
                    }
                    else
                    {
                        LineDescriptor linedescriptor = (LineDescriptor) o;
                        // add returns false when the line does not fit in the height left on the
                        // page.
                        if (page.add(linedescriptor) == false)
                        {
                            // A line taller than a whole empty page can never fit, so it is
                            // handled apart from normal overflow.
                            if (page.isBiggerThanAvailableHeight(linedescriptor))
                            {
                                // On an empty page the oversized line is forced in alone, the used
                                // height is raised by its height plus line gap, since
                                // addOnlyElement does not do that here, and the page is closed at
                                // once.
                                if (page.getLineCount() == 0)
                                {
                                    page.addOnlyElement(linedescriptor);
                                    page.usedImageHeight += linedescriptor.getMaxHeight();
                                    page.usedImageHeight += linedescriptor.getLineGap();
                                    page.pageFilled = true;
                                    v.add(page);
                                    pages.add(new Page(page, pageno++, pagetype, pageformat, null, zoom, isRowNumberShowing));
                                    page = new PageDescriptor((float) pageformat.getImageableX(), (float) pageformat.getImageableY(), (float) pageformat.getImageableHeight());
                                }
                                else
                                {
                                    // On a page that already has lines, that page is closed first
                                    // and the oversized line is added to a fresh page.
                                    page.pageFilled = true;
                                    v.add(page);
                                    pages.add(new Page(page, pageno++, pagetype, pageformat, null, zoom, isRowNumberShowing));
                                    page = new PageDescriptor((float) pageformat.getImageableX(), (float) pageformat.getImageableY(), (float) pageformat.getImageableHeight());
                                    page.add(linedescriptor);
                                }
                            }
                            else
                            {
                                // Normal overflow: the current page is closed without setting
                                // pageFilled, and the line moves to a new page.
                                v.add(page);
                                pages.add(new Page(page, pageno++, pagetype, pageformat, null, zoom, isRowNumberShowing));
                                page = new PageDescriptor((float) pageformat.getImageableX(), (float) pageformat.getImageableY(), (float) pageformat.getImageableHeight());
                                page.add(linedescriptor);
                            }
                        }
                    }
                }
                // the last page is not filled yet but has some lines, so add it as well
                if ((!page.pageFilled) && (page.getLineCount() > 0))
                {
                    v.add(page);
                    pages.add(new Page(page, pageno++, pagetype, pageformat, null, zoom, isRowNumberShowing));
                }
                // v contains the page descriptors
                return v;
            }



            /**
             * this is used only at the current class
             * @param table
             * @param isHeader
             * @param row
             * @param column
             * @param value
             * @return alignment
             */
            // very specific to JTable case.
            static int getCellAlignment(JTable table, boolean isHeader, int row, int column, Object value)
            {

                // The cell is rendered as neither selected nor focused, and the alignment is then
                // read back from the component the renderer returns.
                Component comp = null;
                if (isHeader)
                {
                    // For headers the column's own header renderer wins; otherwise the table
                    // header's default renderer is used, and it is called with row 0.
                    TableColumn tableColumn = table.getTableHeader().getColumnModel().getColumn(column);
                    TableCellRenderer headerCellRenderer = tableColumn.getHeaderRenderer();
                    if (headerCellRenderer == null)
                    {
                        headerCellRenderer = table.getTableHeader().getDefaultRenderer();
                    }
                    if (headerCellRenderer != null)
                    {
                        // Without an explicit header renderer the header's default renderer is
                        // used.
                        comp = headerCellRenderer.getTableCellRendererComponent(table, value, false, false, 0, column);
                    }
                }
                else
                {
                    // Body cells use the table's renderer lookup for that row and column.
                    TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
                    if (cellRenderer != null)
                    {
                        comp = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
                    }
                }

                // Code 10 (left) is the result for a null component, a component that is neither a
                // JLabel nor a JTree, or any JLabel alignment not matched below.
                int cellAlignment = 10;
                if (comp != null)
                {
                    if (comp instanceof JLabel)
                    {
                        JLabel jLabel = (JLabel) comp;
                        int hAlignment = jLabel.getHorizontalAlignment();
                        // LEFT and LEADING both map to 10, and RIGHT and TRAILING both map to 12,
                        // so the text direction does not affect the result.
                        if ((hAlignment == JLabel.LEFT) || (hAlignment == JLabel.LEADING))
                        {
                            cellAlignment = 10;
                        }
                        else if (hAlignment == JLabel.CENTER)
                        {
                            cellAlignment = 11;
                        }
                        else if ((hAlignment == JLabel.RIGHT) || (hAlignment == JLabel.TRAILING))
                        {
                            cellAlignment = 12;
                        }
                        else
                        {
                            cellAlignment = 10;
                        }
                    }
                    else if (comp instanceof JTree)
                    {

                        // A tree renderer is handled by the tree alignment helper, and only its
                        // horizontal code (x of the Point) is kept.
                        Point p = getTreeCellRendererAlignment((JTree) comp, row, value);
                        cellAlignment = p.x;
                    }
                    else
                    {
                        cellAlignment = 10;
                    }
                }
                else
                {
                    cellAlignment = 10;
                }
                return cellAlignment;
            }


            /**
             * taking into consideration the icon and text width of the value got from the component class
             * @param component
             * @return width of the component, -1 if there is no component
             */
            static double getComponentWidth(Component component)
            {
                // Returns -1 for a null component so callers can tell "no component" apart from a
                // width of zero.
                if (component == null)
                {
                    return -1;
                }
                else if (component instanceof JLabel)
                {
                    return getLabelWidth((JLabel) component);
                }
                else if (component instanceof AbstractButton)
                {
                    // A button's text and icon are copied onto a temporary trailing-aligned JLabel
                    // so the same width formula applies.
                    AbstractButton ab = (AbstractButton) component;
                    JLabel jl = new JLabel(ab.getText(), ab.getIcon(), JLabel.TRAILING);
                    return getLabelWidth(jl);
                }
                else
                {
                    // Other components report their current laid-out width, which is 0 if they
                    // have never been sized.
                    return component.getWidth();
                }
            }

            /**
             * base padding plus the gaps around the icon and text
             * @param label
             * @return label width in device coordinates
             */
            static int getLabelWidth(JLabel label)
            {
                // The width starts at 6, adds 3 on each side of an icon and 3 after the text: a 16
                // px icon with text 40 px wide gives 6 + 3 + 16 + 3 + 40 + 3 = 71.
                int width = 6;
                Icon icon = label.getIcon();

                if (icon != null)
                {
                    width += 3;
                    width += icon.getIconWidth();
                    width += 3;
                }

                String text = label.getText();
                if (text != null)
                {
                    // Text is measured with the label's own font.
                    width += AtCommonUtil.stringWidth(label.getFont(), text);
                    width += 3;
                }

                return width;
            }
        }

    }

    /**
     * Returns the left x of the element inside bounds: for bounds x = 10, width 100 and element
     * width 30, code 10 gives 10, code 12 gives 80 and code 11 gives 60 − 15 = 45; any other code
     * leaves the left edge.
     */
    public static final double getHorizontalAlignedX(Rectangle2D bounds, ElementDescriptor descriptor)
    {
        double width = descriptor.getWidth();
        double x = bounds.getX();
        if (descriptor.getHorizontalAlignment() == 10)
        {
            x = bounds.getX();
        }
        else if (descriptor.getHorizontalAlignment() == 12)
        {
            x = bounds.getX() + bounds.getWidth() - width;
        }
        else if (descriptor.getHorizontalAlignment() == 11)
        {
            x = bounds.getCenterX() - width / 2.0;
        }
        return x;
    }

    /**
     * String elements get a baseline y and all other elements a top y; a vertical code other than
     * 11, 13 or 14 returns 0.0 rather than the bounds' top.
     */
    public static final double getVerticalAlignedY(Rectangle2D bounds, ElementDescriptor descriptor)
    {
        double height = descriptor.getHeight();
        double y = 0.0;
        if (descriptor instanceof StringElementDescriptor)
        {
            // strings are positioned by their baseline
            if (descriptor.getVerticalAlignment() == 13)
            {
                // The baseline sits three quarters of the way down the text height: for bounds y =
                // 0, height 40 and text height 12, top gives 9, center gives 20 + 6 − 3 = 23 and
                // bottom gives 40 − 3 = 37.
                y = bounds.getY() + height - height / 4.0;
            }
            else if (descriptor.getVerticalAlignment() == 11)
            {
                y = bounds.getCenterY() + height / 2.0 - height / 4.0;
            }
            else if (descriptor.getVerticalAlignment() == 14)
            {
                y = bounds.getY() + bounds.getHeight() - height / 4.0;
            }
        }
        else if (descriptor.getVerticalAlignment() == 13)
        {
            // For non-strings: top gives bounds y; center gives centerY − height/2; bottom gives
            // the bottom edge minus the height.
            y = bounds.getY();
        }
        else if (descriptor.getVerticalAlignment() == 11)
        {
            y = bounds.getCenterY() - height / 2.0;
        }
        else if (descriptor.getVerticalAlignment() == 14)
        {
            y = bounds.getY() + bounds.getHeight() - height;
        }
        return y;
    }

    public static final void drawIconElement(Graphics g, AtIconElement element, Rectangle rect, double zoom)
    {
        // Only images marked fit-to-width are replaced by a zoomed copy; others are drawn at their
        // own pixel size.
        if (element.isImageFitToWidth())
        {
            element = element.getZoomedElement(zoom);
        }
        Image image = element.getImage();
        element.getAlignment();
        // The image is centered horizontally in rect and its top sits at rect.y; no vertical
        // alignment is applied, and the null observer means the image is expected to be loaded
        // already.
        g.drawImage(image, (int) (rect.getCenterX() - image.getWidth(null) / 2.0), rect.y, null);
    }

    public static final void drawStringElement(AtStringElement element, Graphics2D g2d, int width, int height, int x, int y,
                                               double zoom)
    {
        // Font and width are computed at zoomed size, so the width, height, x and y arguments must
        // already be in the zoomed space.
        Font font = getFont(element.getFont(), zoom);
        FontMetrics fm = AtStringElement.getFontMetrics(font);
        int stringWidth = AtCommonUtil.stringWidth(font, element.getText());
        int alignment = element.getAlignment();
        // Leading text is inset 3 px; centered text uses integer halving, so width 101 and string
        // width 40 give an offset of 30; trailing text ends 3 px before the right edge.
        float textX = x + 3;
        if (alignment == AtElement.CENTER)
        {
            textX = x + (width - stringWidth) / 2;
        }
        else if (alignment == AtElement.TRAILING)
        {
            textX = x + width - 3 - stringWidth;
        }
        float fontHeight = fm.getHeight();
        float baseline;
        // When the font fits, the text is centered vertically with its baseline at 3/4 of the font
        // height: height 20 and font height 12 give y + 4 + 9 = y + 13.
        if (fontHeight < height)
        {
            baseline = y + (height - fontHeight) / 2.0F + fontHeight / 4.0F * 3.0F;
        }
        else
        {
            // When the font is taller than the cell, the baseline uses integer math on the cell
            // height: height 10 gives 10/4 = 2, times 3, so y + 6.
            baseline = y + height / 4 * 3;
        }
        // The color and font are saved and restored at the end so the caller's Graphics state is
        // unchanged; no background is painted here.
        Color oldColor = g2d.getColor();
        Font oldFont = g2d.getFont();
        g2d.setColor(element.getForeground());
        g2d.setFont(font);
        g2d.drawString(element.getText(), textX, baseline);
        if (element.isUnderlined())
        {
            // Underline is drawn 1 px below the baseline across the measured string width in the
            // foreground color.
            g2d.drawLine((int) textX, (int) baseline + 1, (int) (textX + stringWidth), (int) baseline + 1);
        }
        if (element.isStrikeThrough())
        {
            Color strikeThroughColor = element.getStrikeThroughColor();
            if (strikeThroughColor == null)
            {
                // A missing strike-through color falls back to blue darkened twice.
                strikeThroughColor = SystemColor.blue.darker().darker();
            }
            g2d.setColor(strikeThroughColor);
            // The strike line sits a quarter of the font height above the baseline, using integer
            // division of the height.
            float strikeY = baseline - fm.getHeight() / 4;
            g2d.drawLine((int) textX, (int) strikeY, (int) (textX + stringWidth), (int) strikeY);
        }
        g2d.setColor(oldColor);
        g2d.setFont(oldFont);
    }

    /**
     * Any negative row means the header: the column's header value is returned instead of model
     * data.
     */
    public static final Object getCellValue(JTable table, int row, int column)
    {
        Object value;
        if (row < 0)
        {
            value = table.getColumnModel().getColumn(column).getHeaderValue();
        }
        else
        {
            value = table.getValueAt(row, column);
        }
        return value;
    }

    /**
     * Only row -1 selects the header; other negative rows go to getValueAt. Renderers are always
     * called as not selected and not focused, and null is returned when no renderer exists.
     */
    public static final Component getCellRendererComponent(JTable table, int row, int column, boolean isSelected)
    {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        Component component = null;
        if (row == -1)
        {
            TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
            if (headerRenderer == null)
            {
                // A column without its own header renderer falls back to the table header's
                // default renderer.
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            Object headerValue = tableColumn.getHeaderValue();
            if (headerRenderer != null)
            {
                component = headerRenderer.getTableCellRendererComponent(table, headerValue, false, false, row, column);
            }
        }
        else
        {
            TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
            Object value = table.getValueAt(row, column);
            if (cellRenderer != null)
            {
                component = cellRenderer.getTableCellRendererComponent(table, value, false, false, row, column);
            }
        }
        return component;
    }

    public static final int getCellRendererWidth(JTable table, int row, int column, boolean isSelected)
    {
        // Both size queries delegate to the shared DefaultPrintableCell, so they measure the same
        // way as calculateMaxRowHeight.
        return defaultPrintableCell.getCellWidth(table, row, column, isSelected);
    }

    public static final int getCellRendererHeight(JTable table, int row, int column, boolean isSelected)
    {
        return defaultPrintableCell.getCellHeight(table, row, column, isSelected);
    }

    public static Component getViewportComponent(Component component)
    {
        // The component must be a Container; the first JViewport found is used and its view, such
        // as a table or tree inside a scroll pane, is returned, or null if none is found.
        JViewport viewport = (JViewport) AtComponentUtil.findComponent((Container) component, JViewport.class, true);
        if (viewport != null)
        {
            return viewport.getView();
        }
        return null;
    }

    /**
     * Unlike getLabelWidth there is no padding: it is the icon width, plus, for non-empty text,
     * the icon-text gap and the text width in fm's font, e.g. icon 16, gap 4 and text 30 give 50.
     * A null label gives 0.
     */
    public static double getJLabelWidth(JLabel label, FontMetrics fm)
    {
        if (label == null)
        {
            return 0.0;
        }
        double width = 0.0;
        Icon icon = label.getIcon();
        if (icon != null)
        {
            width += icon.getIconWidth();
        }
        String text = label.getText();
        if ((text != null) && (text.length() > 0))
        {
            // The icon-text gap is added whenever there is text, even if there is no icon.
            width = width + label.getIconTextGap() + AtCommonUtil.stringWidth(fm.getFont(), text);
        }
        return width;
    }

    /**
     * Same formula as getJLabelWidth, applied to a toggle button's icon, gap and text; a null
     * button gives 0.
     */
    public static double getToggleButtonWidth(JToggleButton button, FontMetrics fm)
    {
        if (button == null)
        {
            return 0.0;
        }
        int width = 0;
        Icon icon = button.getIcon();
        if (icon != null)
        {
            width += icon.getIconWidth();
        }
        String text = button.getText();
        if ((text != null) && (text.length() > 0))
        {
            width = width + button.getIconTextGap() + AtCommonUtil.stringWidth(fm.getFont(), text);
        }
        return width;
    }

    /**
     * Every page of book must be an AbstractPage; each appended entry is a fresh newInstance so
     * copies do not share page objects. A null book or copies ≤ 0 yields an empty Book.
     */
    public static Book createCollatedCopiesForPrint(Book book, boolean collate, int copies)
    {
        Book result = new Book();
        if (collate)
        {
            // the whole document is repeated once per copy
            for (int copy = 0; copy < copies; copy++)
            {
                for (int i = 0; (book != null) && (i < book.getNumberOfPages()); i++)
                {
                    AbstractPage page = ((AbstractPage) book.getPrintable(i)).newInstance();
                    result.append(page, page.getPageFormat());
                }
            }
            return result;
        }
        // each page is repeated once per copy
        for (int i = 0; (book != null) && (i < book.getNumberOfPages()); i++)
        {
            AbstractPage printable = (AbstractPage) book.getPrintable(i);
            for (int copy = 0; copy < copies; copy++)
            {
                AbstractPage page = printable.newInstance();
                result.append(page, page.getPageFormat());
            }
        }
        return result;
    }

    /**
     * The row must be a visible row; the renderer is rendered for the given value with that row's
     * expansion and leaf state, not selected and not focused.
     */
    public static final Point getTreeCellRendererAlignment(JTree tree, int row, Object cellValue)
    {
        // check the horizontal and vertical alignment of the cell renderer
        TreePath pathForRenderer = tree.getPathForRow(row);
        Object comp = pathForRenderer.getLastPathComponent();
        Component cellRenderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, cellValue, false,
                                                                           tree.isExpanded(pathForRenderer), tree.
                                                                           getModel().isLeaf(comp), row, false);

        // The defaults 10 (left) and 11 (middle) remain for a null renderer or a JLabel alignment
        // value that is not matched.
        int cellAlignment = 10;
        int cellVAlignment = 11;
        if (cellRenderer instanceof JLabel)
        {
            JLabel label = (JLabel) cellRenderer;
            int hAlignment = label.getHorizontalAlignment();
            if ((hAlignment == JLabel.LEFT) || (hAlignment == JLabel.LEADING))
            {
                cellAlignment = 10;
            }
            else if (hAlignment == JLabel.CENTER)
            {
                cellAlignment = 11;
            }
            else if ((hAlignment == JLabel.RIGHT) || (hAlignment == JLabel.TRAILING))
            {
                cellAlignment = 12;
            }

            // The label's vertical alignment maps TOP to 13, CENTER to 11 and BOTTOM to 14; the
            // variable is reused for this.
            hAlignment = label.getVerticalAlignment();
            if (hAlignment == JLabel.TOP)
            {
                cellVAlignment = 13;
            }
            else if (hAlignment == JLabel.CENTER)
            {
                cellVAlignment = 11;
            }
            else if (hAlignment == JLabel.BOTTOM)
            {
                cellVAlignment = 14;
            }
        }
        else if (cellRenderer != null)
        {
            // Non-label renderers use AWT alignment floats: exactly 0.5 gives center (11), below
            // 0.5 gives left or top (10 / 13), above 0.5 gives right or bottom (12 / 14).
            float halign = cellRenderer.getAlignmentX();
            if (halign == ((float) 0.5))
            {
                cellAlignment = 11;
            }
            else if (halign < ((float) 0.5))
            {
                cellAlignment = 10;
            }
            else if (halign > ((float) 0.5))
            {
                cellAlignment = 12;
            }

            float valign = cellRenderer.getAlignmentY();
            if (valign == ((float) 0.5))
            {
                cellVAlignment = 11;
            }
            else if (valign < ((float) 0.5))
            {
                cellVAlignment = 13;
            }
            else if (valign > ((float) 0.5))
            {
                cellVAlignment = 14;
            }
        }
        // The Point packs the horizontal code into x and the vertical code into y, as
        // populateElementProperties expects.
        return new Point(cellAlignment, cellVAlignment);
    }

    

   

    /**
     * returns the width of the image if availble otherwise 0
     * @param tree
     * @param row
     * @param zoom
     * @return
     */
    public static final double getIconWidthForTreeCell(JTree tree, int row, Object cellValue, double zoom)
    {

        // Only a JLabel renderer with an icon contributes; the width is scaled by zoom, so a 16 px
        // icon at zoom 1.5 gives 24, and anything else gives 0.
        double width = 0;
        TreePath pathForRenderer = tree.getPathForRow(row);
        Object comp = pathForRenderer.getLastPathComponent();

        Component cellRenderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, cellValue, false,
                                                                           tree.isExpanded(pathForRenderer), tree.
                                                                           getModel().isLeaf(comp), row, false);
        if (cellRenderer instanceof JLabel)
        {
            JLabel label = (JLabel) cellRenderer;
            Icon icon = label.getIcon();
            if (icon != null)
            {
                width = icon.getIconWidth();
            }
        }
        return (width * zoom);
    }

    /**
     * returns the height of the image if availble otherwise 0
     * @param tree
     * @param row
     * @param zoom
     * @return
     */
    public static final double getIconHeightForTreeCell(JTree tree, int row, Object cellValue, double zoom)
    {

        // Mirror of getIconWidthForTreeCell for the icon's height, scaled by zoom; 0 when there is
        // no JLabel icon.
        double height = 0;
        TreePath pathForRenderer = tree.getPathForRow(row);
        Object comp = pathForRenderer.getLastPathComponent();

        Component cellRenderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, cellValue, false,
                                                                           tree.isExpanded(pathForRenderer), tree.
                                                                           getModel().isLeaf(comp), row, false);
        if (cellRenderer instanceof JLabel)
        {
            JLabel label = (JLabel) cellRenderer;
            Icon icon = label.getIcon();
            if (icon != null)
            {
                height = icon.getIconHeight();
            }
        }
        return (height * zoom);
    }

    /**
     * Leaf status comes from the tree model for the row's node, not from the renderer; the row
     * must be visible.
     */
    public static final boolean isLeaf(JTree tree, int row)
    {
        Object comp = tree.getPathForRow(row).getLastPathComponent();
        return tree.getModel().isLeaf(comp);
    }

    public static final boolean isExpanded(JTree tree, int row)
    {
        return tree.isExpanded(row);
    }

    /**
     * Collapsed nodes show the plus image and expanded nodes the minus image; both come from the
     * shared static icons.
     */
    public static final Image getDefaultTreeCollapsedIcon()
    {
        return PLUS_ICON.getImage();
    }

    public static final Image getDefaultTreeExpansionIcon()
    {
        return MINUS_ICON.getImage();
    }
    
    /**
     * Renders the row's node; an ImageIcon's image is returned directly, any other icon is painted
     * at its own size onto a white RGB buffer, and a non-JLabel renderer or missing icon gives
     * null.
     */
    public static Image getIconImageForTreeCell(JTree tree, int row, Object cellValue)
    {
        Component cellRenderer = getTreeCellRendererComponent(tree, row);
        Icon icon = null;
        if (cellRenderer instanceof JLabel)
        {
        	JLabel label = (JLabel) cellRenderer;
        	icon = label.getIcon();
            if (icon instanceof ImageIcon)
            {
            	return ((ImageIcon) icon).getImage();
            }
        }
        
        if (icon != null)
        {
        	int iconWidth = icon.getIconWidth();
        	int iconHeight = icon.getIconHeight();
        	BufferedImage cellImage = new BufferedImage(iconWidth,iconHeight, BufferedImage.TYPE_INT_RGB);
        	Graphics2D graphics = cellImage.createGraphics();
        	graphics.setBackground(SystemColor.white);
        	graphics.fillRect(0,0, cellImage.getWidth(), cellImage.getHeight()); 
        	icon.paintIcon(tree, graphics, 0,0);
        	return cellImage;
        }
        return null;
    }


   

    /**
     * The row's node is rendered as not selected and not focused, using the tree's current
     * renderer and that row's expanded and leaf state.
     */
    public static final Component getTreeCellRendererComponent(JTree tree, int row)
    {
        TreePath pathForRenderer = tree.getPathForRow(row);
        Object comp = pathForRenderer.getLastPathComponent();
        TreeCellRenderer cellRenderer = tree.getCellRenderer();
        boolean isExpanded = tree.isExpanded(pathForRenderer);
        boolean isLeaf = tree.getModel().isLeaf(comp);

        Object value = null;
        if (pathForRenderer != null)
        {
            value = pathForRenderer.getLastPathComponent();
        }
        return cellRenderer.getTreeCellRendererComponent(tree, value, false, isExpanded,
                                                         isLeaf, row, false);
    }

    /**
     * @return 
     * A String if the tree cell renderer component is a JLabel
     * if the tree cell is not JLabel then it creates a buffered image and returns the object.
     */
    public static final Object getTreeCellValue(JTree tree, int row)
    {
        Component cellRenderer = getTreeCellRendererComponent(tree, row);
        if (cellRenderer == null)
        {
            return null;
        }
        else if (cellRenderer instanceof JLabel)
        {
            return ((JLabel) cellRenderer).getText(); // could be null
        }
        else
        {
            // A renderer that has not been laid out is first sized to its preferred size.
            if ((cellRenderer.getWidth() <= 0) || (cellRenderer.getHeight() <= 0))
            {
                // setSize changes the renderer component itself, and the buffer is at least 1×1 so
                // BufferedImage never receives a zero size.
                cellRenderer.setSize(cellRenderer.getPreferredSize());
            }
            BufferedImage image = new BufferedImage(Math.max(1, cellRenderer.getWidth()), Math.max(1, cellRenderer.getHeight()), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            // The image is filled white first so transparent areas of the renderer print as white.
            g2d.setColor(SystemColor.white);
            g2d.fillRect(0,0,image.getWidth(), image.getHeight());
            cellRenderer.paintAll(g2d);
            return image;
        }
    }

    /**
     * Builds one printable line for a tree row, with elements added in this order: expand/collapse
     * image, node icon, then the value as text or image, each carrying the renderer's colors and
     * alignment codes.
     */
    public static final LineDescriptor getTreeRowLineDescriptor(JTree tree, int row, int indentation, FontMetrics fm,
                                                                double zoom, PageFormat pageFormat, Image treeOpenIcon,
                                                                Image treeCloseIcon)
    {
        tree.getModel();
        TreePath path = tree.getPathForRow(row);
        Object value = null;
        Component component = getTreeCellRendererComponent(tree, row);

        if (path != null)
        {
            value = path.getLastPathComponent();
        }

        // The hierarchy indentation computed here fixes both where the expansion image is centered
        // and where the line starts when there is no expansion image.
        TreeCellDescriptor treeCellDesc = getTreeCellDescriptor(tree, value, null, row, -1, indentation, fm, zoom,
                                                                treeOpenIcon, treeCloseIcon);
        LineDescriptor lineDescriptor = new LineDescriptor(pageFormat);
        // A 3 px horizontal gap separates the elements added to the line.
        lineDescriptor.setHorizontalGap(3);
        float imageStartX = lineDescriptor.getImageStartX();

        Image expansionImage = getTreeNodeExpansionIcon(tree, row, treeOpenIcon, treeCloseIcon);
        double expansionImageX = -1.0;
        if (expansionImage != null)
        {
            double expansionImageWidth = expansionImage.getWidth(null) * zoom;
            // The expansion image's left edge is its center minus half its zoomed width: for gap
            // 4, depth 3, a 9 px icon and zoom 1, the indentation is 4 + 2 × 13 = 30, the center
            // is (int)(26 − 4.5) = 21, and the left edge is 16.5.
            expansionImageX = getTreeNodeExpIconCenterIndentationX(tree, row, treeOpenIcon, treeCloseIcon, indentation,
                                                                   (int) treeCellDesc.indentation, zoom)
                              - expansionImageWidth / 2.0;
        }

        Point result = getTreeCellRendererAlignment(tree, row, value);

        if (expansionImage != null)
        {
            // The line start moves right by the computed offset; with an expansion image it starts
            // at that image, otherwise it starts at the hierarchy indentation.
            lineDescriptor.setImageStartX(imageStartX + (float) expansionImageX);
            IconElementDescriptor iconElementDescriptor = new IconElementDescriptor(expansionImage, 2, null, null, null,
                                                                                    false);
            populateElementProperties(iconElementDescriptor, component, zoom, result);
            // A non-null result means the element did not fit on the line; this is only logged.
            if (lineDescriptor.addElement(iconElementDescriptor) != null)
            {
                AtDebug.debug("Node expansion/collapse Image was not added.");
            }
        }
        else
        {
            lineDescriptor.setImageStartX(imageStartX + (float) treeCellDesc.indentation);
        }

        Image img = getIconImageForTreeCell(tree, row, value);
        if (img != null)
        {
            IconElementDescriptor iconElementDescriptor = new IconElementDescriptor(img, 2, null, null, null, false);
            populateElementProperties(iconElementDescriptor, component, zoom, result);
            if (lineDescriptor.addElement(iconElementDescriptor) != null)
            {
                AtDebug.debug("Tree node Image was not added.");
            }
        }

        // The renderer value decides the element: a String becomes a text element in fm's font, an
        // image becomes an icon element, and null adds nothing.
        Object cellValue = getTreeCellValue(tree, row);
        if (cellValue != null)
        {
            if (cellValue instanceof String)
            {
                StringElementDescriptor stringDescriptor = new StringElementDescriptor((String) cellValue, 1,
                                                                                       fm.getFont(), fm, null);
                populateElementProperties(stringDescriptor, component, zoom, result);
                if (lineDescriptor.addElement(stringDescriptor) != null)
                {
                    AtDebug.debug("Tree cell value as String was not added.");
                }
            }
            else if (cellValue instanceof Image)
            {
                IconElementDescriptor iconElementDescriptor = new IconElementDescriptor((Image) cellValue, 2, null,
                                                                                        null, null, false);
                populateElementProperties(iconElementDescriptor, component, zoom, result);
                if (lineDescriptor.addElement(iconElementDescriptor) != null)
                {
                    AtDebug.debug("Tree cell value as Image was not added.");
                }
            }
        }
        return lineDescriptor;
    }
    
	/**
	 * Zoom is always set; the renderer's background and foreground are copied as styles when
	 * present, and a non-null Point sets horizontal alignment from x and vertical from y, while a
	 * null Point leaves the descriptor's alignment unchanged.
	 */
	public static final void populateElementProperties(ElementDescriptor eDesc, Component comp, double zoom, 
																						Point cellAlignment)
	{
		eDesc.setZoom(zoom);
		if (comp != null)
		{
			if (comp.getBackground() != null)
			{
				eDesc.addStyle("BackgroundColor", comp.getBackground() );
			}
			
			if (comp.getForeground() != null)
			{
				eDesc.addStyle("ForegroundColor", comp.getForeground() );
			}
		}

		
		if (cellAlignment != null)
		{
			int hAlignment =  cellAlignment.x;
			int vAlignment =  cellAlignment.y;
			eDesc.setHorizontalAlignment(hAlignment);
			eDesc.setVerticalAlignment(vAlignment);
		}
	}



    /**
     * Shortcut for the width field of getTreeCellDescriptor; it does the same rendering and
     * measuring work.
     */
    public static final double getTreeCellWidth(JTree tree, Object value, JTable jTable, int row, int column, int indentation,
                                                FontMetrics fm, double zoom, Image collapseImage, Image expandImage)
    {
        return getTreeCellDescriptor(tree, value, jTable, row, column, indentation, fm, zoom, collapseImage, expandImage).width;
    }

    /**
     * Result holder for getTreeCellDescriptor; fields start at -1 or null until that method fills
     * them, and width is stored already truncated to a whole number.
     */
    public static class TreeCellDescriptor implements Serializable
    {
        public double indent = -1; // gap between the tree items
        public double indentation = -1; // added space because of the tree hierarchy structure (in pixels)
        public Image icon;
        public Object value;
        public double width = -1;
    }


    /**
     * @param tree
     * @param valueObj
     * @param jTable
     * @param row
     * @param column
     * @param fm
     * @param zoom
     * @param collapseImage
     * @param expandImage
     * @return
     */

    public static final TreeCellDescriptor getTreeCellDescriptor(JTree tree, Object valueObj, JTable jTable, int row, int column,
                                                                 int indentation, FontMetrics fm, double zoom, Image collapseImage, Image expandImage)
    {

        // find the indent caused by the tree hierarchy
        int indent = getTreeNodeIconIndentationX(tree, row, collapseImage, expandImage, indentation, zoom);


        // now check for the image width being used for the cell renderer..

        int imageWidth = 0;

        // The node's icon width is scaled by zoom and truncated to an int before being summed.
        Image image = getIconImageForTreeCell(tree, row, valueObj);
        if ( image != null)
        {
        	imageWidth=(int) ( image.getWidth(null) * zoom );
        }

        double x = 0;
        // With no value, the width of the table column, or the tree's own width when there is no
        // table, is used, scaled by zoom.
        if (valueObj == null)
        {
            // no value, use the width of the column (or the tree) re-adjusted by the zoom
            double colWidth = 0;
            if ( jTable != null )
            {
            	colWidth = jTable.getColumnModel().getColumn(column).getWidth();
            }
            else
            {
            	colWidth = tree.getSize().width;
            }
            
            x = colWidth * zoom; 
        }
        else
        {
            // next check is on the basis of the cell renderer
            if ( (jTable != null)
                 && ( (jTable.getName() != null) && (jTable.getName().equalsIgnoreCase("PrintableCell"))) )
            {
                x = defaultPrintableCell.getCellWidth(jTable, row, column, false) * zoom;
            }
            else if ( (jTable != null) && (jTable instanceof PrintableCell))
            {
                x = ((PrintableCell) jTable).getCellWidth(jTable, row, column, false) * zoom;
            }
            else if ( (tree != null) && (((Object) tree) instanceof JLabel))
            {
                x = getJLabelWidth((JLabel) (Object) tree, fm);
            }
            else if ( (tree != null) && (((Object) tree) instanceof JToggleButton))
            {
                x = getToggleButtonWidth((JToggleButton) (Object) tree, fm);
            }
            else if ( (valueObj != null) && (valueObj instanceof Number))
            {
                String str = ( (Number) valueObj).toString();
                x = AtCommonUtil.stringWidth(fm.getFont(), str);
            }
            else if (valueObj instanceof String)
            {
                String str = (String) valueObj;
                x = AtCommonUtil.stringWidth(fm.getFont(), str);
            }
            else if (valueObj instanceof Icon)
            {
                Icon icon = (Icon) valueObj;
                x = icon.getIconWidth() * zoom;
            }
            else if (valueObj instanceof Image)
            {
                Image image1 = (Image) valueObj;
                x = image1.getWidth(tree) * zoom;
            }
            else if (valueObj instanceof Boolean)
            {
                String str = valueObj.toString();
                x = AtCommonUtil.stringWidth(fm.getFont(), str);
            }
            else if (valueObj instanceof TreeNode)
            {
                String str = valueObj.toString();
                x = AtCommonUtil.stringWidth(fm.getFont(), str);
            }
            else
            {
                // unknown value, use the width of the column (or the tree) re-adjusted by the zoom
                double colWidth = 0;
                // Values of any other type fall back to the column or tree width scaled by zoom,
                // the same as a null value.
                if ( jTable != null )
                {
                	colWidth = jTable.getColumnModel().getColumn(column).getWidth();
                }
                else
                {
                	colWidth = tree.getSize().width;
                }
                
                x = colWidth * zoom;                
            }
        }

        // apply a gap after the value
        if (x > 0)
        {
            // The gap is added after the value only when the value has a positive width.
            x += indentation;
        }

        // 1. indent (required gap between end of the last hierarhical list items
        // 2. icon width
        // 3. item text (image icon, string, numeric value etc)
        double lineWidth = (indent + imageWidth + x);
        
        TreeCellDescriptor desc = new TreeCellDescriptor();
        // indentation holds the hierarchy offset, while indent holds the gap argument passed in.
        desc.indentation = indent; // added space because of the tree hierarchy structure (in pixels)
        desc.icon = image;
        desc.value = valueObj;
        desc.indent = indentation;
        desc.width = (int) lineWidth; // final width
        return desc;
    }

    /**
     * finds the level in the tree hierarchy based on the row
     * @param tree
     * @param row
     * @return root level starts with 1
     */
    public static final int getNodeHierarchyCount(JTree tree, int row)
    {
        // The depth is the path length of the row's node: the root row gives 1 and its children 2;
        // the row must be visible, since getPathForRow returns null for an invalid row.
        return tree.getPathForRow(row).getPathCount();
    }


    /**
     * Half the width of the row's node icon, e.g. 16 px gives 8; without an icon it is the full
     * width of the plus icon.
     */
    public static final int getTreeIndentationWidth(JTree tree, int row)
    {
        int x = 0;
        int width = 0;

        Image image = getIconImageForTreeCell(tree, row, tree.getModel().getRoot());

        if (image != null)
        {
            width = image.getWidth(null);
            x = (int) (((double) width) / (double) 2);
        }
        else
        {
            // no root image, fall back to the width of the plus icon
            x = PLUS_ICON.getIconWidth();
        }
        return x;
    }

    /**
     * gets the image width of the root element (if it is available)
     * @param tree
     * @return size of the image if not -1, otherwise the root element has no image
     */
    public static final int getRootIconWidth(JTree tree)
    {
        // Renders row 0 and returns its icon width, or -1 when that row's renderer shows no icon.
        int x = -1;
        Image image = getIconImageForTreeCell(tree, 0, tree.getModel().getRoot());
        if (image != null)
        {
            x = image.getWidth(null);
        }
        return x;
    }


    /**
     * this method does not check if the image is visible or not
     * @param tree
     * @param row
     * @param treeOpenIcon
     * @param treeCloseIcon
     * @return result
     */
    public static final Image getTreeNodeExpansionIcon(JTree tree, int row, Image treeOpenIcon, Image treeCloseIcon)
    {
        // Row 0 never gets an expand or collapse image, whatever its state.
        if (row == 0)
        {
            // no expand/ collapse symbol for the root node
            return null;
        }
        TreeModel m = tree.getModel();
        TreePath path = tree.getPathForRow(row);
        Object p = path.getLastPathComponent();

        // Leaves get no image, expanded nodes get treeOpenIcon or the minus image, and collapsed
        // nodes get treeCloseIcon or the plus image.
        if (m.isLeaf(p))
        {
        	// expansion or collapse icon can not be found for leaf types
        	return null;
        }
        else if (tree.isExpanded(path))
        {
        	// for expanded node, it is the minus icon
        	if (treeOpenIcon != null)
        	{
        		return treeOpenIcon;
        	}
        	else
        	{
        		return MINUS_ICON.getImage();
        	}
        }
        else
        {
        	// for collapsed node, it is the plus icon
        	if (treeCloseIcon != null)
        	{
        		return treeCloseIcon;
        	}
        	else
        	{
        		return PLUS_ICON.getImage();
        	}
        }
    }

    /**
     * computes the indentation for the complete icon renderer based on the hierarchy
     * @param tree
     * @param row
     * @param treeOpenIcon
     * @param treeCloseIcon
     * @param gapBetweenTreeItems
     * @param zoom
     * @return result the total indentation needed from the beginning
     */
    public static final int getTreeNodeIconIndentationX(JTree tree, int row, Image treeOpenIcon, Image treeCloseIcon,
                                                    int gapBetweenTreeItems, double zoom)
    {
        // The offset is gap + (depth − 1) × (icon width × zoom + gap), truncated: depth 1 gives
        // just the gap; depth 3 with a 9 px icon, gap 4 and zoom 1 gives 4 + 2 × 13 = 30.
        int nodeHierarchyCount = getNodeHierarchyCount(tree, row);
        Image image = getTreeNodeExpansionIcon(tree, row, treeOpenIcon, treeCloseIcon);

        // Non-root leaves have no expansion image, so treeOpenIcon's width is used instead; this
        // keeps leaves aligned with their expandable siblings, and a null treeOpenIcon counts as
        // width 0.
        if ( (row > 0) && (image == null))
        {
            image = treeOpenIcon;
        }

        double imageWidth = 0;
        if (image != null)
        {
            imageWidth = image.getWidth(null);
        }
        int result = (int) (gapBetweenTreeItems + ( (nodeHierarchyCount - 1) * ( (imageWidth * zoom) + gapBetweenTreeItems)));
        return result;
    }

    /**
     * get the centering of the expansion image icon (minus/ plus image)
     * @param tree
     * @param row
     * @param treeOpenIcon
     * @param treeCloseIcon
     * @param gapBetweenTreeItems
     * @param centerX
     * @param zoom
     * @return
     */
    public static final int getTreeNodeExpIconCenterIndentationX(JTree tree, int row, Image treeOpenIcon,
                                                                 Image treeCloseIcon,
                                                                 int gapBetweenTreeItems, int centerX, double zoom)
    {

        // Returns (centerX − gap) minus half the zoomed expansion image width, truncated; with no
        // image only the gap is subtracted.
        Image image = getTreeNodeExpansionIcon(tree, row, treeOpenIcon, treeCloseIcon);

        return (int) ( (centerX - gapBetweenTreeItems) - ( (image != null) ? ( ( (double) image.getWidth(null) )
            / 2.0) * zoom : 0));
    }



    /**
     * finds the width of the component
     * @param component
     * @return component width
     */
    public static final double getComponentWidth(Component component)
    {
    	// Public entry to Holder.Impl.getComponentWidth, which returns -1 for null.
    	return Holder.Impl.getComponentWidth(component);
    }

    public final static Pageable createPagesFromImage(Image image, int widthInPages, int heightInPages, PageFormat pageFormat, PageHeaderFooterListener listener, double zoomFactor)
    {

        // The image is scaled by zoomFactor into an RGB buffer before tiling; it must be fully
        // loaded, since the null observer gives -1 for unknown sizes, and the scaled size is
        // truncated to whole pixels.
        double cWidth = image.getWidth(null) * zoomFactor;
        double cHeight = image.getHeight(null) * zoomFactor;
        BufferedImage cImage = new BufferedImage((int) cWidth, (int) cHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g = cImage.getGraphics();
        g.drawImage(image, 0, 0, (int) cWidth, (int) cHeight, null);

        // The already-scaled image is handed on together with the zoom factor and the page grid
        // size.
        return printMathProvider.createPagesFromImage(cImage, widthInPages, heightInPages, pageFormat, listener, zoomFactor);
    }

    /**
     * Renders the header cell with row -1, not selected and not focused, using the column's
     * renderer or the table header's default renderer.
     */
    public final static Component getTableHeaderCellRenderer(JTable jTable, int columnIndex)
    {
        JTableHeader jTableHeader = jTable.getTableHeader();
        TableColumn tableColumn = jTable.getColumnModel().getColumn(columnIndex);
        TableCellRenderer headerCellRenderer = tableColumn.getHeaderRenderer();
        if (headerCellRenderer == null)
        {
            // fall back to the JTableHeader's default renderer
            headerCellRenderer = jTableHeader.getDefaultRenderer();
        }
        return headerCellRenderer.getTableCellRendererComponent(jTable, tableColumn.getHeaderValue(), false, false,
                                                                -1, columnIndex);
    }

    public static void drawMultlineCellValue(Graphics g, JTable jTable, Object value, int row, int column,
                                             boolean isSelected, Rectangle cellRect, double zoom,
                                             int imageOffsetX, int imageOffsetY)
    {
        // The methods from here to cloneColor forward straight to the shared PrintMathProvider
        // with the same arguments.
        printMathProvider.drawMultlineCellValue(g, jTable, value, row, column, isSelected, cellRect, zoom, imageOffsetX, imageOffsetY);
    }

    /**
     * returns the max height among all the cells of that row
     * @param jTable
     * @param rowToIgnore
     * @param row
     * @param selCells
     * @param columnGap
     * @return height of max height cell in the row
     */
    public static double getMaxCellHeightOfAMultilineCell(JTable jTable, int rowToIgnore, int row, boolean selCells, int columnGap)
    {
        return printMathProvider.getMaxCellHeightOfAMultilineCell(jTable, rowToIgnore, row, selCells, columnGap);
    }

    public static double getMaxCellWidthOfMultilineCell(JTable jTable, int rowToIgnore, int columnToIgnore, boolean selCells, int rowGap)
    {
        return printMathProvider.getMaxCellWidthOfMultilineCell(jTable, rowToIgnore, columnToIgnore, selCells, rowGap);
    }

    public static Color[] getCellBackgroundForeground(JTable jTable, int row, int column, boolean isSelectedCell)
    {
        return printMathProvider.getCellBackgroundForeground(jTable, row, column, isSelectedCell);
    }

    /**
     * Returns a new plain Color with the same red, green, blue and alpha values, so subclasses
     * such as SystemColor come back as a plain Color; null gives null.
     */
    public static final Color cloneColor(Color color)
    {
        if (color == null)
        {
            return null;
        }
        else
        {
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            int alpha = color.getAlpha();
            return new Color(red, green, blue, alpha);
        }
    }

    /**
     * Must run after every page exists, because each report page is told the total count, which is
     * the size of the whole vector, non-report entries included, before its listener fills the
     * header and footer.
     */
    public static final void notifyForHeaderAndFooter(Vector pages)
    {
        for (int i = 0; (pages != null) && (i < pages.size()); i++)
        {
            Object obj = pages.get(i);
            if ( (obj != null) && (obj instanceof AbstractReportPage))
            {
                AbstractReportPage p = (AbstractReportPage) obj;
                p.setTotalPage(pages.size());
                PageHeaderFooterListener pl = p.getHeaderFooterListener();
                if (pl != null)
                {
                    pl.setPageHeaderAndFooter(p);
                }
            }
        }
    }

    public static int getCellAlignment(JTable table, boolean isHeader, int row, int column, Object value)
    {
        return Holder.Impl.getCellAlignment(table, isHeader, row, column, value);
    }

    /**
     * height of the cell needed to show the wrapped text within the given width
     */
    public static double getCellHeight(int width, String data, Font f, FontMetrics fm, double zoom)
    {
        // Uses 5 units of inset on every side.
        return getCellHeight(width, data, f, fm, zoom, 5.0, 5.0);
    }

    public static double getCellHeight(double width, String data, Font f, FontMetrics fm,
                                            double zoom, double insetLeftRight, double insetTopBottom)
    {
        // Public entry to the text measuring chain in Holder.Impl.
        return Holder.Impl.calculateCellHeight(width, data, f, fm, zoom, insetLeftRight, insetTopBottom);
    }

    public static FontMetrics getFontMetrics(Font font)
    {
        // Metrics come from the shared off-screen panel, so no visible component is needed.
        return defaultPanel.getFontMetrics(font);
    }

    public static Font getDefaultFont()
    {
        return defaultPanel.getFont();
    }

    public final static Graphics getDefaultGraphics()
    {
        // A new 5×5 RGB image and Graphics are created on each call.
        return ( (new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB)).getGraphics());
    }

    public static ImageObserver getDefaultImageObserver()
    {
        // The shared panel serves as the image observer.
        return defaultPanel;
    }

    /**
     * Keeps name and style and scales the size by zoom, truncating it: size 11 at zoom 1.5 gives
     * 16.5, so 16, and a very small zoom can give size 0; a null font gives null.
     */
    public static final Font getFont(Font font, double zoom)
    {
        // the font size is scaled by the zoom
        if (font == null)
        {
            return null;
        }
        else
        {
            String fontName = font.getName();
            int fontStyle = font.getStyle();
            int fontSize = roundToLowerInt(font.getSize() * zoom);
            return new Font(fontName, fontStyle, fontSize);
        }
    }

    /**
     * Keeps the digits before the first '.' of String.valueOf(d), so 16.5 gives 16 and −2.7 gives
     * −2, truncating toward zero.
     */
    public static final int roundToLowerInt(double d)
    {
        String val = String.valueOf(d);
        int index = val.indexOf('.');
        String whole = null;
        if (index >= 0)
        {
            whole = val.substring(0, index);
        }
        else
        {
            whole = val;
        }
        int x = 0;
        if (whole != null)
        {
            x = Integer.parseInt(whole);
        }
        return x;
    }

    /**
     * The row-number column must fit both the widest row count and the localized row header text:
     * for 1234 rows it is the larger of the width of "1234" and the width of the ROW_ID label,
     * both in the zoomed table font.
     */
    public static final double getMaxRowNumberWidth(JTable jTable, double zoom)
    {
        int rowCount = jTable.getRowCount();
        Font font = getFont(jTable.getFont(), zoom);
        FontMetrics fm = jTable.getFontMetrics(font);
        double rowNumberWidth = AtCommonUtil.stringWidth(fm.getFont(), String.valueOf(rowCount));

        int tRowNumberWidth = AtCommonUtil.stringWidth(fm.getFont(), AtCommonResource.MESSAGE_RESOURCE.getText("ROW_ID"));

        if (rowNumberWidth < tRowNumberWidth)
        {
            rowNumberWidth = tRowNumberWidth;
        }
        return rowNumberWidth;
    }

    /**
     * The row is as tall as its tallest cell as measured by the shared DefaultPrintableCell, with
     * isforPrint passed as its selection flag; heights 16 and 20 at zoom 1.25 give (int) 25.0 =
     * 25.
     */
    public final static double calculateMaxRowHeight(JTable jTable, Font font, double zoom, int row, boolean isforPrint)
    {
        int maxHeight = 0;
        int columnCount = jTable.getColumnCount();
        // the row is as high as its highest cell
        for (int i = 0; i < columnCount; i++)
        {
            int cellHeight = defaultPrintableCell.getCellHeight(jTable, row, i, isforPrint);
            if (cellHeight > maxHeight)
            {
                maxHeight = cellHeight;
            }
        }
        double result = (int) (maxHeight * zoom);
        return result;
    }

    /**
     * Logs the imageable origin and size, the full paper size and the orientation of a PageFormat,
     * for debugging layout only.
     */
    public static final void debugPageFormat(PageFormat pageFormat)
    {
        double ix = pageFormat.getImageableX();
        double iy = pageFormat.getImageableY();
        double iw = pageFormat.getImageableWidth();
        double ih = pageFormat.getImageableHeight();
        double tw = pageFormat.getWidth();
        double th = pageFormat.getHeight();

        AtDebug.debug("PageFormat: " + pageFormat + "[" + "ix=" + ix + ", iy=" + iy + ", iw=" + iw + ",ih=" + ih +
                      ", tw=" + tw + ", th=" + th + ", orientation=" + pageFormat.getOrientation() + "]");
    }
}
