/*
 * Starts the viewer example and the silent-print applet on a one-page document that PDFBox writes
 * once before the tests, and checks what each shows or reports. The viewer test polls the open
 * windows for an error dialog. The applet test reads its parameters from a map through a stub, and
 * overrides the applet's methods to capture its messages and debug output.
 */
package com.selnorio.pdfprint;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selnorio.common.SmartJPrint;
import com.selnorio.pdfprint.example.ViewerExample;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer window and the silent print of a page, as their users start them: with the licence
 * source refusing, each document is refused and the refusal is shown or reported.
 */
public class DesktopJobsTest {
    private static File pdf;

    @BeforeClass
    public static void writeDocument() throws Exception {
        pdf = new File("target/test-pdfs/one-page.pdf");
        // The folder under target may not exist yet on a fresh build.
        pdf.getParentFile().mkdirs();
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        doc.save(pdf);
        doc.close();
    }

    /**
     * Joins the text of every JLabel at any depth; a JLabel is itself a Container, so its children
     * are searched too.
     */
    static String labels(Container c) {
        StringBuilder text = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel)
                text.append(((JLabel) child).getText());
            if (child instanceof Container)
                text.append(labels((Container) child));
        }
        return text.toString();
    }

    @Test
    public void viewerExampleShowsTheLicenceErrorOnOpening() throws Exception {
        ViewerExample.main(new String[] { pdf.getPath() });
        Dialog error = null;
        // Up to 600 passes with a 100 ms sleep after each, about a minute in all; the loop ends as
        // soon as a matching dialog is found.
        for (int i = 0; i < 600 && error == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && labels(w).contains("licence"))
                    error = (Dialog) w;
        assertNotNull("the licence error is shown", error);
        // Closes every window, the error dialog included, so none stays open after the test.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    @Test
    public void silentPrintRefusesEachDocumentAndReportsThePrinter() throws Exception {
        final Map<String, String> parameters = new HashMap<String, String>();
        // The same file twice, each URI in its own brackets, so the applet handles two documents.
        parameters.put("DOC_LIST", "[" + pdf.toURI() + "][" + pdf.toURI() + "]");
        parameters.put("PRINTER_NAME", "PDF");
        parameters.put("SINGLE_PRINT_JOB", "false");
        parameters.put("LICENSE_KEY", "page-key");
        final List<String> shown = new ArrayList<String>();
        final StringBuilder log = new StringBuilder();
        // Overriding showMessage and debug keeps the user messages and the debug output apart, so
        // each can be checked on its own.
        SilentPrintFromWebBrowser applet = new SilentPrintFromWebBrowser() {
            public void showMessage(String message) {
                shown.add(message);
            }

            public void debug(String message) {
                log.append(message).append('\n');
            }
        };
        applet.setStub(new AppletStub() {
            public String getParameter(String name) {
                return parameters.get(name);
            }

            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return null;
            }

            public URL getCodeBase() {
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet.init();
        applet.start();
        // The LICENSE_KEY parameter is expected to reach SmartJPrint unchanged.
        assertTrue("the key is handed on", "page-key".equals(SmartJPrint.getLicenseKey()));
        // Splitting on the exception name gives more than two parts only if the name appears at
        // least twice, once per document.
        assertTrue(log.toString(), log.toString().split("AtLicenseException").length > 2);
        // Exactly three messages: the first ends with a page total of 0, and the third names the
        // printer given as PRINTER_NAME.
        assertTrue(shown.toString(), shown.size() == 3 && shown.get(0).endsWith("[total pages: 0]"));
        assertTrue(shown.toString(), shown.get(2).equals("Printed to: \"PDF\""));
    }
}
