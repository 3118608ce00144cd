/*
 * Writes a two-page document with an outline, plus an encrypted copy, once before the tests. It
 * then opens them through FontContext and checks page sizes, rendered pixels, bookmarks, password
 * handling and the licence refusal. The helpers chain together. open makes a FontContext, and page
 * wraps one of its pages, with that page's boxes, in a PdfPage. render paints that page on a white
 * image of its printable size, and count measures the dark or red pixels in a rectangle of the
 * image.
 */
package com.selnorio.pdfprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.common.doc.DocListenerManager;
import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.object.DefaultPasswordProvider;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.printjob.PageBoxes;
import com.selnorio.pdfprint.util.BookmarkBuilder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The PDF engine behind the licence check: documents written here with PDFBox are opened through
 * FontContext and rendered through PdfPage, as the viewer and the printer do once loaded.
 */
public class PdfEngineTest {

    private static File plain;
    private static File encrypted;

    @BeforeClass
    public static void writeDocuments() throws Exception {
        File dir = new File("target/test-pdfs");
        dir.mkdirs();
        plain = new File(dir, "two-pages.pdf");
        encrypted = new File(dir, "encrypted.pdf");
        PDDocument doc = new PDDocument();
        // A letter page of 612 by 792 points and a 400 by 300 page, each with one word in 48-point
        // Helvetica Bold at the given baseline.
        PDPage letter = addPage(doc, PDRectangle.LETTER, 72, 650, "HELLO");
        PDPage wide = addPage(doc, new PDRectangle(400, 300), 50, 150, "WIDE");
        PDDocumentOutline outline = new PDDocumentOutline();
        doc.getDocumentCatalog().setDocumentOutline(outline);
        // Two top-level bookmarks, the second with one child; each has an XYZ destination with
        // only its top set.
        PDOutlineItem first = bookmark(outline, "First page", letter, 700);
        PDOutlineItem second = bookmark(outline, "Second page", wide, 200);
        bookmark(second, "Inside second", wide, 100);
        // Set so that getPdfVersion can be checked against 1.7.
        doc.setVersion(1.7f);
        doc.save(plain);
        // Protecting the document after the plain save gives the encrypted copy the same pages;
        // its user password is secret and its owner password is owner.
        doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
        doc.save(encrypted);
        doc.close();
    }

    private static PDPage addPage(PDDocument doc, PDRectangle size, float x, float y, String text) throws Exception {
        PDPage page = new PDPage(size);
        doc.addPage(page);
        PDPageContentStream cs = new PDPageContentStream(doc, page);
        cs.beginText();
        cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
        cs.newLineAtOffset(x, y);
        cs.showText(text);
        cs.endText();
        cs.close();
        return page;
    }

