package com.selnorio.common.internal;

import com.selnorio.common.doc.DocPageable;
import com.selnorio.common.page.ImagePage;
import com.selnorio.common.report.AtPrintUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.StringTokenizer;

import javax.swing.JTable;

/**
 * The sums behind AtPrintUtil's image and multi-line table cell helpers: cutting an image into
 * pages, measuring and drawing cells whose text holds several lines.
 */
public class PrintMathProvider {
    private static final int CELL_INSET = 3;

    /**
     * Cuts the image into widthInPages x heightInPages pieces (a count of 0 or less fits a piece
     * to the imageable area) and puts each piece on an ImagePage, row by row.
     */
    public Pageable createPagesFromImage(BufferedImage image, int widthInPages, int heightInPages,
                                         PageFormat pageFormat, PageHeaderFooterListener listener, double zoom) {
        // A piece size is worked out for each axis on its own.
        int pieceWidth = pieceSize(image.getWidth(), widthInPages, pageFormat.getImageableWidth());
        int pieceHeight = pieceSize(image.getHeight(), heightInPages, pageFormat.getImageableHeight());
        DocPageable book = new DocPageable();
        int pageNo = 1;
        // Pieces go row by row, left to right, and page numbers start at 1 in that order.
        for (int y = 0; y < image.getHeight(); y += pieceHeight) {
            for (int x = 0; x < image.getWidth(); x += pieceWidth) {
                // The last piece of a row or column is trimmed to what is left, since getSubimage
                // throws when the area runs past the image.
                BufferedImage piece = image.getSubimage(x, y, Math.min(pieceWidth, image.getWidth() - x),
                        Math.min(pieceHeight, image.getHeight() - y));
                ImagePage page = new ImagePage(piece, (int) pageFormat.getImageableX(),
                        (int) pageFormat.getImageableY(), pageFormat, pageNo++, 0, listener, zoom, true);
                book.append(page, pageFormat);
            }
        }
        // The total is known only after the loop, so it is set in a second pass.
        for (int i = 0; i < book.getNumberOfPages(); i++)
            ((ImagePage) book.getPrintable(i)).setTotalPage(book.getNumberOfPages());
        return book;
    }

    private static int pieceSize(int imageSize, int pages, double imageableSize) {
        // With no page count, a piece takes the imageable size, truncated to whole pixels.
        if (pages <= 0)
            return Math.max(1, (int) imageableSize);
        // Ceiling division makes the pieces cover the image: 1000 pixels over 3 pages gives pieces
        // of 334, and the last one is 332. The floor of 1 keeps the loops from stepping by zero.
        return Math.max(1, (imageSize + pages - 1) / pages);
    }

    /**
     * @return the cell's renderer background and foreground, as {background, foreground}
     */
    public Color[] getCellBackgroundForeground(JTable table, int row, int column, boolean isSelected) {
        // hasFocus is false, so a focus highlight never colours the printed cell. Either returned
        // colour may be null.
        Component c = table.getCellRenderer(row, column).getTableCellRendererComponent(table,
                table.getValueAt(row, column), isSelected, false, row, column);
        return new Color[] { c.getBackground(), c.getForeground() };
    }

    private static String textOf(JTable table, int row, int column) {
        Object value = table.getValueAt(row, column);
        return value == null ? "" : value.toString();
    }

    /**
     * @return the height that the tallest cell of row needs to show its text wrapped in its
     * column (the row's own height for rowToIgnore); only selected cells when selCells
     */
    public double getMaxCellHeightOfAMultilineCell(JTable table, int rowToIgnore, int row, boolean selCells,
                                                   int columnGap) {
        if (row == rowToIgnore)
            return table.getRowHeight(row);
        Font font = table.getFont();
        FontMetrics fm = AtPrintUtil.getFontMetrics(font);
        double max = 0;
        for (int c = 0; c < table.getColumnCount(); c++) {
            if (selCells && !table.isCellSelected(row, c))
                continue;
            // columnGap is taken off the column width before the text is wrapped, and the height
            // is measured unzoomed (zoom 1).
            int width = table.getColumnModel().getColumn(c).getWidth() - columnGap;
            max = Math.max(max, AtPrintUtil.getCellHeight(width, textOf(table, row, c), font, fm, 1.0));
        }
        return max;
    }

    /**
     * @return the width of the longest text line among the cells, leaving out rowToIgnore and
     * columnToIgnore (only selected cells when selCells), plus the gap and the cell insets
     */
    public double getMaxCellWidthOfMultilineCell(JTable table, int rowToIgnore, int columnToIgnore,
                                                 boolean selCells, int rowGap) {
        FontMetrics fm = AtPrintUtil.getFontMetrics(table.getFont());
        double max = 0;
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                // The whole row rowToIgnore and the whole column columnToIgnore are left out, not
                // only the cell where they cross.
                if (r == rowToIgnore || c == columnToIgnore || (selCells && !table.isCellSelected(r, c)))
                    continue;
                // StringTokenizer drops empty tokens, so blank lines and empty cells add no width.
                StringTokenizer lines = new StringTokenizer(textOf(table, r, c), "\n");
                while (lines.hasMoreTokens())
                    max = Math.max(max, fm.stringWidth(lines.nextToken()));
            }
        }
        // The inset counts on both sides: a longest line of 80 with a gap of 2 gives 80 + 2 + 6 =
        // 88.
        return max + rowGap + 2 * CELL_INSET;
    }

    /**
     * Draws the text of value line by line in the cell, in the cell's colours and the table's font
     * scaled by zoom, the cell moved by the image offset.
     */
    public void drawMultlineCellValue(Graphics g, JTable table, Object value, int row, int column,
                                      boolean isSelected, Rectangle cellRect, double zoom,
                                      int imageOffsetX, int imageOffsetY) {
        Color[] colors = getCellBackgroundForeground(table, row, column, isSelected);
        // This is a copy, so the caller's cellRect is not moved.
        Rectangle r = new Rectangle(cellRect);
        r.translate(-imageOffsetX, -imageOffsetY);
        Color oldColor = g.getColor();
        Font oldFont = g.getFont();
        // A null background leaves whatever is under the cell showing.
        if (colors[0] != null) {
            g.setColor(colors[0]);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        Font font = AtPrintUtil.getFont(table.getFont(), zoom);
        FontMetrics fm = AtPrintUtil.getFontMetrics(font);
        g.setFont(font);
        // Black is used when the renderer gives no foreground.
        g.setColor(colors[1] == null ? Color.black : colors[1]);
        // The child graphics clips the text to the cell and puts its origin at the cell's corner;
        // it is disposed once drawn.
        Graphics clipped = g.create(r.x, r.y, r.width, r.height);
        // The first baseline sits an inset plus the ascent below the cell top, and each next line
        // is one font height lower. Consecutive newlines collapse, so blank lines take no room.
        int y = CELL_INSET + fm.getAscent();
        StringTokenizer lines = new StringTokenizer(value == null ? "" : value.toString(), "\n");
        while (lines.hasMoreTokens()) {
            clipped.drawString(lines.nextToken(), CELL_INSET, y);
            y += fm.getHeight();
        }
        clipped.dispose();
        // The font and colour are put back on g so later drawing is unaffected.
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
