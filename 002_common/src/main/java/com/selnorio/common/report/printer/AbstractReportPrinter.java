/*
 * Abstract base for report printers that keeps the page format, printer job, print service and
 * list of preview pages, and runs the printer and paper setup dialogs. Subclasses build the pages
 * through createPages and supply a Pageable through getPageable. toArray turns the stored pages
 * into an array for the preview frame. Every showPrintSetup overload passes to the inner
 * PrintSetup.showSetup, which shows the printer dialog or, when that is off and a page dialog is
 * asked for, the paper dialog, then copies the choices back through this class's setters and
 * pushes the job name and service to the PrinterJob.
 */
package com.selnorio.common.report.printer;

import com.selnorio.common.internal.PageHeaderFooterListener;
import com.selnorio.common.page.AbstractReportPage;
import com.selnorio.common.report.AtPreviewFrame;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.swing.AtMediaSizeObject;
import com.selnorio.common.swing.AtPrintDialog;
import com.selnorio.common.swing.PaperSelectionDialog;
import com.selnorio.common.swing.StandardPapers;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

public abstract class AbstractReportPrinter extends AbstractPrinter implements Serializable {

   //--- Report publishing
    protected String title = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_PREVIEW");
    public static final int PRINT = 1;
    public static final int PREVIEW = 2;
    public static final int MARGIN = 6;
    
    /**
     * Built by createPreviewWindow from the current preview pages; close() drops the reference.
     */
    protected AtPreviewFrame previewWindow; // Preview frame
    protected Book book = null; // For pageable support in printing.
    protected PageFormat pageFormat = new PageFormat(); // Paper & margin info
    protected PrinterJob printer = null; // Print job handle
    /**
     * Raw Vector; toPageArray casts each element to AbstractReportPage, so an element of any other
     * type throws ClassCastException there.
     */
    protected Vector previewPages = new Vector(); // Page objects created from pageable

    /**
     * Default preview pane size of 780 by 500, replaced through setPreviewPaneSize.
     */
    protected Dimension previewPaneSize = new Dimension(780,500); 
    protected int pageNoLocation=0; 
   
    //-- Printing support
    protected AbstractReportPrinter printerClass; 
    protected java.lang.Object objectToPrint; 
    protected com.selnorio.common.internal.PageHeaderFooterListener headerFooterListener; 
    /**
     * Looked up once per instance; lookupDefaultPrintService returns null when the system has no
     * default printer, so getPrintService can return null until setPrintService is called.
     */
    protected PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
    protected Component owner;

    /**
     * Holder of the PrintSetup helper that every showPrintSetup overload and toArray go through.
     */
    private PrintSupport support = new PrintSupport(); 

    public AbstractReportPrinter() {
        super();  //super class constructor called
        
        // A failure to obtain a job is only logged and leaves printer null; getPrinterJob() and
        // showSetup try again later.
        try {
            printer = PrinterJob.getPrinterJob();
        } catch(Throwable t) {
            AtDebug.debug(t);
        }
        pageFormat = new PageFormat();
        printerClass = this;    
    }

    /**
     * Copies from this printer into p, not the other way. Objects are shared by reference, so both
     * printers then use the same PageFormat, Book, PrinterJob and preview page Vector, and
     * clearing the Vector in close() on one empties it for the other.
     */
    protected void copyAttributes(AbstractPrinter p) {
        super.copyAttributes(p);

        if(p instanceof AbstractReportPrinter) {    
            AbstractReportPrinter cp = (AbstractReportPrinter)p;
            cp.title = this.title;
            cp.previewWindow = this.previewWindow;
            cp.book = this.book;
            cp.pageFormat = this.pageFormat;
            cp.printer = this.printer;
            cp.previewPages = this.previewPages;
            
            cp.previewPaneSize = this.previewPaneSize;
            cp.pageNoLocation = this.pageNoLocation;

            cp.printerClass = this.printerClass;
            cp.objectToPrint = this.objectToPrint;
            cp.headerFooterListener = this.headerFooterListener;
            cp.printService = this.printService;
            cp.owner = this.owner;
        }
    }


