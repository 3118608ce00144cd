/*
 * An applet that reads its page parameters in start(), turns each into a print setting with a
 * default when the parameter is absent or unrecognised, and hands the whole set to a print thread
 * built by a subclass. The constructor fixes Letter as the default paper and init() only paints
 * the content pane white. start() then converts the default paper to pixel sizes, sets debug mode,
 * and passes LICENSE_KEY to the subclass. It then parses DOC_LIST and stops early when no document
 * is listed. showMessage reports problems to the hosting page through a script URL.
 */
package com.selnorio.common.swing;

import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.SystemColor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JApplet;
import javax.swing.SwingUtilities;

abstract public class AbstractSilentPrintFromWebBrowser extends JApplet {
    protected MediaSizeName defaultPaper = null;
    /**
     * unit is pixel
     */
    protected int defaultTopMargin = 72;
    /**
     * unit is pixel
     */    
    protected int defaultLeftMargin = 72;
    /**
     * unit is pixel
     */    
    protected int defaultBottomMargin = 72;
    /**
     * unit is pixel
     */    
    protected int defaultRightMargin = 72;

    protected boolean debug = false;
    
    /**
     * Filled only by start() from defaultPaper, so both stay 0.0 until start() has run with a
     * non-null paper.
     */
    private double defaultPaperWidth;
    private double defaultPaperHeight;

	public AbstractSilentPrintFromWebBrowser() {
		setBackground(SystemColor.white);
        // Letter stays the paper that start() converts to pixel sizes unless setDefaultPaper
        // replaces it before start() runs.
        defaultPaper = MediaSizeName.NA_LETTER;		
	}
	
	public void init() {
	    getContentPane().setBackground(SystemColor.white);
	}
	
    public int getDefaultTopMargin() {
        return defaultTopMargin;
    }
    
    public void setDefaultTopMargin(int defaultTopMargin) {
        this.defaultTopMargin = defaultTopMargin;
    }
    
    public int getDefaultLeftMargin() {
        return defaultLeftMargin;
    }
    
    public void setDefaultLeftMargin(int defaultLeftMargin) {
        this.defaultLeftMargin = defaultLeftMargin;
    }
    
    public int getDefaultBottomMargin() {
        return defaultBottomMargin;
    }
    
    public void setDefaultBottomMargin(int defaultBottomMargin) {
        this.defaultBottomMargin = defaultBottomMargin;
    }
    
    public int getDefaultRightMargin() {
        return defaultRightMargin;
    }
    
    public void setDefaultRightMargin(int defaultRightMargin) {
        this.defaultRightMargin = defaultRightMargin;
    }
    
    public MediaSizeName getDefaultPaper() {
        return defaultPaper;
    }
    
    public void setDefaultPaper(MediaSizeName defaultPaper) {
        this.defaultPaper = defaultPaper;
    }
    
    /**
     * start() calls this before the document list is checked, passing the LICENSE_KEY parameter as
     * is, which is null when the page omits it.
     */
    abstract public void setLicenseKey(String key);
    
    public double getDefaultPaperWidth() {
    	return defaultPaperWidth;
    }
    
    public double getDefaultPaperHeight() {
    	return defaultPaperHeight;
    }