    /**
     * Appends the item to the parent node, so repeated calls keep their order; the destination
     * points at the page object itself.
     */
    private static PDOutlineItem bookmark(org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode parent,
                                          String title, PDPage page, int top) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        PDPageXYZDestination dest = new PDPageXYZDestination();
        dest.setPage(page);
        dest.setTop(top);
        item.setDestination(dest);
        parent.addLast(item);
        return item;
    }

    private static FontContext open(File file, String password) throws Throwable {
        FontContext doc = new FontContext(new DefaultPasswordProvider(password), new PdfSetupParams());
        doc.open(file);
        return doc;
    }

    private static PdfPage page(FontContext doc, int index) {
        // Page infos are keyed by the 1-based page number, while index is 0-based, so index 1
        // looks up key 2.
        PageBoxes boxes = (PageBoxes) doc.getPageInfos().get(Integer.valueOf(index + 1));
        return new PdfPage(doc, null, index, boxes, 0, false, new DocListenerManager());
    }

    /** Renders the page at zoom 1 on white, as the page view does. */
    private static BufferedImage render(PdfPage page) {
        Rectangle2D area = page.getPrintableArea();
        // The image size truncates the area to whole pixels, so a 612 by 792 area gives a 612 by
        // 792 image.
        BufferedImage image = new BufferedImage((int) area.getWidth(), (int) area.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        page.draw(g);
        g.dispose();
        return image;
    }

    /**
     * Counts the pixels with x in [x0, x1) and y in [y0, y1): strongly red ones when red is true,
     * near-black ones otherwise.
     */
    private static int count(BufferedImage image, int x0, int y0, int x1, int y1, boolean red) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (red ? c.getRed() > 180 && c.getGreen() < 120 && c.getBlue() < 120
                        : c.getRed() < 80 && c.getGreen() < 80 && c.getBlue() < 80) n++;
            }
        return n;
    }

    @Test
    public void pagesRenderWithTheirSizesTextAndTrialMark() throws Throwable {
        FontContext doc = open(plain, null);
        assertEquals(2, doc.getPageCount());
        assertFalse(doc.isEncrypted());

        BufferedImage letter = render(page(doc, 0));
        assertEquals(612, letter.getWidth());
        assertEquals(792, letter.getHeight());
        // "HELLO" sits on the baseline 650 points up, so between 142 and about 105 pixels down
        assertTrue(count(letter, 72, 105, 230, 142, false) > 500);
        // Nothing dark in the lower middle of the page, well below the text.
        assertEquals(0, count(letter, 72, 300, 540, 700, false));
        // Red pixels in a strip along the bottom edge, centred on the page: (250 + 362) / 2 = 306,
        // half of 612.
        assertTrue("trial mark", count(letter, 250, 760, 362, 792, true) > 20);

        BufferedImage wide = render(page(doc, 1));
        assertEquals(400, wide.getWidth());
        assertEquals(300, wide.getHeight());
        // A baseline 150 points up on a 300-point page lies 150 pixels down, so the word fills
        // roughly rows 115 to 150.
        assertTrue(count(wide, 50, 115, 170, 150, false) > 500);
        // This strip is centred on the 400-wide page: (150 + 250) / 2 = 200.
        assertTrue("trial mark", count(wide, 150, 270, 250, 300, true) > 20);
        doc.close();
    }

    @Test
    public void aPageThatFailsToPrintStopsTheJobWithAnError() throws Throwable {
        FontContext doc = open(plain, null);
        PdfPage second = page(doc, 1);
        // The page object was built while the document was open; printing it after close must
        // throw.
        doc.close();
        try {
            second.print(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(), new PageFormat(), 1);
            fail("the job ended as if the document had no more pages");
        } catch (RuntimeException e) {
            // A RuntimeException with this message is expected, and not a silent end of the job.
            assertEquals("Failed to render page 1", e.getMessage());
        }
    }

    @Test
    public void bookmarkTreeFollowsTheOutline() throws Throwable {
        FontContext doc = open(plain, null);
        // Each node of the tree holds a Bookmark as its user object, nested as the outline items
        // are.
        DefaultMutableTreeNode root = BookmarkBuilder.build(doc.getOutlineDocument());
        assertEquals(2, root.getChildCount());
        Bookmark first = (Bookmark) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
        DefaultMutableTreeNode secondNode = (DefaultMutableTreeNode) root.getChildAt(1);
        Bookmark second = (Bookmark) secondNode.getUserObject();
        assertEquals("First page", first.getTitle());
        // Page numbers come back as 1-based strings.
        assertEquals("1", first.getPageNumber());
        assertEquals("Second page", second.getTitle());
        assertEquals("2", second.getPageNumber());
        // The child bookmark sits under its parent item, not at the top level.
        assertEquals(1, secondNode.getChildCount());
        assertEquals("Inside second", ((Bookmark) ((DefaultMutableTreeNode) secondNode.getChildAt(0)).getUserObject()).getTitle());
        doc.close();
    }

    @Test
    public void encryptedCopyOpensOnlyWithItsPassword() throws Throwable {
        // A wrong user password leaves the document encrypted, locked and without pages.
        FontContext wrong = open(encrypted, "guess");
        assertTrue(wrong.isEncrypted());
        assertFalse(wrong.isUnlocked());
        assertEquals(0, wrong.getPageCount());
        wrong.close();

        FontContext right = open(encrypted, "secret");
        assertTrue(right.isUnlocked());
        assertEquals(2, right.getPageCount());
        // Once decrypted, the first page renders HELLO in the same place as in the plain file.
        assertTrue(count(render(page(right, 0)), 72, 105, 230, 142, false) > 500);
        right.close();

        AtPdfStreamPrinter printer = new AtPdfStreamPrinter();
        printer.setPasswordProvider(new DefaultPasswordProvider("guess"));
        // With the wrong password the encrypted file counts as protected, whether it is given as a
        // File or as a path; the plain file does not.
        assertTrue(printer.isPasswordProtected(encrypted));
        assertTrue("a path given as a String is read too", printer.isPasswordProtected(encrypted.getPath()));
        assertFalse(printer.isPasswordProtected(plain));
        // A one-element array lets the anonymous provider count its calls, since a local variable
        // it captures must stay effectively final.
        final int[] asked = { 0 };
        printer.setPasswordProvider(new DefaultPasswordProvider("secret") {
            public String getPassword() {
                asked[0]++;
                return super.getPassword();
            }
        });
        // The right password opens the file, so it is not reported as protected.
        assertFalse(printer.isPasswordProtected(encrypted));
        assertEquals("1.7", printer.getPdfVersion(plain));
        assertEquals("1.7", printer.getPdfVersion(plain.getPath()));
        // The two version reads of the plain file must not ask for a password.
        assertEquals("only the encrypted document asks for its password", 1, asked[0]);
    }

    @Test
    public void loadingIsRefusedWithTheLicenceError() throws Exception {
        AtPdfStreamPrinter printer = new AtPdfStreamPrinter();
        try {
            printer.getPageable(plain);
            fail("the licence source refuses, so no document loads");
        } catch (AtLicenseException e) {
            // With the licence source refusing, the printer records error type 3 and reports that
            // it has an error.
            assertEquals(3, printer.getErrorType());
            assertTrue(printer.hasError());
        }
    }
}
