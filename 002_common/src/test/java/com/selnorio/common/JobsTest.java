/*
 * Runs the library's jobs end to end, the way a user of the library would. Pages are rendered into
 * images at one pixel per point and checked by counting pixels in fixed boxes. Dialog mains run on
 * the event thread or, with PressOk, in a child JVM. Files are written to a temporary folder and
 * read back with ImageIO or PDFBox. The preview and dialog tests find live windows through
 * Window.getWindows and dispose of them afterwards, so that later tests do not see them.
 */
package com.selnorio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnorio.common.conversion.ConversionFactory;
import com.selnorio.common.example.ReportExample;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.page.Page;
import com.selnorio.common.page.TablePage;
import com.selnorio.common.report.AtPreviewFrame;
import com.selnorio.common.report.ReportPreviewPane;
import com.selnorio.common.report.printer.JavaDocumentPrinter;
import com.selnorio.common.report.watermark.Watermark;
import com.selnorio.common.swing.AtDoubleTypeDocument;
import com.selnorio.common.swing.AtIntegerTypeDocument;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.swing.AtPrinterInfoProviderFactory;
import com.selnorio.common.swing.PaperSelectionPane;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the library, run as its user runs it.
 */
public class JobsTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so each file check
     * starts from an empty folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Renders a page at zoom 1 on white, as the preview does. */
    static BufferedImage render(AbstractReportPage page) {
        PageFormat pf = page.getPageFormat();
        // The page's size in points, truncated, becomes the size in pixels; for example the
        // default Letter PageFormat gives 612 by 792.
        BufferedImage image = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A new TYPE_INT_RGB image is black, so it is painted white first; otherwise countDark
        // would count every pixel the page leaves blank.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        page.draw(g);
        g.dispose();
        return image;
    }

    /**
     * Counts pixels that exactly match the colour in their low 24 bits, with alpha ignored, inside
     * the half-open box from (x0, y0) up to but excluding (x1, y1); anti-aliased edge pixels that
     * only approach the colour are not counted.
     */
    static int countPixels(BufferedImage image, int x0, int y0, int x1, int y1, Color color) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
                    n++;
        return n;
    }

    /** Counts the dark pixels (text) in the box. */
    static int countDark(BufferedImage image, int x0, int y0, int x1, int y1) {
        // Only the green channel decides, so pure red and pure blue (green 0) count as dark as
        // well as black text.
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (new Color(image.getRGB(x, y)).getGreen() < 0x80)
                    n++;
        return n;
    }

    @Test
    public void printDialogMainOpensTheDialog() throws Exception {
        // main runs on the event thread, and the test waits for it to return before looking for
        // the window.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AtPrintDialog.main(new String[0]);
            }
        });
        AtPrintDialog shown = null;
        // If several print dialogs are showing, the last one in the list is taken.
        for (Window w : Window.getWindows())
            if (w instanceof AtPrintDialog && w.isShowing())
                shown = (AtPrintDialog) w;
        assertNotNull("the print dialog is on screen", shown);
        assertTrue(shown.getTitle().contains("Print Setup"));
        // Disposed so later tests that scan Window.getWindows do not find it.
        shown.dispose();
    }

    @Test
    public void paperSelectionDialogMainReportsTheChosenPaper() throws Exception {
        // The dialog's main runs in a child JVM under PressOk, which presses OK; the two checks
        // read what the child printed.
        String out = runInOwnJvm(PressOk.class.getName(), "com.selnorio.common.swing.PaperSelectionDialog");
        assertTrue(out, out.contains("accepted=true"));
        assertTrue(out, out.contains("selected page format"));
    }

    @Test
    public void printerInfoMainRunsWithOrWithoutAPrinter() {
        // Passes as long as main returns without throwing, whether or not a printer is installed.
        AtPrinterInfoProviderFactory.main(new String[0]);
    }

    @Test
    public void tablePagesHoldTheirRowsAndCarryTheTrialNotice() {
        Object[][] rows = new Object[40][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Object[] { "row " + i, Integer.valueOf(i) };
        JTable table = new JTable(rows, new Object[] { "Name", "Number" });
        PageFormat pf = new PageFormat();
        double[] widths = { 200, 100 };
        // Rows 0 to 24 inclusive are 25 rows, and the header makes 26 line elements; the second
        // page takes rows 25 to 39, which is 15 rows plus the header, 16.
        TablePage first = new TablePage(0, 1, 0, 24, true, widths, table, (int) pf.getWidth(),
                (int) pf.getHeight(), pf, true, true, null, 1.0, false, null);
        TablePage second = new TablePage(0, 1, 25, 39, true, widths, table, (int) pf.getWidth(),
                (int) pf.getHeight(), pf, true, true, null, 1.0, false, null);
        assertEquals("header and 25 rows", 26, first.getLineElements().length);
        assertEquals("header and 15 rows", 16, second.getLineElements().length);
        // A row range of -1 to -1 yields the header line alone.
        TablePage headerOnly = new TablePage(0, 1, -1, -1, true, widths, table, (int) pf.getWidth(),
                (int) pf.getHeight(), pf, true, true, null, 1.0, false, null);
        assertEquals("a page without rows holds the header", 1, headerOnly.getLineElements().length);

        BufferedImage image = render(first);
        int h = image.getHeight();
        // Only the bottom 30 pixel rows are searched, and more than 20 exactly red pixels there
        // count as the notice.
        assertTrue("trial notice in red at the bottom",
                countPixels(image, 0, h - 30, image.getWidth(), h, Color.red) > 20);
        // The box starts 72 points in, at the one-inch imageable origin of the default PageFormat,
        // where the first rows are drawn.
        assertTrue("table text drawn", countDark(image, 72, 72, 300, 200) > 50);
    }

    static JTable table(int rows) {
        Object[][] cells = new Object[rows][];
        for (int i = 0; i < rows; i++)
            cells[i] = new Object[] { "row " + i, Integer.valueOf(i) };
        return new JTable(cells, new Object[] { "Name", "Number" });
    }

    @Test
    public void exampleTablePagesAreNumberedAtTheBottomCentre() {
        ReportExample.TablePrinter printer = new ReportExample.TablePrinter();
        Pageable pages = printer.getPageable(table(100));
        // Index 1 is the second page, and page numbers start at 1, so it must report 2; 100 rows
        // must fill at least two pages for this to exist.
        TablePage second = (TablePage) pages.getPrintable(1);
        assertEquals(2, second.getPageNumber());
        BufferedImage image = render(second);
        int w = image.getWidth(), h = image.getHeight();
        // A box 40 pixels wide around the centre line, lying 40 to 55 pixels above the bottom
        // edge.
        assertTrue("page number at the bottom centre", countDark(image, w / 2 - 20, h - 55, w / 2 + 20, h - 40) > 5);
    }

    @Test
    public void previewWithoutPagesIsEmpty() {
        assertEquals(0, new ReportPreviewPane(null, null).getPageCount());
    }

    @Test
    public void pdfSavedFromThePreviewKeepsTheNameGiven() throws Exception {
        final ReportExample.TablePrinter printer = new ReportExample.TablePrinter();
        printer.preview(table(3));
        final AtPreviewFrame preview = printer.getPreviewWindow();
        // pdfPages runs on its own thread so that this thread stays free to find and answer the
        // file chooser it shows.
        new Thread() {
            public void run() {
                preview.pdfPages(printer.toArray());
            }
        }.start();
        JFileChooser chooser = null;
        // The sleep sits in the loop's update, so it runs only after a pass that found nothing;
        // the loop gives up after 600 passes, about 60 seconds.
        for (int i = 0; i < 600 && chooser == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && PrinterJobsTest.find(w, JFileChooser.class, null) != null)
                    chooser = PrinterJobsTest.find(w, JFileChooser.class, null);
        assertNotNull("the file choice is shown", chooser);
        final File named = new File(tmp.getRoot(), "name.pdf");
        final JFileChooser shown = chooser;
        // The chooser is driven on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                shown.setSelectedFile(named);
                shown.approveSelection();
            }
        });
        // Waits up to about 60 seconds for bytes to appear, and then a further half second so the
        // writer can finish.
        for (int i = 0; i < 600 && named.length() == 0; i++)
            Thread.sleep(100);
        Thread.sleep(500);
        // The folder must hold exactly name.pdf: no extension added to it and no second file.
        assertEquals("[name.pdf]", Arrays.toString(tmp.getRoot().list()));
        PDDocument pdf = Loader.loadPDF(named);
        assertEquals(1, pdf.getNumberOfPages());
        pdf.close();
        preview.getFrame().dispose();
    }

    @Test
    public void documentPrinterLaysAStyledDocumentOutIntoPages() throws Exception {
        JTextPane pane = new JTextPane();
        StyledDocument doc = pane.getStyledDocument();
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        for (int i = 0; i < 150; i++)
            doc.insertString(doc.getLength(), "Line " + i + " of a long text\n", i % 2 == 0 ? bold : null);
        JavaDocumentPrinter printer = new JavaDocumentPrinter();
        Pageable pages = printer.getPageable(pane);
        assertTrue("150 lines take several pages", pages.getNumberOfPages() >= 3);
        int lines = 0;
        int full = ((Page) pages.getPrintable(0)).getPageDescriptor().getLineCount();
        for (int i = 0; i < pages.getNumberOfPages(); i++) {
            int count = ((Page) pages.getPrintable(i)).getPageDescriptor().getLineCount();
            // Every page but the last must hold as many lines as the first; the last may hold
            // fewer.
            assertTrue("only the last page is shorter", i == pages.getNumberOfPages() - 1 ? count <= full : count == full);
            lines += count;
        }
        // Allows 151 because the text ends with a newline, after which an empty last line may be
        // counted.
        assertTrue("every line is on a page, once: " + lines, lines >= 150 && lines <= 151);
        BufferedImage image = render((AbstractReportPage) pages.getPrintable(0));
        assertTrue("text drawn", countDark(image, 72, 72, 400, 300) > 100);
    }

    @Test
    public void htmlTallerThanAPageIsNumberedOnEveryPage() {
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < 120; i++)
            html.append("<p>line ").append(i).append("</p>");
        JEditorPane pane = new JEditorPane("text/html", html.append("</body></html>").toString());
        // The width is fixed at 400 and the height at the preferred height, so the HTML is laid
        // out before it is paged.
        pane.setSize(400, pane.getPreferredSize().height);
        Pageable pages = new JavaDocumentPrinter().getPageable(pane);
        assertTrue("several pages", pages.getNumberOfPages() > 2);
        for (int i = 0; i < pages.getNumberOfPages(); i++)
            assertEquals(i + 1, ((AbstractReportPage) pages.getPrintable(i)).getPageNumber());
    }

    @Test
    public void paperIsSelectedByAStandardMediaSize() {
        // The meaning of the null and true arguments is not checked here; the test only checks the
        // mapping from a media size to its name.
        PaperSelectionPane pane = new PaperSelectionPane(null, true);
        pane.setMediaSizeSelected(MediaSize.ISO.A4);
        assertEquals(MediaSizeName.ISO_A4, pane.getSelectedMediaSizeName());
    }

    @Test
    public void watermarkIsPaintedOnThePage() throws Exception {
        JTextPane pane = new JTextPane();
        pane.setText("watermarked page");
        AbstractReportPage page = (AbstractReportPage) new JavaDocumentPrinter().getPageable(pane).getPrintable(0);
        BufferedImage mark = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mark.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 100, 100);
        g.dispose();
        page.setWatermark(new Watermark(mark));

        PageFormat pf = page.getPageFormat();
        // The centre of the imageable area, around which a 20 by 20 box is sampled.
        int cx = (int) (pf.getImageableX() + pf.getImageableWidth() / 2);
        int cy = (int) (pf.getImageableY() + pf.getImageableHeight() / 2);
        assertEquals("not drawn while switched off", 0, countPixels(render(page), cx - 10, cy - 10, cx + 10, cy + 10, Color.blue));
        page.setDrawWatermark(true);
        // All 400 pixels of the 20 by 20 box must be exactly blue, so the solid watermark has to
        // cover at least the middle of the page.
        assertEquals(400, countPixels(render(page), cx - 10, cy - 10, cx + 10, cy + 10, Color.blue));
    }

    @Test
    public void numericDocumentsRefuseLetters() throws Exception {
        AtIntegerTypeDocument integers = new AtIntegerTypeDocument();
        integers.insertString(0, "12", null);
        // "3a" is refused as a whole, not cut down to "3"; "1.5" is refused too, so the text stays
        // "12".
        integers.insertString(2, "3a", null);
        integers.insertString(2, "1.5", null);
        assertEquals("12", integers.getText(0, integers.getLength()));

        AtDoubleTypeDocument doubles = new AtDoubleTypeDocument();
        doubles.insertString(0, "2.5", null);
        // A second dot is refused, as is "x", but "7" goes in at offset 3, giving "2.57".
        doubles.insertString(3, ".1", null);
        doubles.insertString(3, "x", null);
        doubles.insertString(3, "7", null);
        assertEquals("2.57", doubles.getText(0, doubles.getLength()));
    }

    @Test
    public void pagesAreSavedAsImagesAndPdf() throws Exception {
        JTextPane pane = new JTextPane();
        pane.setText("saved page");
        Pageable pages = new JavaDocumentPrinter().getPageable(pane);
        AbstractReportPage page = (AbstractReportPage) pages.getPrintable(0);

        File png = new File(tmp.getRoot(), "page.png");
        ConversionFactory.saveAsPNG(page, png.getPath(), 0.5, false);
        BufferedImage read = ImageIO.read(png);
        // At scale 0.5 the width is rounded up; for example a page 595 points wide gives
        // ceil(297.5) = 298 pixels.
        assertEquals((int) Math.ceil(page.getPageFormat().getWidth() * 0.5), read.getWidth());
        File jpeg = new File(tmp.getRoot(), "page.jpg");
        ConversionFactory.saveAsJPEG(page, jpeg.getPath(), 0.8f, 1.0, false);
        assertNotNull(ImageIO.read(jpeg));
        File bmp = new File(tmp.getRoot(), "page.bmp");
        ConversionFactory.saveAsBMP(page, bmp.getPath(), 1.0, false);
        assertNotNull(ImageIO.read(bmp));

        java.awt.print.Book book = new java.awt.print.Book();
        book.append(page, page.getPageFormat());
        // The same page is added twice, so the PDF must have two pages whose width in points
        // matches the page format within half a point.
        book.append(page, page.getPageFormat());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ConversionFactory.saveAsPdf(out, book, new com.selnorio.common.conversion.PdfProperties());
        PDDocument pdf = Loader.loadPDF(out.toByteArray());
        try {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals(page.getPageFormat().getWidth(), pdf.getPage(0).getMediaBox().getWidth(), 0.5);
        } finally {
            pdf.close();
        }
    }

    static String runInOwnJvm(String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Under Maven Surefire the test class path is read from its own property, since
        // java.class.path may not list the test classes; otherwise java.class.path is used.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 3];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = cp;
        System.arraycopy(args, 0, cmd, 3, args.length);
        // Standard error is merged into the output, so one read loop drains both streams and both
        // end up in the returned text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null;)
            out.append(line).append('\n');
        // waitFor is reached only after the output reaches end of stream; the process must then
        // end within 60 seconds, with exit code 0 and no "Exception" in its output.
        assertTrue("finished", p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out.toString(), 0, p.exitValue());
        assertFalse(out.toString(), out.toString().contains("Exception"));
        return out.toString();
    }
}
