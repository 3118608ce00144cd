package com.selnorio.common.example;

import com.selnorio.common.action.AtViewerActionListener;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtPreviewFrame;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.report.printer.AbstractReportPrinter;
import com.selnorio.common.report.printer.JavaDocumentPrinter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * Example of the library: previews (or, with "print" last, prints to the default printer) a table
 * read from a CSV file, as TablePages, and a text file, through JavaDocumentPrinter.
 * Usage: ReportExample table.csv text.txt [print]
 */
public class ReportExample {

    /**
     * Lays a JTable out into TablePages, as many rows a page as the page format holds at the
     * preview's zoom; a print from the preview lays it out at full size (100%).
     */
    public static class TablePrinter extends AbstractReportPrinter {
        protected Vector createPages(int op) {
            JTable table = (JTable) getPrintObject();
            PageFormat pf = getPageFormat();
            double[] widths = new double[table.getColumnCount()];
            // Columns share the printable width equally: 4 columns across a 468-point width get
            // 117 points each.
            Arrays.fill(widths, pf.getImageableWidth() / widths.length);
            // Rows per page are the printable height divided by the zoom and by the row height
            // plus 4, less 2, and never fewer than 1. A 648-point height at zoom 1 with 16-point
            // rows gives 648 / 20 = 32, less 2, so 30 rows.
            int perPage = Math.max(1, (int) (pf.getImageableHeight() / zoom / (table.getRowHeight() + 4)) - 2);
            Vector pages = new Vector();
            for (int start = 0; start < table.getRowCount(); start += perPage) {
                // end is inclusive: it is the last row on the page, as the column range 0 to
                // widths.length - 1 is.
                int end = Math.min(start + perPage, table.getRowCount()) - 1;
                TablePage page = new TablePage(0, widths.length - 1, start, end, true, widths, table, pages.size() + 1,
                        getPageNumberLocation(), pf, true, true, getHeaderFooterListener(), zoom, isAntialiased(), null);
                pages.add(page);
                // Only a print fills the book; a preview keeps just the list of pages.
                if (op == PRINT)
                    getBook().append(page, pf);
            }
            AtPrintUtil.notifyForHeaderAndFooter(pages);
            return pages;
        }

        public Pageable getPageable(Object table) {
            return getPageable(table, getPageNumberLocation());
        }

        public Pageable getPageable(Object table, int pageNumberLocation) {
            setPrintObject(table);
            setPageNumberLocation(pageNumberLocation);
            // A fresh Book on every call, so a second call does not append the pages to the first
            // book again.
            setBook(new Book());
            // Laid out as for printing so that the book gets filled. The same pages also become
            // the preview pages.
            setPreviewPages(createPages(PRINT));
            return getBook();
        }

        public void preview(JTable table) {
            setPrintObject(table);
            setPreviewPages(createPages(PREVIEW));
            previewWindow = new FullSizePrintFrame(this);
            previewWindow.setSize(getPreviewPaneSize());
            previewWindow.setVisible(true);
        }

        public void print(JTable table) throws PrinterException {
            // Builds the pages anew, and the job receives the book rather than the preview pages.
            getPrinterJob().setPageable(getPageable(table));
            getPrinterJob().print();
        }
    }

    /**
     * Lays a text out into pages as JavaDocumentPrinter does, at the preview's zoom; a print from
     * the preview lays it out at full size (100%).
     */
    public static class TextPrinter extends JavaDocumentPrinter {
        protected void createPreviewWindow(Component owner) {
            previewWindow = new FullSizePrintFrame(this);
        }
    }

    /**
     * A preview whose Print and Save as PDF lay the pages out at full size (100%), where they may
     * take other pages, and then go back to the zoom shown.
     */
    public static class FullSizePrintFrame extends AtPreviewFrame {
        /**
         * Index in percentCombo of the zoom shown before a print or a PDF save, set back
         * afterwards.
         */
        int shown;

        public FullSizePrintFrame(AbstractReportPrinter printer) {
            super(printer.toArray(), printer.getPreviewPaneTitle(), printer);
            addReportActionListener(new AtViewerActionListener() {
                public void viewerActionPerformed(ActionEvent event) {
                    // Runs before the print or save, so the pages are laid out at full size first.
                    if (event.getActionCommand().equals(PRINT_CMD) || event.getActionCommand().equals(PDF_CMD)) {
                        shown = percentCombo.getSelectedIndex();
                        fullScreenActionPerformed(event);
                    }
                }
            });
            ActionListener back = new ActionListener() { // runs after the print or the save
                public void actionPerformed(ActionEvent event) {
                    percentCombo.setSelectedIndex(shown);
                }
            };
            print.addActionListener(back);
            pdf.addActionListener(back);
        }
    }

    public static JTable readCsv(File file) throws Exception {
        // Read as UTF-8. A file whose bytes are not valid UTF-8 throws.
        List<String> lines = Files.readAllLines(file.toPath());
        // The first line gives the column names. An empty file throws IndexOutOfBoundsException.
        String[] names = lines.get(0).split(",");
        Object[][] rows = new Object[lines.size() - 1][];
        for (int i = 1; i < lines.size(); i++)
            rows[i - 1] = Arrays.copyOf(lines.get(i).split(",", -1), names.length);
        return new JTable(rows, names);
    }

    public static void main(String[] args) throws Exception {
        JTable table = readCsv(new File(args[0]));
        JTextPane text = new JTextPane();
        // The text file is read as UTF-8.
        text.setText(new String(Files.readAllBytes(new File(args[1]).toPath()), "UTF-8"));
        // "print" must be the third argument; with anything else, or nothing, the previews open.
        if (args.length > 2 && args[2].equals("print")) {
            new TablePrinter().print(table);
            new JavaDocumentPrinter().print(text, 0, false, false);
            // Exits explicitly, since AWT threads started by printing may otherwise keep the JVM
            // running.
            System.exit(0);
        }
        new TablePrinter().preview(table);
        new TextPrinter().preview(text, 0, false, null);
    }
}
