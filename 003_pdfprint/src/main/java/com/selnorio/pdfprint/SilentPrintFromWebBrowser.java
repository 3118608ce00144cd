/*
 * Prints PDF documents from a web page without opening a viewer. Its only code of its own is a
 * licence-key setter and the factory method that makes the print thread a BrowserPrintThread.
 */
package com.selnorio.pdfprint;

import com.selnorio.common.SmartJPrint;
import com.selnorio.common.swing.AbstractBrowserPrintThread;
import com.selnorio.common.swing.AbstractSilentPrintFromWebBrowser;
import com.selnorio.pdfprint.printjob.BrowserPrintThread;

import java.awt.Component;
import java.util.Vector;

/**
 * The applet that prints the PDF documents of its DOC_LIST parameter, without a viewer, through
 * BrowserPrintThread.
 */
public class SilentPrintFromWebBrowser extends AbstractSilentPrintFromWebBrowser {

    /**
     * Hands the key to the static SmartJPrint.setLicenseKey; the applet keeps no copy of it.
     */
    public void setLicenseKey(String key) {
        SmartJPrint.setLicenseKey(key);
    }

    /**
     * Every argument reaches the BrowserPrintThread constructor unchanged and in the same order,
     * so a new print option must be added here, in the call below and in that constructor
     * together.
     */
    protected AbstractBrowserPrintThread createSilentPrintThread(AbstractSilentPrintFromWebBrowser applet, boolean showPrintDialog,
            int pageScalingMode, boolean autoRotateAndCenterFlag, boolean autoMatchPaperFlag, boolean singlePrintJob, boolean collate,
            int copies, Vector docList, String jobName, String printerName, boolean printerNameSubstringMatch, String paper,
            boolean showPrintErrorDialog, boolean isUsePrinterMargins, String defaultPassword, String urlAuthId, String urlAuthPassword,
            String printQuality, String sideToPrint, boolean statusUpdateEnabled, Component parent) {
        return new BrowserPrintThread(applet, showPrintDialog, pageScalingMode, autoRotateAndCenterFlag, autoMatchPaperFlag, singlePrintJob,
                collate, copies, docList, jobName, printerName, printerNameSubstringMatch, paper, showPrintErrorDialog, isUsePrinterMargins,
                defaultPassword, urlAuthId, urlAuthPassword, printQuality, sideToPrint, statusUpdateEnabled, parent);
    }
}