	public void start() {
		// With a null paper the pixel sizes keep their earlier values, which are 0.0 on the first
		// start.
		if (defaultPaper != null) {
			AtMediaSizeObject mediaSizeObject = new AtMediaSizeObject(defaultPaper);
			defaultPaperWidth = mediaSizeObject.getMediaWidthPixel();
			defaultPaperHeight = mediaSizeObject.getMediaHeightPixel();
		}
	
		// Reset on every start, so debug output depends only on the current DEBUG parameter, which
		// must equal "true" ignoring case.
		debug = false;		
        String debugFlag = getParameter("DEBUG");
        if (debugFlag != null && debugFlag.equalsIgnoreCase("true")) {
        	debug = true;
        }
	
        if (debug) {
            // turn on library debug mode
            try
            {
                System.setProperty("SMARTJ_DEBUG", "true");
                AtDebug.resetDebug();
            }
            catch(Throwable t)
            {}
        }		
        
        debug("start() -- params parsing.");
		String licenseKey = getParameter("LICENSE_KEY");
		setLicenseKey(licenseKey);
		
		// list of documents to print as arguments
		Vector docList = new Vector(); // for URL string
		String docListStr = getParameter("DOC_LIST");
		// DOC_LIST holds document strings in square brackets; "[a.pdf][ b.pdf ]" yields "a.pdf"
		// and "b.pdf" after trimming.
		StringTokenizer st = new StringTokenizer(docListStr, "[]");
		while (st.hasMoreTokens()) {
			String doc = st.nextToken();
			docList.add(doc.trim());
		}
		// With no documents, the message goes to the debug log and the page, and no other
		// parameter is read.
		if (docList.size() <= 0) {
			String str = AtCommonResource.MESSAGE_RESOURCE.getText("NO_DOCUMENTS_TO_PRINT");
			debug(str);
			showMessage(str);
			return;
		}
		
        String printerName = getParameter("PRINTER_NAME");
        boolean printerNameSubstringMatch = false;
        String printerNameSubstringMatchFlag = getParameter("PRINTER_NAME_SUBSTRING_MATCH");
        if (printerNameSubstringMatchFlag != null && printerNameSubstringMatchFlag.equalsIgnoreCase("true")) {
        	printerNameSubstringMatch = true;
        }
        // Substring matching needs a printer name, so a missing, empty or single-space
        // PRINTER_NAME turns it off even when the flag says true.
        if (printerName == null 
        		|| printerName.equalsIgnoreCase("")
        		|| printerName.equalsIgnoreCase(" ")) {
        	printerNameSubstringMatch = false;
        }

        String paper = getParameter("PAPER");
        if (paper == null) {
        	// The default paper is given as a (width, height) pair in the same text form the PAPER
        	// parameter uses.
        	paper = "(612, 792)";
        }		
		
        // Scaling codes: 11 for FIT_TO_PRINTABLE_AREA and for a missing or unrecognised value, 12
        // for SHRINK_TO_PRINTABLE_AREA, 10 for NONE.
        int pageScalingMode = 11;
        String pageScaling = getParameter("PAGE_SCALING");
        if (pageScaling != null && pageScaling.equalsIgnoreCase("FIT_TO_PRINTABLE_AREA")) {
        	pageScalingMode = 11;
        } else if (pageScaling != null && pageScaling.equalsIgnoreCase("SHRINK_TO_PRINTABLE_AREA")) {
        	pageScalingMode = 12;
        } else if (pageScaling != null && pageScaling.equalsIgnoreCase("NONE")) {
        		pageScalingMode = 10;
        }        
        
        boolean autoRotateAndCenterFlag = true;
        String autoRotateAndCenter = getParameter("AUTO_ROTATE_AND_CENTER");
        if (autoRotateAndCenter != null && autoRotateAndCenter.equalsIgnoreCase("false")) {
        	autoRotateAndCenterFlag = false;
        }        
        
        boolean autoMatchPaperFlag = true;
        String autoMatchPaper = getParameter("AUTO_MATCH_PAPER");
        if (autoMatchPaper != null && autoMatchPaper.equalsIgnoreCase("false")) {
        	autoMatchPaperFlag = false;
        }          
        
        boolean isUsePrinterMargins = true;        
        String prmFlag = getParameter("IS_USE_PRINTER_MARGINS");
        if (prmFlag != null && prmFlag.equalsIgnoreCase("false")) {
        	isUsePrinterMargins = false;
        }        
        
        // A missing or non-numeric COPIES makes parseInt throw, so copies stays 1; "3" gives 3,
        // and any parsed number is passed on unchecked.
        int copies = 1;
        String copiesStr = getParameter("COPIES");
        try {        	
        	copies = Integer.parseInt(copiesStr);
        } catch (Throwable t) {
        	
        }        

        boolean collate = true;
        String collateStr = getParameter("COLLATE_COPIES");
        if (collateStr != null && collateStr.equalsIgnoreCase("false")) {
        	collate = false;
        }	        
        
        String jobName = getParameter("JOB_NAME");
        if (jobName == null) {
        	jobName = AtCommonResource.MESSAGE_RESOURCE.getText("SELNORIO_PRINT_JOB");
        }
        
        boolean showPrintDialog = false;
        String showPrintDialogStr = getParameter("SHOW_PRINT_DIALOG");
        if (showPrintDialogStr != null && showPrintDialogStr.equalsIgnoreCase("true")) {
        	showPrintDialog = true;
        }        
        
        boolean singlePrintJob = true;
        String singlePrintJobStr = getParameter("SINGLE_PRINT_JOB");
        if (singlePrintJobStr != null && singlePrintJobStr.equalsIgnoreCase("false")) {
        	singlePrintJob = false;
        }          
        
        boolean showPrintErrorDialog = false;
        String showPrintErrorDialogStr = getParameter("SHOW_PRINT_ERROR_DIALOG");
        if (showPrintErrorDialogStr != null && showPrintErrorDialogStr.equalsIgnoreCase("true")) {
        	showPrintErrorDialog = true;
        }           

        // A missing PASSWORD becomes an empty string, while the URL authentication id and password
        // stay null when absent.
        String defaultPassword = getParameter("PASSWORD");
        if (defaultPassword == null) {
            defaultPassword = "";
        }        
        
        String urlAuthId = getParameter("URL_AUTH_ID");
        String urlAuthPassword = getParameter("URL_AUTH_PASSWORD");        
        
        // PRINT_QUALITY and SIDE_TO_PRINT are passed on verbatim; only their absence selects HIGH
        // and ONE_SIDED.
        String printQuality = "HIGH";
        String printQualityStr = getParameter("PRINT_QUALITY");
        if (printQualityStr != null) {
            printQuality = printQualityStr;    
        }

        String sideToPrint = "ONE_SIDED";
        String sideToPrintStr = getParameter("SIDE_TO_PRINT");
        if (sideToPrintStr != null) {
            sideToPrint = sideToPrintStr;
        }     
        
        boolean statusUpdateEnabled = true;
		String statusUpdateStr = getParameter("STATUS_UPDATE_ENABLED");
		if (statusUpdateStr != null && statusUpdateStr.equalsIgnoreCase("false")) {
			statusUpdateEnabled = false;
		}	        
        
        // parent component for print dialogs
        Container parent = SwingUtilities.windowForComponent(this);
        // windowForComponent returns null when the applet has no enclosing window, so the applet
        // itself becomes the dialog parent.
        if (parent == null) {
        	parent = this;
        }
        
        AbstractBrowserPrintThread t = createSilentPrintThread(this, showPrintDialog, pageScalingMode, autoRotateAndCenterFlag, autoMatchPaperFlag
        	, singlePrintJob, collate, copies, docList, jobName, printerName, printerNameSubstringMatch, paper, showPrintErrorDialog, isUsePrinterMargins, defaultPassword, urlAuthId, urlAuthPassword, printQuality, sideToPrint, statusUpdateEnabled, parent);
        // run() is called directly, so printing happens on the thread that called start() and
        // start() returns only when the thread's work ends.
        t.run();		
		
	}
	
