/*
 * Prints through the machine's default print service and reads back the PDF that the printer
 * writes under ~/PDF. landedPdf picks the first PDF file there that was modified since a given
 * time and has stopped changing, returns its text and deletes it. The preview test drives
 * ReportExample's two preview windows through the generic find: it sets a zoom, clicks Print,
 * presses OK in the printer choice and counts the "Trial Only" notices per page. The start field
 * sets the time window for each landed PDF.
 */
package com.selnorio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.common.example.ReportExample;
import com.selnorio.common.report.ReportPreviewPane;
import com.selnorio.common.report.printer.JavaDocumentPrinter;
import com.selnorio.common.swing.AtImageCellWidget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Printing to the machine's printer: CUPS with the cups-pdf printer as default (started by
 * .ci/run), which writes each job as a PDF file to ~/PDF.
 */
public class PrinterJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set before each test and reset between prints, so that landedPdf only takes PDFs from jobs
     * sent after it.
     */
    long start;

    @Before
    public void needsThePrinter() {
        // Each test here fails at once when no default printer exists.
        assertNotNull("cupsd runs with a default printer", PrintServiceLookup.lookupDefaultPrintService());
        // One second earlier than now, so a PDF stamped just before the test began still counts.
        start = System.currentTimeMillis() - 1000;
    }

    /** Waits for the PDF that cups-pdf writes for a job sent after the test began; returns its text. */
    public static String landedPdf(long since) throws Exception {
        // Up to 120 passes, 500 ms apart, about 60 seconds; the sleep runs only after a pass that
        // found nothing.
        for (int i = 0; i < 120; i++, Thread.sleep(500)) {
            File[] files = new File(System.getProperty("user.home"), "PDF").listFiles();
            // listFiles gives null when ~/PDF does not exist yet, and that case is scanned as an
            // empty folder.
            for (File f : files == null ? new File[0] : files)
                if (f.getName().endsWith(".pdf") && f.lastModified() >= since && f.length() > 0
                        && System.currentTimeMillis() - f.lastModified() > 1000) {
                    // The file must be non-empty and unmodified for over a second, so it is taken
                    // as fully written.
                    PDDocument pdf = Loader.loadPDF(f);
                    try {
                        return new PDFTextStripper().getText(pdf);
                    } finally {
                        pdf.close();
                        // Deleted after reading so that a later call cannot pick up the same job
                        // again.
                        f.delete();
                    }
                }
        }
        fail("no PDF landed");
        // Never reached, since fail throws; the return is there only to satisfy the compiler.
        return null;
    }

    static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // With a null text any instance of the type matches; otherwise a button must match by
            // its text, or an AtImageCellWidget by its action command.
            if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    || child instanceof AtImageCellWidget && text.equals(((AtImageCellWidget) child).getActionCommand())))
                return type.cast(child);
            // Depth-first: a match in a child's subtree is returned before later siblings are
            // checked.
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void tableAndTextPrintedFromThePreviewLandAsPdfWithTheTrialNotice() throws Exception {
        File csv = tmp.newFile("table.csv"), text = tmp.newFile("text.txt");
        // The header, three parts (Washers without a quantity) and Part 4 to Part 40 make 40 data
        // rows.
        List<String> rows = new ArrayList<String>(Arrays.asList("Item,Quantity", "Bolts,12", "Nuts,30", "Washers"));
        for (int i = 4; i <= 40; i++)
            rows.add("Part " + i + "," + i);
        Files.write(csv.toPath(), rows);
        List<String> lines = new ArrayList<String>();
        for (int i = 1; i <= 60; i++)
            lines.add("Note line " + i);
        Files.write(text.toPath(), lines);
        // MouseEvent's class set-up takes the toolkit lock; done before the windows open, it cannot
        // deadlock with the toolkit thread waiting on that set-up for a crossing event.
        MouseEvent.getMouseModifiersText(0);
        ReportExample.main(new String[] { csv.getPath(), text.getPath() });
        List<Window> previews = new ArrayList<Window>(); // the table's, opened first, then the text's
        // Only windows with the preview's Print widget are kept.
        for (Window w : Window.getWindows())
            if (w.isShowing() && find(w, AtImageCellWidget.class, ReportPreviewPane.PRINT_CMD) != null)
                previews.add(w);
        assertEquals("the preview windows are on screen", 2, previews.size());
        JComboBox zoom = zoomTo(previews.get(0), "200%");
        assertEquals("at 200% the 40 rows take 3 pages, at 100% 2", 3, find(previews.get(0), ReportPreviewPane.class, null).getPageCount());
        String pdf = printFromThePreview(previews.get(0));
        // split with -1 keeps a trailing empty part, so n notices give n + 1 parts; for example
        // two notices give 3 parts, hence the - 1.
        assertEquals("printed at full size on the pages of 100%", 2, pdf.split("Trial Only", -1).length - 1);
        assertTrue(pdf, pdf.contains("Nuts") && pdf.contains("Washers") && pdf.contains("Part 40"));
        assertEquals("the preview is back at its zoom", "200%", zoom.getSelectedItem().toString());

        zoom = zoomTo(previews.get(1), "50%");
        // Moves the time window forward so that only the second job's PDF is taken.
        start = System.currentTimeMillis() - 1000;
        pdf = printFromThePreview(previews.get(1));
        assertEquals("at full size the text takes two pages, at 50% one", 2, pdf.split("Trial Only", -1).length - 1);
        assertEquals("the preview is back at its zoom", "50%", zoom.getSelectedItem().toString());
        // Disposes every window, including both previews, so later tests start with none open.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** Picks the zoom in the preview's zoom box, as a user would; returns the box. */
    static JComboBox zoomTo(Window preview, final String percent) throws Exception {
        // The first combo box found in the preview is taken to be the zoom box.
        final JComboBox zoom = find(preview, JComboBox.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < zoom.getItemCount(); i++)
                    if (zoom.getItemAt(i).toString().equals(percent))
                        zoom.setSelectedIndex(i);
            }
        });
        return zoom;
    }

    /** Presses the preview's Print, then OK in the printer choice; returns the text of the PDF that lands. */
    String printFromThePreview(Window preview) throws Exception {
        final AtImageCellWidget print = find(preview, AtImageCellWidget.class, ReportPreviewPane.PRINT_CMD);
        // invokeLater, not invokeAndWait, so the test thread stays free to find and press OK while
        // the click is still being handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                print.dispatchEvent(new MouseEvent(print, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 1, false));
            }
        });
        AbstractButton ok = null;
        for (int i = 0; i < 600 && ok == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, AbstractButton.class, "OK") != null)
                    ok = find(w, AbstractButton.class, "OK");
        assertNotNull("the printer choice is shown", ok);
        final AbstractButton pressed = ok;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pressed.doClick();
            }
        });
        return landedPdf(start);
    }

    @Test
    public void textPrintedWithoutDialogsLandsAsPdfWithTheTrialNotice() throws Exception {
        JTextPane pane = new JTextPane();
        pane.setText("A printed note.");
        // The job goes to the default printer without any dialog, since nothing here presses one.
        new JavaDocumentPrinter().print(pane, 0, false, false);
        String pdf = landedPdf(start);
        assertTrue(pdf, pdf.contains("Trial Only") && pdf.contains("printed note"));
        // Exactly one notice means the short note fills exactly one page.
        assertEquals("one page", 1, pdf.split("Trial Only", -1).length - 1);
    }
}
