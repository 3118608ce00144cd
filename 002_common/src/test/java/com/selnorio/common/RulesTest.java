/*
 * Checks small rules of the common library, each test standing alone: Base64 encoding, HTTP Basic
 * authentication on URL downloads, the licence source that refuses, fitting a page or image onto
 * paper, reading back a saved media name, arrow head placement, wheel scrolling over short content
 * and the copying of element descriptors. The download tests start a local HttpServer that answers
 * with the body "document" only when the Authorization header matches exactly, and a 401 with a
 * Basic challenge otherwise. They then fetch from it with AtCommonUtil.getByteData and a password
 * provider. The printing tests draw into a white image the size of the paper and count pixels of a
 * colour in a band of rows.
 */
package com.selnorio.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.internal.AtArrowMaker;
import com.selnorio.common.internal.Base64;
import com.selnorio.common.internal.ComponentElementDescriptor;
import com.selnorio.common.internal.ComponentTableElementDescriptor;
import com.selnorio.common.internal.ElementDescriptor;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LicenseInfoProvider;
import com.selnorio.common.license.LicenseFactory;
import com.selnorio.common.object.DefaultPasswordProvider;
import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.page.AtImagePage;
import com.selnorio.common.report.printer.JavaDocumentPrinter;
import com.selnorio.common.swing.AtMouseWheelScrollListener;
import com.selnorio.common.swing.DocPasswordProviderDialog;
import com.selnorio.common.swing.JPrintMediaSizeName;
import com.selnorio.common.swing.LogonDialog;
import com.selnorio.common.utils.AtCommonUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The rules the jobs rest on: Base64 for HTTP Basic authentication, the refusing licence source,
 * and the fitting of a page onto smaller paper.
 */
public class RulesTest {