    protected abstract AbstractBrowserPrintThread createSilentPrintThread(AbstractSilentPrintFromWebBrowser applet, boolean showPrintDialog
        , int pageScalingMode, boolean autoRotateAndCenterFlag
        , boolean autoMatchPaperFlag, boolean singlePrintJob
        , boolean collate, int copies
        , Vector docList
        , String jobName, String printerName
        , boolean printerNameSubstringMatch, String paper, boolean showPrintErrorDialog
        , boolean isUsePrinterMargins, String defaultPassword, String urlAuthId, String urlAuthPassword, String printQuality, String sideToPrint
        , boolean statusUpdateEnabled, Component parent);    	
    
    // JavaScripting
    public void showMessage(String message) {
        try {
            // Builds a javascript: URL that calls a showMessage function the hosting page must
            // define, with the message placed unchanged inside single quotes.
            String showMethod = "showMessage";
        	String urlStr = "javascript:"+showMethod+"('"+message+"')";
            URL url = new URL(urlStr);
            getAppletContext().showDocument(url);            
        } catch (MalformedURLException e) {
        	// A URL the platform rejects is only logged, so the page then shows nothing.
        	debug("ERROR: "+e.getMessage());
        }
    }     
    
    public void debug(String message) {
    	AtDebug.debug(message);
    }    
   
}
