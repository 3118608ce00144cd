package com.selnorio.common.report.printer;

import com.selnorio.common.doc.DocEvent;
import com.selnorio.common.doc.DocListener;
import com.selnorio.common.doc.DocListenerManager;
import com.selnorio.common.exception.AtException;
import com.selnorio.common.object.PasswordProvider;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.swing.StandardPapers;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.URL;
import java.net.UnknownHostException;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

/**
 * Abstract class for Printer sub-classes
 * 
 */

public abstract class AbstractPrinter implements Serializable
{
    /** Page scaling options */
    public static final int PAGE_SCALING_NONE = 10;
    /**
     * The only accepted scaling values are 10, 11 and 12; setPageScaling rejects anything else.
     */
    public static final int PAGE_SCALING_FIT_TO_PRINTABLE_AREA = 11;
    public static final int PAGE_SCALING_SHRINK_TO_PRINTABLE_AREA = 12;
    
    /** The number of copies to be printed */
    protected int copies = 1;
    
    /** Collation option */
    protected boolean collate = false;

    /** The user defined print job name. */
    protected String jobName = AtCommonResource.MESSAGE_RESOURCE.getText("SELNORIO_PRINT_JOB");
    
    /** The zoom factor, default is 100% */
    protected double zoom = 1.0;
    
    /** use antialiased to print or not, default is true */
    protected boolean antiAliased = true;
    
    /** The print attributes for printing request */
    protected PrintRequestAttributeSet pAttrs;

    /** The DocListenerManager */
    private DocListenerManager docListenerManager = new DocListenerManager();
    
    
    /** Whether to choose paper source tray by page size or not */
    protected boolean choosePaperSourceByPageSize = false;
    
    /** 
     *  Set to true if printer's printable area is to be considered.
     *  The default is true. When false, the actual user's defined
     *  Paper size (rather than the print printable area) will be
     *  use for printing. (e.g. if define Paper size is 8.5 x 11,
     *  and the printer's printable area is a bit smaller than 8.5 x 11,
     *  the defined Paper size takes precedence)
     */
    protected boolean usePrinterMargins = true;

    /** Whether to perform font substitution or not, default value is true */
    protected boolean substituteFont = true;
    
    /** The print quality for this printer.  Default is PrintQuality.HIGH */
    protected PrintQuality printQuality = PrintQuality.HIGH;
    
    /** The Sides to print for this printer.  Default is Sides.ONE_SIDED  */
    protected Sides sideToPrint = Sides.ONE_SIDED;

    /** The {@link PasswordProvider} for this printer instance */
    protected PasswordProvider passwordProvider;
    
    /** The page scaling option. Default is set to PAGE_SCALING_NONE */
    protected int pageScaling = PAGE_SCALING_NONE;
    
    /** 
     * Whether we try to rotate the page to fit to the print page, and
     * then centered it. Default is true
     */
    protected boolean autoRotateAndCenter = true;
    
    /** The user defined PageFormat */
    protected PageFormat defaultOutputPageFormat;

    /**
     * @see PrintService
     */
    protected PrintService printService;
    
    /**
     * @see DocPrintJob
     */
    protected DocPrintJob docPrintJob;  
    
    /**
     * Starts at 1. It is copied together with the other error fields by copyAttributes.
     */
    private int errorType = 1;
    
    /** Error flag and message */    
    private boolean hasError = false;
    /**
     * Starts empty rather than null, so getErrorMessage returns non-null until it is set.
     */
    private String errorMessage = "";
    private Throwable exception;    // Saved a copy of Throwable
    
    /* The last printer job used for print */
    protected static PrinterJob lastPrinterJob;
    

    
    
    /**
     * AbstractPrinter abstract class
     */
    public AbstractPrinter() {
    }

    //-------------------------------------------------------------------------
    //        Default functions, to be implemented by subclasses
    //-------------------------------------------------------------------------
    /**
     * This must be implemented by sub-class
     * @return Pageable
     */    
    public abstract Pageable getPageable(Object obj) throws AtException;
    
    /**
     * Closes this Printer instance
     */    
    public abstract void close();
    