    @Test
    public void base64EncodesWithPaddingAndRefusesToDecode() {
        // Whole groups of three input bytes become four characters with no padding, and a shorter
        // last group is padded with '=' up to four characters.
        assertEquals("QWxhZGRpbjpvcGVuIHNlc2FtZQ==", new String(Base64.encode("Aladdin:open sesame".getBytes())));
        // Two bytes are 16 bits, which fill three 6-bit characters with 2 bits to spare, so one
        // '=' completes the group.
        assertEquals("YWI=", new String(Base64.encode("ab".getBytes())));
        assertEquals("YWJj", new String(Base64.encode("abc".getBytes())));
        // An empty input gives an empty output rather than a lone padding group.
        assertEquals("", new String(Base64.encode(new byte[0])));
        try {
            // decode must throw UnsupportedOperationException, and reaching fail means it
            // returned.
            Base64.decode("YWJj");
            fail("decoding is not offered");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /** Downloads from a server that serves "document" only with the given Authorization header. */
    static byte[] download(final String authorization, PasswordProvider provider) throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress, and backlog
        // 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // getFirst gives null when the header is absent, and equals then returns false
                // instead of throwing.
                boolean ok = authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"));
                byte[] body = (ok ? "document" : "refused").getBytes();
                // The challenge goes out on every answer, so a client that sends credentials only
                // after a 401 challenge can still retry.
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"docs\"");
                // A positive length fixes the body size, so the answer is sent whole and is not
                // chunked.
                exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                // Closing the body stream ends the exchange, and without it the client would keep
                // waiting for more of the response.
                out.close();
            }
        });
        server.start();
        try {
            return AtCommonUtil.getByteData("http://127.0.0.1:" + server.getAddress().getPort() + "/doc", provider);
        } finally {
            // The server stops at once even when the download throws, so no listener is left on
            // the port.
            server.stop(0);
        }
    }

    @Test
    public void urlDownloadSendsBasicAuthentication() throws Exception {
        // The expected header must be the Basic encoding of the provider's user and password
        // joined by a colon.
        assertArrayEquals("document".getBytes(), download("Basic dXNlcjpzZWNyZXQ=", new DefaultPasswordProvider(null, "user", "secret")));
    }

    @Test
    public void logonDialogSendsAnEmptyPasswordAsEmpty() throws Exception {
        // A watcher thread looks for the logon dialog while the test thread runs the download that
        // shows it, for up to 600 rounds of 100 ms, about a minute.
        new Thread() {
            public void run() {
                try {
                    // The sleep sits in the update clause, so the first scan runs at once and each
                    // later scan follows a 100 ms pause.
                    for (int i = 0; i < 600; i++, Thread.sleep(100))
                        for (Window w : Window.getWindows())
                            if (w instanceof LogonDialog && w.isShowing()) {
                                final LogonDialog logon = (LogonDialog) w;
                                // The field is filled and OK clicked on the event thread, where
                                // Swing components are meant to be used, and invokeAndWait returns
                                // only after the click has run.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        // The first text field found gets the user name, and the
                                        // password is left empty.
                                        PrinterJobsTest.find(logon, JTextField.class, null).setText("user");
                                        PrinterJobsTest.find(logon, AbstractButton.class, "OK").doClick();
                                    }
                                });
                                // The watcher ends after answering one dialog, and if none shows
                                // within the rounds it just ends, so the download alone decides
                                // the test.
                                return;
                            }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // An empty password must still be sent, as the Basic encoding of the user followed by a
        // colon with nothing after it.
        assertArrayEquals("document".getBytes(), download("Basic dXNlcjo=", new DocPasswordProviderDialog(null, "the server", null)));
    }

    @Test
    public void licenceSourceRefuses() {
        try {
            // checkLicense must throw AtLicenseException for this argument.
            new LicenseFactory().checkLicense(2);
            fail("no licence is granted");
        } catch (AtLicenseException expected) {
        }
        // String.valueOf turns a missing entry into the text "null", so the check below fails
        // instead of throwing.
        Map info = new LicenseInfoProvider().getLicenseInformation("/any.license");
        assertTrue(String.valueOf(info.get("information")).startsWith("Unlicensed"));
    }

    static BufferedImage print(AbstractReportPage page, PageFormat paper) {
        // The image has one pixel per point of the paper, and the int casts drop any fraction of
        // the size.
        BufferedImage image = new BufferedImage((int) paper.getWidth(), (int) paper.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A white background means only drawn pixels can count as reddish.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        page.print(g, paper, 0);
        g.dispose();
        return image;
    }

    /**
     * Counts over rows y0 up to y1, exclusive, across the full width.
     */
    static int countReddish(BufferedImage image, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                // Red above 200 with green and blue below 150 takes in pure red and shades near
                // it, but not white, black or grey.
                if (c.getRed() > 200 && c.getGreen() < 150 && c.getBlue() < 150)
                    n++;
            }
        return n;
    }

    @Test
    public void printFitsThePageOnSmallerPaperOnlyWhenAsked() {
        JTextPane pane = new JTextPane();
        pane.setText("fitted page");
        AbstractReportPage page = (AbstractReportPage) new JavaDocumentPrinter().getPageable(pane).getPrintable(0);
        Paper small = new Paper();
        // The paper is half the width and half the height of the page's own format, so an unscaled
        // drawing leaves the lower half of the page off the paper.
        small.setSize(page.getPageFormat().getWidth() / 2, page.getPageFormat().getHeight() / 2);
        // The imageable area is the whole paper with no margins, so a fitted page scales into all
        // of it.
        small.setImageableArea(0, 0, small.getWidth(), small.getHeight());
        PageFormat paper = new PageFormat();
        paper.setPaper(small);

        // Drawn unscaled, not one reddish pixel lands anywhere on the paper.
        assertEquals("drawn as it is, the notice falls off the paper", 0,
                countReddish(print(page, paper), 0, (int) small.getHeight()));
        page.setFitToPrintableArea(true);
        BufferedImage fitted = print(page, paper);
        int h = fitted.getHeight();
        // Fitted, more than 5 reddish pixels lie in the last 20 rows, so the scaled page reaches
        // the bottom edge of the paper.
        assertTrue("fitted, the notice is at the bottom of the paper",
                countReddish(fitted, h - 20, h) > 5);
    }

    @Test
    public void imageFittedToThePageIsCentredInItsPrintableArea() {
        BufferedImage blue = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blue.createGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 100, 100);
        g.dispose();
        PageFormat pf = new PageFormat();
        AtImagePage page = new AtImagePage(1, pf, blue);
        page.setFitToPage(true);
        // This is the centre of the default format's imageable area; the 20 by 20 square around it
        // holds 400 pixels, and all of them must be blue.
        int cx = (int) (pf.getImageableX() + pf.getImageableWidth() / 2);
        int cy = (int) (pf.getImageableY() + pf.getImageableHeight() / 2);
        assertEquals(400, JobsTest.countPixels(JobsTest.render(page), cx - 10, cy - 10, cx + 10, cy + 10, Color.blue));
    }

    @Test
    public void extraMediaNameIsReadBackFromASavedAttribute() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(JPrintMediaSizeName.ARCHITECTURE_A);
        out.close();
        // assertSame needs the very same constant back, so reading must resolve to the shared
        // instance and not make a copy.
        assertSame(JPrintMediaSizeName.ARCHITECTURE_A,
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
    }

    @Test
    public void arrowHeadStaysAtTheTipOfItsLine() {
        // The line runs along the x axis from 0 to 100.
        Rectangle head = new AtArrowMaker()
                .getArrow(new Point2D.Double(0, 0), new Point2D.Double(100, 0)).getBounds();
        // The head must start at x 89 or later and be at most 11 wide, so it stays within the last
        // 11 units before the tip; the bounds text serves as the failure message.
        assertTrue(head.toString(), head.x >= 89 && head.width <= 11);
    }

    @Test
    public void wheelOverContentShorterThanItsViewportKeepsItAtTheTop() {
        JPanel content = new JPanel();
        JScrollPane pane = new JScrollPane(content);
        // The viewport is 200 by 200 and the content only 100 by 50, so there is nothing to
        // scroll.
        pane.getViewport().setSize(200, 200);
        content.setSize(100, 50);
        // The listener is not kept, so the test relies on it adding itself to the pane's wheel
        // listeners.
        new AtMouseWheelScrollListener(pane, 20);
        MouseWheelListener[] listeners = pane.getMouseWheelListeners();
        // The last registered listener is taken as the one just added, and it gets one unit of
        // downward rotation.
        listeners[listeners.length - 1].mouseWheelMoved(new MouseWheelEvent(pane,
                MouseEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        assertEquals(0, pane.getViewport().getViewPosition().y);
    }

    @Test
    public void copiedElementsKeepTheirAlignmentStylesAndZoom() {
        ElementDescriptor[] elements = {
            new ComponentElementDescriptor(new JLabel("x"), 3, null, null, null),
            new ComponentTableElementDescriptor(new JLabel("x"), 3, null, null, null),
            new IconElementDescriptor(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 2, null, null, null, false)};
        for (ElementDescriptor element : elements) {
            element.setHorizontalAlignment(ElementDescriptor.CENTER);
            element.setVerticalAlignment(ElementDescriptor.TOP);
            element.addStyle("ForegroundColor", Color.red);
            element.setZoom(2);
            // The loop checks each descriptor type in turn, and the simple class name in each
            // message shows which copy lost a value.
            ElementDescriptor copy = element.newInstance();
            String type = element.getClass().getSimpleName();
            assertEquals(type, ElementDescriptor.CENTER, copy.getHorizontalAlignment());
            assertEquals(type, ElementDescriptor.TOP, copy.getVerticalAlignment());
            assertEquals(type, Color.red, copy.getStyle("ForegroundColor"));
            // A delta of 0 requires the zoom to be copied exactly.
            assertEquals(type, 2, copy.getZoom(), 0);
        }
    }
}