    /**
     * Releases references to the printed object, listener, preview frame and owner; the print
     * service, printer job and page format stay set. The page Vector is cleared in place rather
     * than replaced.
     */
    public void close() {
        objectToPrint = null;
        printerClass = null;
        headerFooterListener =  null;
        previewWindow = null;
        book = null;
        if(previewPages!=null) { 
            previewPages.clear(); 
        }
        owner = null;        
    }

    public void setOwner(Component owner) {
        this.owner = owner;
    }
    
    public Component getOwner() {
        return this.owner;
    }
    
    
    /**
     * Subclasses build the list of report pages for the given operation.
     */
    abstract protected Vector createPages(int op); 

    abstract public Pageable getPageable(java.lang.Object objectToPrint);
    abstract public Pageable getPageable(java.lang.Object objectToPrint,int orientation);
    
    /**
     * Changes the inherited zoom by a fixed step of 0.05; no limit is checked here, in either
     * direction.
     */
    public void zoomIn() {
        this.zoom += 0.05;
        AtDebug.debug("zoomIn()...new zoom=" + zoom);
    }
    
    public void zoomOut() {
        this.zoom -= 0.05;
        AtDebug.debug("zoomOut()...new zoom=" + zoom);
    }
    
    /**
     * The field is updated before the job is told, so if the PrinterJob rejects the service the
     * field still holds the new value, and the failure surfaces as a RuntimeException carrying
     * only the original message.
     */
    public void setPrintService(PrintService value) {
        if (value == null) {
            throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("SETTING_NULL_PRINT_SERVICE")); //$NON-NLS-1$
        }
        this.printService = value;
        if (printer != null) {
            try {
                printer.setPrintService(value);
            } catch (Throwable t) {
                throw new RuntimeException(t.getMessage());
            }
        }
    }
    
	public PrintService getPrintService() {
        return this.printService;
    }
    
    
    public void setPageHeaderFooterListener(PageHeaderFooterListener listener) {
        headerFooterListener = listener;
    }
    
    public PageHeaderFooterListener getHeaderFooterListener() {
        return headerFooterListener;
    }	
    
    
    public java.lang.Object getPrintObject() {
        return objectToPrint;
    }
    
    public void setPrintObject(java.lang.Object printObject) {
        objectToPrint = printObject;
    }

    /**
     * All three branches build the same frame from toArray(), the title and printerClass; the
     * owner only picks the branch. When no preview pages exist toArray() returns null, and that
     * null is what the frame receives.
     */
    protected void createPreviewWindow(Component owner) {
        if ( owner instanceof Dialog) {
            previewWindow = new AtPreviewFrame(this.toArray(),getPreviewPaneTitle(),printerClass);
        } else if ( owner instanceof Frame ) {
            previewWindow = new AtPreviewFrame(this.toArray(),getPreviewPaneTitle(),printerClass);
        } else {
            previewWindow = new AtPreviewFrame(this.toArray(),getPreviewPaneTitle(),printerClass);
        }
    }
            
	
    public AtPreviewFrame getPreviewWindow() {
        return previewWindow;
    }
    
    
    /**
     * Shows only the printer dialog, with a fresh empty attribute set and no page format, so no
     * paper size is preselected.
     */
    public boolean showPrintSetup() {
        return support.setup.showSetup(true, false);
    }

    
    /**
     * The printer dialog is off here; true shows only the paper dialog, while false shows no
     * dialog and just pushes the job name and service to the PrinterJob and returns true.
     */
    public boolean showPrintSetup(boolean showPageSetup) {
        return support.setup.showSetup(false, showPageSetup);
    }

    
    /**
     * Same as the five-argument form with its last flag set to true; the paper size of pageFormat,
     * when given, preselects the matching standard media.
     */
    public boolean showPrintSetup(PrintRequestAttributeSet pAttrs, PageFormat pageFormat, boolean showPrinterDialog, boolean showPageDialog) {
        return support.setup.showSetup(pAttrs, pageFormat, showPrinterDialog, showPageDialog, true);
    }
    
    
    public boolean showPrintSetup(PrintRequestAttributeSet pAttrs, PageFormat pageFormat, boolean showPrinterDialog, boolean showPageDialog, boolean isFlavorOff) {
        return support.setup.showSetup(pAttrs, pageFormat, showPrinterDialog, showPageDialog, isFlavorOff);
    }

    /**
     * Returns null, not an empty array, when there are no preview pages.
     */
    public AbstractReportPage[] toArray() {
        return this.support.setup.toPageArray();
    }

    public void setPreviewPaneSize(Dimension dim) {
        this.previewPaneSize = dim;
    }


    public Dimension getPreviewPaneSize() { 
        return this.previewPaneSize;
    }
    
    
    public void setPreviewPaneTitle(String title) {
        this.title = title;
    }


    public String getPreviewPaneTitle() {  
        return this.title; 
    }

    public int getPageNumberLocation() { 
        return this.pageNoLocation; 
    }

    
    public void setPageNumberLocation(int pageNoLoc) {
        this.pageNoLocation = pageNoLoc;
    }

    
    public void setPageFormat(PageFormat pf) {
        if(pf == null) {
            throw new NullPointerException("Null PageFormat passed as argument.");
        }    
        pageFormat = pf; 
    }
    
    
    public PageFormat getPageFormat() {
        return AtCommonUtil.getClonedPageFormat(pageFormat);
    }

    
    public Book getBook() { 
        return book;
    }
    
    
    public void setBook(Book book) {
        this.book = book;
    }	

    
    public Vector getPreviewPages() {
        return previewPages; 
    }

    
    public void setPreviewPages(Vector v) { 
        previewPages = v;  
    }
    
    
    /**
     * Recreates the job on demand when construction or setPrinterJob left it null.
     */
    public PrinterJob getPrinterJob() {
        if(printer == null) {
            printer = PrinterJob.getPrinterJob();
        }
        return printer; 
    }
    

    public void setPrinterJob(PrinterJob printer) {
        this.printer = printer;
    }

    
    //-- Presentation utility methods
    protected AtPrintDialog printDialog = null;
    protected PaperSelectionDialog paperDialog = null;


    /**
     * The dialog is built once and reused; later calls only refresh it, so the media name and page
     * format passed then are not applied again.
     */
    public AtPrintDialog createPrinterDialog(MediaSizeName mediaSizeName, PageFormat _pageFormat) { 
        String title =  AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SETUP_CMD");
        if (printDialog == null) {
            boolean modal = true, optionButton = false, visibility = true;
            String printerlabel = AtCommonResource.MESSAGE_RESOURCE.getText("DISCOVERED_PRINTERS");
            
            // A non-null owner is replaced by the window that contains it, and the owner field
            // itself keeps that window for later dialogs.
            if((owner instanceof Frame && owner instanceof Dialog) || owner == null) {
                
            } else {
                owner = AtComponentUtil.getWindowForComponent(owner);
            }
            if (owner instanceof Frame) {
                printDialog = new AtPrintDialog((Frame)owner,title,modal,optionButton,visibility,mediaSizeName);
            } else if(owner instanceof Dialog) {
                printDialog = new AtPrintDialog((Dialog)owner,title,modal,optionButton,visibility,mediaSizeName);
            } else {
                // Without a Frame or Dialog to attach to, the dialog is created with no parent.
                printDialog = new AtPrintDialog((Frame)null,title,modal,optionButton,visibility,mediaSizeName);
            }
            
            // pAttrs is the inherited attribute set; showSetup installs the caller's set just
            // before calling this method.
            printDialog.setPrintRequestAttributeSet(pAttrs);
            printDialog.setPrintServiceSelected(this.getPrintService());
            printDialog.setSelectedMedia(_pageFormat);
            printDialog.setCopies(this.getCopies());
            printDialog.setPrintJobName(this.getJobName());

            // Page ranges, current page, fit-to-page and scaling controls are turned off or
            // hidden, so only whole-document printing is offered and fit-to-page starts false.
            printDialog.setPrintRangeOfPagesEnabled(false);
            printDialog.setPrintCurrentPageEnabled(false);
            printDialog.setFitToPage(false);
            printDialog.getPageHandlingPane().setFitToPageVisible(false);
            printDialog.setChoosePaperSourceByPageSizeVisible(false);
            printDialog.getPageHandlingPane().getPageScalingLabel().setVisible(false);
            printDialog.getPageHandlingPane().getPageScalingCombo().setVisible(false);
            printDialog.getPageHandlingPane().getAutoRotateAndCenterCheck().setVisible(false);

        } else {
            printDialog.refresh();
        }
        
        // Centering runs on every call, so a reused dialog is re-centered over the current owner.
        if(owner instanceof Container) {
            AtComponentUtil.centerOnContainer((Container)owner, printDialog);
        }
        
        return printDialog;
    }
 
    
    /**
     * Follows the same create-once, refresh-later pattern and owner resolution as
     * createPrinterDialog; a later call ignores a new media name.
     */
    public PaperSelectionDialog createPageDialog(MediaSizeName mediaSizeName) {        
        if(paperDialog == null) { 
            boolean modal = true;           
            
            if((owner instanceof Frame && owner instanceof Dialog) || owner == null) {
                
            } else {
                owner = AtComponentUtil.getWindowForComponent(owner);
            }
            String title = AtCommonResource.MESSAGE_RESOURCE.getText("PaperSelection");
            if(owner instanceof Frame) {
                paperDialog = new PaperSelectionDialog((Frame)owner,title,modal,mediaSizeName);
            } else if (owner instanceof Dialog){
                paperDialog = new PaperSelectionDialog((Dialog)owner,title,modal,mediaSizeName);
            } else {
                paperDialog = new PaperSelectionDialog((Frame)null,title,modal,mediaSizeName);
            }
            
            if(owner instanceof Container) {
                AtComponentUtil.centerOnContainer((Container)owner, paperDialog);
            }
        } else {
            paperDialog.refresh();
        }
        
        if(owner instanceof Container) {
            AtComponentUtil.centerOnContainer((Container)owner, paperDialog);
        }
        return paperDialog;
    }
    
    
    /**
     * A null format keeps the current one; the page number location is always overwritten.
     */
    void initPageFormat(PageFormat pageFormat, int pageNumberLocation) {
        if (pageFormat != null) {
           this.setPageFormat(pageFormat);
        }
        if (getPageFormat() == null) {
            this.setPageFormat(new PageFormat());
        }
        this.setPageNumberLocation(pageNumberLocation);
    }


    //-- Inner classes to modularize utility methods
    class PrintSupport implements Serializable {

       /**
        * One helper per printer, created with it, reading and writing the outer printer's fields.
        */
       PrintSetup setup = new PrintSetup();
        class PrintSetup implements Serializable {
            PrintSetup() {
            }
    
            boolean showSetup(boolean printer, boolean page) {
                PrintRequestAttributeSet pAttrs = new HashPrintRequestAttributeSet();
                return showSetup(pAttrs,null, printer, page, true);
            }

            /**
             * Copies into a new array on each call, so changing the array leaves previewPages
             * untouched.
             */
            AbstractReportPage[] toPageArray() {
		if((previewPages != null) && (previewPages.size() != 0)) {
		    AbstractReportPage[] previewPageArray = 
						   new AbstractReportPage[previewPages.size()];
		    for(int i = 0; i < previewPages.size(); i++) {
			previewPageArray[i] = (AbstractReportPage)previewPages.get(i);
		    }
		    return previewPageArray;
		} 
		return null;
            }

            /**
             * The attribute set is installed first because createPrinterDialog hands it to a new
             * dialog and the printer branch reads it back through getPrintRequestAttributeSet.
             */
            boolean showSetup(PrintRequestAttributeSet _pAttrs , PageFormat _pageFormat , boolean showPrinter, boolean page, boolean isfixedFormat) {
                setPrintRequestAttributeSet(_pAttrs);
                MediaSizeName mediaSizeName = null;
                
                if (_pageFormat != null) {
                    // The paper's width and height are matched against the standard paper sizes; a
                    // match supplies the media name that the dialogs preselect, and no match
                    // leaves it null.
                    double w = _pageFormat.getPaper ().getWidth ();
                    double h = _pageFormat.getPaper ().getHeight ();                    
                    AtMediaSizeObject currMediaObj = 
                        StandardPapers.getMatchedMediaSizeObject(new Rectangle2D.Double(0d, 0d, w, h), 0,0,1);
                    if ( currMediaObj != null ) {
                        mediaSizeName = currMediaObj.getMediaSizeName();
                    }
                }
                
                //-- First create printer dialog
                if(showPrinter) {
                        // A cancelled or missing dialog returns false with only the attribute set
                        // above changed.
                        printDialog  = createPrinterDialog(mediaSizeName,_pageFormat);
                        if(printDialog == null) {
                            return false;
                        }
                    
                    if(printDialog.showPrintDialog(true, false) == false) {
                        return false;
                    }
                    
                    //-- Retrieve the selections made by the user in the print dialog
                    PrintRequestAttributeSet pAttrs = null;
                    PageFormat selPageFormat =  printDialog.getSelectedPageFormat();
                    int copies = printDialog.getCopies();
                    boolean collate = printDialog.isCollate();
                    String jobname = printDialog.getPrintJobName();
                    PrintService selPrintService = printDialog.getSelectedPrintService();
                    PrintQuality printQuality = printDialog.getPrintQuality();
                    Sides sides = printDialog.getSideToPrint();
                    
                    // The chosen quality and sides are stored before the modified attribute set is
                    // built and installed.
                    pAttrs = getPrintRequestAttributeSet();
                    setPrintQuality(printQuality);
                    setSideToPrint(sides);
                    PrintRequestAttributeSet printAttrs = getModifiedPrintAttributeSet(pAttrs);
                    setPrintRequestAttributeSet(printAttrs);
                    // If the PrinterJob rejects the chosen service, setPrintService throws here,
                    // and the page format, copies, collation and job name chosen in the dialog are
                    // not applied.
                    setPrintService(selPrintService);
                    setPageFormat(selPageFormat);
                    setCopies(copies);
                    setCollate(collate);    			
                    setJobName(jobname);
                    // Fit-to-page is sent to printerClass, which may be another printer than this
                    // one; after close() it is null and this step is skipped.
                    if (printerClass != null) {
                        boolean isFittoPage =  printDialog.isFitToPage();
                        printerClass.setFitToPageWidth(isFittoPage);
                    }
                }
                
                //-- Then create paper dialog
                if (!showPrinter && page ) {
                        paperDialog  = createPageDialog(mediaSizeName);
                        if(paperDialog == null) {
                            return false;
                        }
                    
                    if(paperDialog.showPageDialog(true) == false) {
                        return false;
                    }
                    // The paper dialog's chosen format replaces the stored page format.
                    PageFormat selFormat = paperDialog.getSelectedPageFormat();
                    setPageFormat(selFormat);
                }
                
                // Reached on every path that was not cancelled; a failure to get a job is only
                // logged.
                if (printer == null) {
                    try {
                        printer = PrinterJob.getPrinterJob(); //Default printer
                    } catch(Throwable t) {
                        AtDebug.debug("WARNING! -- No printer installed yet.");
                        AtDebug.debug(t); 
                    }
                }
                // A missing job or job service is only logged as a PrinterException; the method
                // does not stop here.
                if((printer == null || (printer != null && printer.getPrintService() == null)))	{
                    	AtDebug.debug(new PrinterException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NO_PRINT_SERVICE"))); //$NON-NLS-1$
                }
				// If printer is still null, the NullPointerException here is caught along with any
				// service error, so showSetup still returns true.
				try {
					printer.setJobName(getJobName());
					printer.setPrintService(getPrintService());
				} catch(Throwable t){                		
                		}
                return true;
            }
        }
    }
}