    //-------------------------------------------------------------------------
    //        Getters and Setters
    //------------------------------------------------------------------------- 
    /**
     * Returns the default page format for user choice
     * @return PageFormat The default PageFormat
     */
    public PageFormat getDefaultPageFormat() {
        // Created lazily on first call and cached: 612 x 792 points, which is 8.5 x 11 inches at
        // 72 points per inch. The imageable area covers the whole sheet, so there are no margins.
        // The same mutable instance is returned on later calls.
        if (defaultOutputPageFormat == null) {
            PageFormat pf = new PageFormat();
            Paper paper = new Paper();
            paper.setSize(612, 792);
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            pf.setPaper(paper);
            defaultOutputPageFormat = pf;
        }
        return defaultOutputPageFormat;
    }

    /**
     * Null is accepted; the next getDefaultPageFormat call then builds the letter-size default
     * again.
     */
    public void setDefaultPageFormat(PageFormat pf) {
        defaultOutputPageFormat = pf;
    }
    
    /**
     * Returns the PasswordProvider for this instance
     * @return PasswordProvider The PasswordProvider for this instance
     */
    public PasswordProvider getPasswordProvider() {
        return this.passwordProvider;
    }

    /**
     * Sets the PasswordProvider for this instance
     * @param pwdProvider The PasswordProvider to set
     */
    public void setPasswordProvider(PasswordProvider pwdProvider) {
        this.passwordProvider = pwdProvider;
    }
    
    /**
     * Getter method
     * @return DocPrintJob docPrintJob
     */
    public DocPrintJob getDocPrintJob() {
        return this.docPrintJob;
    }

    /**
     * Setter method
     * @param docPrintJob javax.print.DocPrintJob
     */
    public void setDocPrintJob(DocPrintJob docPrintJob) {
        this.docPrintJob = docPrintJob;
    }

    /**
     * Getter method
     * @return PrintService
     */
    public PrintService getPrintService() {
        return this.printService;
    }

    /**
     * Setter method
     * @param printService javax.print.PrintService
     */
    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }
    //-------------------------------------------------------------------------
    //               Attributes and methods
    //------------------------------------------------------------------------- 
    
    /**
     * Copies all this Printer attributes to the target Printer
     * @param printer The print instance to receive all this attributes
     */
    protected void copyAttributes(AbstractPrinter printer) {   
        // Copies settings to the target. pAttrs and the listener manager are shared by reference,
        // not duplicated. The print service, print job, password provider and default page format
        // are not copied.
        printer.pageScaling = this.pageScaling;
        printer.autoRotateAndCenter = this.autoRotateAndCenter;
        printer.copies = this.copies;
        printer.collate = this.collate;
        printer.jobName = this.jobName;
        
        printer.zoom = this.zoom;
        printer.antiAliased = this.antiAliased;
        printer.pAttrs = this.pAttrs;
        
        // Both printers now notify the same listeners; adding or removing a listener on either
        // affects both.
        printer.docListenerManager = this.docListenerManager;
        
        printer.choosePaperSourceByPageSize = this.choosePaperSourceByPageSize;
        printer.usePrinterMargins = this.usePrinterMargins;

        printer.substituteFont = this.substituteFont;
        
        printer.printQuality = this.printQuality; 
        printer.sideToPrint = this.sideToPrint;
        
        printer.hasError = this.hasError;
        printer.errorType = this.errorType;
        printer.errorMessage = this.errorMessage;
        printer.exception = this.exception;
    }
    
    /**
     * Set the page scaling method 
     * @param pageScaling The page scaling method
     */
    public void setPageScaling(int pageScaling) {
        // Unknown values throw instead of being ignored, so pageScaling always holds one of the
        // three constants.
        if (pageScaling == PAGE_SCALING_NONE
                || pageScaling == PAGE_SCALING_FIT_TO_PRINTABLE_AREA
                || pageScaling == PAGE_SCALING_SHRINK_TO_PRINTABLE_AREA) {
            this.pageScaling = pageScaling;
        }
        else {
            throw new RuntimeException("Not a valid page scaling option \"" +
                    pageScaling + "\".");
        }
    }
    
    /**
     * Get the Page Scaling method
     * @return int The page scaling method
     */
    public int getPageScaling() {
        return this.pageScaling;
    }
    
    
    /**
     * Rotate the page if appropriate and centered page to fix the page
     * @param autoExpand the auto rotate and center flag
     */
    public void setAutoRotateAndCenter(boolean autoExpand) {
        this.autoRotateAndCenter = autoExpand;
    }
    
    /**
     * @return boolean true if expand page, false otherwise
     */
    public boolean isAutoRotateAndCenter() {
        return this.autoRotateAndCenter;
    }

    /**
     * Helper method to reset the page scaling option 
     * @param fitToPageWidth
     */
    protected void resetPageScaling(boolean fitToPageWidth) {
        // Passing false selects NONE, which also clears a previous shrink-to-area choice.
        if (fitToPageWidth) {
            this.setPageScaling(PAGE_SCALING_FIT_TO_PRINTABLE_AREA);
        }
        else {
            this.setPageScaling(PAGE_SCALING_NONE);
        }
    }



    /**
     * Validates the source before loading to print
     * @param source	The source to be printed
     */
    public static void validateSource(Object source) throws AtException {
        // Null is reported as NullPointerException, not AtException. Only String, URL, File and
        // byte[] pass.
        if (source == null) {
            throw new NullPointerException("Null data source.");
        }
        else if (source instanceof String) {
            try {
                // A String must be accepted by AtCommonUtil.getURL. Any Throwable from it is
                // logged and rethrown wrapped in AtException.
                AtCommonUtil.getURL((String) source);
            }
            catch (Throwable t) {
                AtDebug.debug("ERROR: Invalid data source (found: \"" +
                        source + "\").");
                throw new AtException(t);
            }
        }
        else if (source instanceof URL || source instanceof File || source instanceof byte[]) {
        	// These type of data source are supported
        }
        else {
        	throw new AtException("Unknown data source. Must be one of: java.net.URL, java.io.File, String (local file), or byte[] data");
        }
    }
    /**
     * Creates a more meaningful error message
     * @param t the Throwable
     * @return String the error message
     */
    protected String populateErrorMessage(Throwable t) {
        String errMsg = "";
        // Only these two exception types get a rewritten message.
        if (t instanceof UnknownHostException) {
            errMsg = "Unknown host name \"" + t.getMessage() + 
            "\". \nCheck internet connection.";
        }
        else if (t instanceof FileNotFoundException) {
            String exceptionMsg = t.getMessage();
            errMsg = "The page cannot be found: " + exceptionMsg;
        }
        else {
            // The message may be null, so callers can receive null.
            errMsg = t.getMessage();
        }
        return errMsg;
    }
    
    /**
     * Returns the PrintRequestAttributeSet using in document printing. 
     * If the invoker of this method does not provide a set 
     * initially a new set is created. If the invoker has not set quality 
     * of service, the default for printing is HIGH.  
     * @param pSet The base PrintRequestAttributeSet
     * @return PrintRequestAttributeSet the modified 
     * PrintRequestAttributeSet object
     */
    protected PrintRequestAttributeSet getModifiedPrintAttributeSet(PrintRequestAttributeSet pSet) {
        // Always builds a fresh set; the caller's set is read but never modified.
        PrintRequestAttributeSet attrSet = new HashPrintRequestAttributeSet();

        PrintQuality doQuality = this.getPrintQuality();
        Sides doSides = this.getSideToPrint();
        
        // Without a caller set, only this printer's quality and sides go in, each defaulting to
        // HIGH and ONE_SIDED if null.
        if (pSet == null) {
            doQuality = (doQuality != null) ? doQuality : PrintQuality.HIGH;
            attrSet.add(doQuality);
            doSides = (doSides != null) ? doSides : Sides.ONE_SIDED;
            attrSet.add(doSides);
            
            return attrSet;
        }

        // The loop below adds every caller attribute after this, and a print attribute set keeps
        // one value per category. So for a category present in pSet, the caller's value is the one
        // kept. Categories absent from pSet get this printer's value.
        if (!pSet.containsKey(PrintQuality.HIGH.getCategory())) {
            doQuality = (doQuality != null) ? doQuality : PrintQuality.HIGH;
            attrSet.add(doQuality);
        }

        // Sides.DUPLEX.getCategory() is the Sides category, so any Sides value in pSet matches,
        // not only DUPLEX.
        if (!pSet.containsKey(Sides.DUPLEX.getCategory())){
            doSides = (doSides != null) ? doSides : Sides.ONE_SIDED;
            attrSet.add(doSides);
        }
        Attribute[] attrs = pSet.toArray();
        for (int i = 0; attrs != null && i < attrs.length; i++) {
            attrSet.add(attrs[i]);
        }
        
        return attrSet;    
    }
    
    /**
     * Sets the PrintQuality for this printer for printing.
     * If null is passed in an IllegalArgumentException is thrown.
     * @param quality The PrintQuality to set
     * @see PrintQuality
     */
    public void setPrintQuality(PrintQuality quality) {
        // Null is rejected here, but the field is protected, so getModifiedPrintAttributeSet still
        // guards against null.
        if (quality == null) {
            throw new IllegalArgumentException("Null - PrintQuality is " +
                    "not allowed.");
        }
        
        this.printQuality = quality;
    }
    
    /**
     * Returns this printer PrintQuality
     * @return PrintQuality the PrintQuality for this printer
     */
    public PrintQuality getPrintQuality() {
        return this.printQuality;
    }
    
    /**
     * Sets the Sides for this printer for printing. 
     * This Printer instance allows you to set the sides print option to one
     * of the following:
     * <ul>
     * <li> one-sided: Sides.ONE_SIDED </li>
     * <li> two-sided long edge: Sides.TWO_SIDED_LONG_EDGE </li>
     * <li> two-sided short edge: Sides.TWO_SIDED_SHORT_EDGE </li>
     * <li> two-sides: Sides.DUPLEX </li>
     * </ul>
     * If null is passed in an IllegalArgumentException is thrown.
     * @param side The Sides to set
     * @see Sides
     */
    public void setSideToPrint(Sides side) {
        if (side == null) {
            throw new IllegalArgumentException("Null Sides is not allowed.");
        }
        this.sideToPrint = side;
    }

    /**
     * Returns this printer Sides option for printing
     * @return Sides the Sides print option
     */
    public Sides getSideToPrint() {
        return this.sideToPrint;
    }
    
    /**
     * Indicates whether substitution font is used for printing when a specific
     * font is not found in the system.
     * @return boolean True if a font substitution is done, false otherwise
     */
    
    public boolean isSubstituteFont() {
        return this.substituteFont;
    }
    
    /**
     * Sets whether substitution font is used for printing when a specific
     * font is not found in the system.
     * @param substitute The substitution flag
     */
    public void setSubstituteFont(boolean substitute) {
        this.substituteFont = substitute;
    }

    /**
     * Returns the DocListenerManager
     * @return DocListenerManager The DocListenerManager instance
     */
    protected DocListenerManager getDocListenerManager() {
        return this.docListenerManager;
    }

    /**
     * Adds a DocListener
     * @param listener DocListener
     */
    public void addDocListener(DocListener listener) {
        this.docListenerManager.addDocListener(listener);   
    }

    /**
     * Removes a DocListener
     * @param listener DocListener
     */
    public void removeDocListener(DocListener listener) {
        this.docListenerManager.removeDocListener(listener);
    }

    /**
     * Removes all DocListeners
     */
    public void removeAllDocListeners() {
        this.docListenerManager.removeAllDocListeners();
    }


    /**
     * Count the number of DocListener has been registered 
     * @return int The number of DocListener
     */   
    public int getDocListenerCount() {
        return this.docListenerManager.getDocListenerCount();
    }
  
    /**
     * Returns a list of the registered DocListener.
     * @return DocListener[] The registered DocListener
     */       
    public DocListener[] getDocListeners() {
        return this.docListenerManager.getDocListeners();
    }

    /**
     * Notifies number of pages to the registered DocListener(s)
     * @param pageCount The number of pages
     * @param eventObject the AbstractPage or Pageable object
     */
    protected void notifyPageCount(int pageCount, Object eventObject) {
        // The event has a null source. The page count and the page or Pageable travel as its
        // payload.
        DocEvent docEvent = new DocEvent(null, 4,
                pageCount, eventObject);
        this.docListenerManager.notifyDocListeners(docEvent); 
    }


    /**
     * Notifies the registered DocListeners that the given page
     * has been loaded.  
     * @param ap The AbstractPage that has been loaded completely
     */
    protected void notifyPageLoaded(AbstractPage ap) {
        // ap must not be null; its page index is read before any event is built.
        int pageIndex = ap.getPageIndex();
        DocEvent docEvent = new DocEvent(null, 1,
                pageIndex, ap);
        
        // Notifies the DocListener(s) about the page loaded event
        this.docListenerManager.notifyDocListeners(docEvent); 
    }    


    /**
     * Notifies the registered DocListeners that all pages of the given 
     * Pageable have been loaded.  
     * @param pj The Pageable that has been loaded completely
     */
    protected void notifyDocumentLoaded(Pageable pj) {
        // A null Pageable sends no event at all.
        if (pj != null) {
            DocEvent docEvent = new DocEvent(null, 25,
                    pj.getNumberOfPages(), pj);
            
            // Notifies the DocListener(s) about the page loaded event
    		this.docListenerManager.notifyDocListeners(docEvent); 
        }
    } 


    /**
     * Notifies the registered DocListener(s) about the given DocEvent
     * @param evt The DocEvent
     */
    public void notifyEvent(DocEvent evt) {
        this.docListenerManager.notifyDocListeners(evt); 
    }
    
    
    /**
     * Gets whether we choose paper source tray based on page size
     * @return boolean The choose paper source flag
     */
    public boolean isChoosePaperSourceByPageSize() {
        return this.choosePaperSourceByPageSize;
    }
    
    /**
     * Sets the flag indicating whether we use the default's paper source
     * tray only (thus ignoring the actual paper size) or using the size
     * of the default Paper to get the most "matching" source tray 
     * @param use
     */
    public void setChoosePaperSourceByPageSize(boolean use) {
        this.choosePaperSourceByPageSize = use;
    }

    
    /**
     * Set the PrintRequestAttributeSet used in printing documents.
     * @param pAttrs  the PrintRequestAttributeSet used in printing
     * @see PrintRequestAttributeSet
     */
    public void setPrintRequestAttributeSet(PrintRequestAttributeSet pAttrs) {
        this.pAttrs = pAttrs;
    }

    
    /**
     * Get the PrintRequestAttributeSet
     * @return The PrintRequestAttributeSet
     */
    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return this.pAttrs;
    }
    
    /**
     * Set the anti-aliasing setting for printing
     * @param antiAliasing
     */
    public void applyAntialiasing(boolean antiAliasing) {
        this.antiAliased = antiAliasing;
    }
    
    
    /**
     * Returns true is antialiasing is used for printing; false otherwise
     * @return boolean antiAliased
     */
    public boolean isAntialiased() {
        return this.antiAliased;
    }
    
    /**
     * Set the zoom of the printing
     * @param percent  in percentage
     */
    public void setZoomPercent(double percent) {
        // Stored as a factor. Example: 150 gives 1.5; the float literal is widened to double.
        this.zoom = percent/100f;
    }


    /**
     * Get the zoom of the printing
     * @return the zoom factor
     */
    public double getZoom() {
        return this.zoom;
    }

    /**
     * Get the zoom in percent
     * @return the zoom in percent
     */
    public double getZoomPercent() {
        // Inverse of setZoomPercent: a factor of 1.5 reads back as 150.
        return this.zoom*100f;
    }

    /**
     * Get the number of copies for printing
     */
    public int getCopies() {
        return this.copies;
    }
    
    /**
     * Set the number of copies to be printed.
     * @param copies  the number of copies
     */
    public void setCopies(int copies) {
        // Not validated; zero or negative counts are stored as given.
        this.copies = copies;
    } 
  
    
    /**
     * Sets the collate option for this printer
     * @param bool the collate option
     */
    public void setCollate(boolean bool) {
        this.collate = bool;
    }

   /**
    * @return boolean the collate option
    */
   public boolean isCollate() {
       return this.collate;
   }   
    
    
    /**
     * Sets the job name used for this print request
     * @param jobName The job name
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }


    /**
     * @return String The job name
     */
    public String getJobName() {
        return this.jobName;
    }


    /**
     * Returns whether printer margins are taken into account in printing
     * @return boolean usePrinterMargins The usePrinterMargins flag
     */
    public boolean isUsePrinterMargins() {
        return this.usePrinterMargins;
    }

    /**
     * Sets whether printer margins are taken into account in printing.
     * @param use The usePrinterMargins flag
     */
    public void setUsePrinterMargins(boolean use) {
        this.usePrinterMargins = use;
    }

    /**
     * Sets the fit to page width option
     * @param fitToPageWidth the fit to page width flag
     */
    public void setFitToPageWidth(boolean fitToPageWidth) {
        resetPageScaling(fitToPageWidth);
    }
    
    /**
     * Indicates if page width is to be fit to paper
     * @return boolean the fitToPageWidth flag
     */
    public boolean isFitToPageWidth() {
        // Only FIT_TO_PRINTABLE_AREA counts; the shrink mode reports false.
        if (getPageScaling() == PAGE_SCALING_FIT_TO_PRINTABLE_AREA) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets hasError flag
     * @param bool The error flag
     */
    public void setHasError(boolean bool){
        // Independent of the message, type and exception fields; each must be set separately.
        this.hasError = bool; 
    }
    
    /**
     * Returns true if error exists.  Default is false.
     * @return boolean The error flag
     */
    public boolean hasError() {
        return this.hasError;
    }
    
    
    /**
     * Returns the error message
     * @return String The error message
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }
        
    
    /**
     * Sets the error message
     * @param msg The error message
     */
    public void setErrorMessage(String msg) {
        this.errorMessage = msg;
    }
    
    /**
     * Saves the error Throwable
     * @param exception
     */
    public void setException(Throwable exception) {
        this.exception = exception;
    }
    
    public Throwable getException() {
        return this.exception;
    }
    
    /**
     * @return int	Returns the error type
     */
    public int getErrorType() {
    	return this.errorType;
    }
    
    
    /**
     * Sets the error type
     * @param type
     */
    public void setErrorType(int type) {
    	this.errorType = type;
    }
    //-------------------------------------------------------------------------
    //                 Static helper methods
    //------------------------------------------------------------------------- 
    /**
     * Gets a PageFormat by the page size (print printable size)
     * @param printableArea The Rectangle2D representing the print page
     * @return PageFormat the created PageFormat
     */
    public static final PageFormat getPaperSourceByPageSize(Rectangle2D printableArea) {
        // Null input returns null without logging.
        if (printableArea == null) {
            return null;
        }
        AtDebug.debug("getPaperSourceByPageSize() " +
                "printableArea=" + printableArea);
        
        int orientation = PageFormat.PORTRAIT;
        // A wider-than-tall area selects landscape. A square area stays portrait.
        if (printableArea.getWidth() > printableArea.getHeight()) {
        	orientation = PageFormat.LANDSCAPE;
        }
        
        
		// Returns null when no standard paper matches; callers must handle a null result.
		PageFormat newPageFormat = StandardPapers.getMatchedPageFormat(
				printableArea, 1.0, 1.0,
			orientation);
        if (newPageFormat != null) {
        	AtDebug.debug("Got matched PageFormat: " + 
                    AtCommonUtil.getDebugString(newPageFormat));
        }
        else {
        	double pageWidth = printableArea.getWidth();
        	double pageHeight = printableArea.getHeight();
        	String pageSize = "(" + pageWidth + "," + pageHeight + ")";
        	AtDebug.debug("WARNING: Auto match failed to find a PageFormat for page size " + 
        			pageSize);
        }
       
        return newPageFormat;
    }
    
    
    /**
     * Gets a new PageFormat validated by the printer
     * @param job The PrinterJob to perform the validation
     * @param pf The PageFormat to be validated
     * @return PageFormat The validated PageFormat
     */
    public static final PageFormat getPrinterValidatedPageFormat(PrinterJob job, 
            PageFormat pf, boolean doValidation) {
        // The static field is shared by all printers and is overwritten on every call, even with a
        // null job, before any check.
        lastPrinterJob = job;
        
        // Without a job or a format, the input is returned as is.
        if (job == null || pf == null) {
            return pf;
        }
        
        PageFormat newPF = pf;
        if (doValidation) {
            String oldDebugString = AtCommonUtil.getDebugString(pf);
            // PrinterJob.validatePage returns a clone adjusted to the printer; pf itself is left
            // unchanged.
            newPF = job.validatePage(pf);
            String newDebugString = AtCommonUtil.getDebugString(newPF);
            AtDebug.debug("Got printer validated PageFormat");
            AtDebug.debug("Original " + oldDebugString);
            AtDebug.debug("New " + newDebugString);
        }
        return newPF;
    }    
}
