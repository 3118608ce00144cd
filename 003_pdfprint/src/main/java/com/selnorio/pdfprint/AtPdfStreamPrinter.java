package com.selnorio.pdfprint;

import com.selnorio.common.SmartJPrint;
import com.selnorio.common.doc.DocEvent;
import com.selnorio.common.doc.DocPageable;
import com.selnorio.common.exception.AtException;
import com.selnorio.common.exception.AtLicenseException;
import com.selnorio.common.internal.Base64;
import com.selnorio.common.license.LicenseFactory;
import com.selnorio.common.license.LicenseSession;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtDebug;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.printjob.LicenseChecker;
import com.selnorio.pdfprint.printjob.PageBoxes;
import com.selnorio.pdfprint.util.BookmarkBuilder;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 * Printer that loads PDF documents from a File, URL or byte array and prints them
 * or hands them out as a Pageable.
 * <p/>
 * Most of the parameters that you supply are JavaBean properties of the printer.
 * However most of the time the defaults suffice for printing, rendering and viewing purposes.
 * <p/>
 */

public class AtPdfStreamPrinter extends AbstractPrinter{

    protected PageMaker pageMaker = new PageMaker();
    protected DefaultMutableTreeNode bookmarkRoot;

	private LicenseSession licenseSession;

    private PdfSetupParams setupParams = new PdfSetupParams();
    private FontContext pdfDocument = null;
    private final List earlierDocuments = new ArrayList();

    private static final String[] fontIds = {
            "TimesNewRoman",
            "CourierNew"
    };

    private static final String[] fontNames = {
            "Times New Roman",
            "Courier New"
    };

    final String UNKNOWN = "unknown";
    String orgHeadlessProp;
    String orgPjProp;

    /**
     * Built once and cached in defaultOutputPageFormat, so later calls return the same instance.
     * Callers that change it affect every later default print.
     */
    public PageFormat getDefaultPageFormat() {
        if (defaultOutputPageFormat == null) {
            PageFormat formatA4 = new PageFormat();

            Paper paper = new Paper();
            // 612 x 792 points at 72 points per inch gives an 8.5 x 11 inch page, whatever the
            // local variable name says.
            paper.setSize(612, 792);
            // The imageable area covers the whole sheet, so this default format has zero margins.
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            formatA4.setPaper(paper);
            defaultOutputPageFormat = formatA4;
        }
        return defaultOutputPageFormat;
    }

    /**
     * Gives access to the setup parameters used when loading PDF documents.
     *
     * @return PdfSetupParams the object containing setup parameters for the printer
     */
    public PdfSetupParams getPdfSetupParams() {
        return setupParams;
    }

    /**
     * Determines whether the PDF provided to the class is password protected or not
     *
     * @param pdfObject The pdf document. Valid type for this parameter is File/URL/byte[]
     * <ul>
     * <li>java.io.File referencing the actual file</li>
     * <li>java.net.URL object of the document</li>
     * <li>byte[] holding the document data</li>
     * </ul>
     *
     * @return boolean true if the document is password protected else false
     *
     * @exception com.selnorio.common.exception.AtException AtException actual exception that has
     *            occured
     */
    public boolean isPasswordProtected(Object pdfObject) throws AtException {
        // Checks the source before anything is opened.
        validateSource(pdfObject);
        return pageMaker.loader.isPasswordProtected2(pdfObject);
    }

    public String getPdfVersion(Object pdfObject) throws AtException {
        validateSource(pdfObject);
        return pageMaker.loader.readVersion(pdfObject);
    }

    /**
     * Returns the DefaultMutableTreeNode tree of the current document
     *
     * @return DefaultMutableTreeNode the root of the bookmark tree
     */
    public DefaultMutableTreeNode getBookmark() {
        return bookmarkRoot;
    }

    /**
     * Close the underlying file. Ensure that this method is called when you are done with the
     * document
     */
    public void close() {
        // Closes the documents of all loads. Documents opened by readVersion and
        // isPasswordProtected2 are closed there.
        for (int i = 0; i < earlierDocuments.size(); i++)
            ((FontContext) earlierDocuments.get(i)).close();
        earlierDocuments.clear();
        if (pdfDocument != null) {
            AtDebug.debug("closePdfFile()");
            pdfDocument.close();
        }
    }

	/**
	 * Reads the source with the current password provider, without loading pages.
	 */
	public byte[] readPdfData(Object pdfObject) throws AtException {
		return AtCommonUtil.getByteData(pdfObject,passwordProvider);
	}


    public void print(String pdfURL, PageFormat pageFormat, PrintService printService) throws
            AtException {
        URL urlObject = null;
        try {
            // Any failure to build a URL from the string becomes an AtException carrying the stack
            // trace text.
            urlObject = AtCommonUtil.getURL(pdfURL);
        }catch (Throwable throwable) {
            String pdfError = AtCommonUtil.getStackTrace(throwable);
            throw new AtException(pdfError);
        }
        print(urlObject, pageFormat, printService);
    }

    public void print(String pdfURL, PageFormat pageFormat, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet) throws
            AtException {
        URL urlObject = null;
        try {
            urlObject = AtCommonUtil.getURL(pdfURL);
        }catch (Throwable throwable) {
            String pdfError = AtCommonUtil.getStackTrace(throwable);
            throw new AtException(pdfError);
        }
        print(urlObject, pageFormat, printService, printRequestAttributeSet);
    }

    /**
     * Prints the PDF document at the given URL on the requested PrintService.
     *
     * @param pdfURL The {@link java.net.URL} of the PDF to be printed
     * @param pageFormat PageFormat for the printer to be configured
     * @param printService PrintService to which the document needs to be printed to
     *
     * @exception com.selnorio.common.exception.AtException
     */
    public void print(URL pdfURL, PageFormat pageFormat, PrintService printService) throws
            AtException {
        print(pdfURL, pageFormat, printService, new HashPrintRequestAttributeSet());
    }

    public void print(URL pdfURL, PageFormat pageFormat, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet) throws
            AtException {
            print(pdfURL,pageFormat,printService,printRequestAttributeSet,this.getPageScaling());
    }
    /**
     * Prints the PDF document at the given URL on the requested PrintService.
     *
     * @param pdfURL The {@link java.net.URL} of the PDF to be printed
     * @param pageFormat PageFormat for the printer to be configured
     * @param printService PrintService to which the document needs to be printed to
     * @param printRequestAttributeSet printing attribute set
     * @param prefPageScaling page scaling used for the pages
     *
     * @exception com.selnorio.common.exception.AtException
     */
    public void print(URL pdfURL, PageFormat pageFormat, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet,int prefPageScaling) throws
		            AtException {
			// The start time is taken before validation, so the logged timing covers loading and
			// printing.
			long time1 = new java.util.Date().getTime();
			if (pageFormat == null) {
				throw new AtPdfException("Can not print to a null PageFormat");
			}
			if ((pdfURL == null)) {
				throw new AtPdfException("Can not print null PDF document.");
			}
			if (printService == null) {
				throw new AtPdfException("null PrintService");
			}
			
			int pages = 0;
			try {
				//load Document;
				PrinterJob prnJob = PrinterJob.getPrinterJob();
				prnJob.setPrintService(printService);
				Pageable pdfPages = loadPages(
					pdfURL,
					getPrinterValidatedPageFormat(prnJob, pageFormat, isUsePrinterMargins()),prefPageScaling);
				// Copies and collation are applied here. The resulting book's page count includes
				// every copy, while totalPagesPrinted below counts the PDF pages once.
				Book tmp = AtCommonUtil.createCollatedCopiesForPrint(pdfPages, isCollate(), getCopies());
				prnJob.setPageable(tmp); // print on the selected PrintService
				if(tmp!=null){
					pages = tmp.getNumberOfPages();
				}
				AtCommonUtil.setRenderingReasonforPages(tmp, "PageRenderingReasonPrinting");

				int totalPagesPrinted = pdfPages.getNumberOfPages();
				// Event 21 is sent before printing and event 22 after prnJob.print returns. Both
				// carry the single-copy page count.
				super.notifyEvent(new DocEvent(null,21,totalPagesPrinted,prnJob.getPrintService()));

				String jobName = getJobName();
				// Used when no job name has been set.
				if(jobName==null)jobName = "PDF Print Job";
                prnJob.setJobName(jobName);
                prnJob.print(getModifiedPrintAttributeSet(printRequestAttributeSet));
				super.notifyEvent(new DocEvent(null,22, totalPagesPrinted,prnJob.getPrintService()));
			// The document is closed only when printing completes. If an exception is thrown it
			// stays open until close() is called.
			if(pdfDocument!=null)
				pdfDocument.close();

			} catch (Throwable th5) {
				// Any failure, including a null pageable or a printing error, is rethrown as an
				// AtPdfException carrying the full stack trace text.
				String pdfError = AtCommonUtil.getStackTrace(th5);
				throw new AtPdfException(pdfError);
			}
			String tempID = pdfURL.toExternalForm();
			AtDebug.debugPerformence("PRINT: \""+tempID+"\"",time1,pages);
    }

    /**
     * Prints the PDF document held in the byte array on the printer
     *
     * @param btary The data of the pdf document
     * @param pageFormat PageFormat for the printer to be configured
     * @param printService  PrintService to which the document needs to be printed to
     * @exception com.selnorio.common.exception.AtException
     */
     public void print(byte[] btary, PageFormat pageFormat, PrintService printService) throws
	            AtException {
       print(btary, pageFormat, printService, new HashPrintRequestAttributeSet());
    }

    public void print(byte[] btary, PageFormat pageFormat, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet) throws
    	            AtException {
			print(btary, pageFormat, printService, printRequestAttributeSet,this.getPageScaling());
    }

    public void print(byte[] btary, PageFormat pageFormat, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet,int prefPageScaling) throws
	            AtException {
			long time1 = new java.util.Date().getTime();
			if (pageFormat == null) {
				throw new AtPdfException("Can not print to a null PageFormat");
			}
			if ((btary == null)) {
				throw new AtPdfException("null PDF pdf document.");
			}
			if (printService == null) {
				throw new AtPdfException("null PrintService");
			}
			
			int pages = 0;
			try {
				//load Document;
				PrinterJob prnJob = PrinterJob.getPrinterJob();
				AtDebug.debug("PrinterJob is NULL? "+(prnJob==null));
				prnJob.setPrintService(printService);
				Pageable pdfPages = loadPages(
					btary,
					getPrinterValidatedPageFormat(prnJob, pageFormat, isUsePrinterMargins()),prefPageScaling);
				Book tmp = AtCommonUtil.createCollatedCopiesForPrint(pdfPages, isCollate(), getCopies());
				prnJob.setPageable(tmp); // print on the selected PrintService
				if(tmp!=null){
					pages = tmp.getNumberOfPages();
				}
				AtCommonUtil.setRenderingReasonforPages(tmp,"PageRenderingReasonPrinting");

				int totalPagesPrinted = pdfPages.getNumberOfPages();
				super.notifyEvent(new DocEvent(null,21,totalPagesPrinted,prnJob.getPrintService()));
				String jobName = getJobName();
				if(jobName==null)jobName = "PDF Print Job";
				prnJob.setJobName(jobName);
				AtDebug.debug("Printer to print to: "+prnJob.getPrintService().getName());
				prnJob.print(getModifiedPrintAttributeSet(printRequestAttributeSet));
				super.notifyEvent(new DocEvent(null,22, totalPagesPrinted,prnJob.getPrintService()));
				if(pdfDocument!=null)
				pdfDocument.close();
			} catch (Throwable th5) {
				String pdfError = AtCommonUtil.getStackTrace(th5);
				throw new AtPdfException(pdfError);
			}
			// Only the array length is logged, not the data.
			String tempID = "byte[] length="+btary.length;
			AtDebug.debugPerformence("PRINT: \""+tempID+"\"",time1,pages);
    }

    /**
     * Prints the PDF document at the given URL string on the printer
     *
     * @param pdfURL PDF file to be printed
     * @param pageFormat PageFormat for the printer to be configured
     * @param docPrintJob DocPrintJob to which the document needs to be printed to
     * @exception com.selnorio.common.exception.AtException
     */
    public void print(String pdfURL, PageFormat pageFormat, DocPrintJob docPrintJob) throws
            AtException {
        URL urlObject = null;
        try {
            urlObject = AtCommonUtil.getURL(pdfURL);
        }catch (Throwable throwable) {
            String pdfError = AtCommonUtil.getStackTrace(throwable);
            throw new AtException(pdfError);
        }
        print(urlObject, pageFormat, docPrintJob);
    }
    /**
     * Prints the PDF document using DocPrintJob.
     * @param pdfURL  PDF file to be printed.
     * @param pageFormat  PageFormat for the document.
     * @param docPrintJob  DocPrintJob for printing.
     */
    public void print(URL pdfURL, PageFormat pageFormat, DocPrintJob docPrintJob) throws
            AtException {
        print(pdfURL, pageFormat, docPrintJob, new HashPrintRequestAttributeSet());
    }
    /**
     * Prints the PDF document using DocPrintJob.
     * @param pdfURL  PDF file to be printed.
     * @param pageFormat  PageFormat for the document.
     * @param docPrintJob  DocPrintJob for printing.
     * @param printRequestAttributeSet printing attribute set
     */
    public void print(URL pdfURL, PageFormat pageFormat, DocPrintJob docPrintJob, PrintRequestAttributeSet printRequestAttributeSet) throws
            AtException {
            print(pdfURL,pageFormat,docPrintJob,printRequestAttributeSet,this.getPageScaling());
    }

    /**
     * Prints the PDF document using DocPrintJob.
     * @param pdfURL  PDF file to be printed.
     * @param pageFormat  PageFormat for the document.
     * @param docPrintJob  DocPrintJob for printing.
     * @param printRequestAttributeSet printing attribute set
     * @param prefPageScaling page scaling used for the pages
     */
    public void print(URL pdfURL, PageFormat pageFormat, DocPrintJob docPrintJob, PrintRequestAttributeSet printRequestAttributeSet,int prefPageScaling) throws
            AtException {
			long time1 = new java.util.Date().getTime();
			if (pageFormat == null) {
				throw new AtPdfException("Can not print to a null PageFormat");
			}
			if ((pdfURL == null)) {
				throw new AtPdfException("null PDF document.");
			}
			if (docPrintJob == null) {
				// The message says PrintService, but the check is on the DocPrintJob. Its
				// PrintService is what gets used.
				throw new AtPdfException("null PrintService");
			}
			
			int pages = 0;
			try {
				//load Document;
			PrinterJob prnJob = PrinterJob.getPrinterJob();
			prnJob.setPrintService(docPrintJob.getPrintService());
			Pageable pdfPages = loadPages(
				pdfURL,
				getPrinterValidatedPageFormat(prnJob, pageFormat, isUsePrinterMargins()),prefPageScaling);
            Book tmp = AtCommonUtil.createCollatedCopiesForPrint(pdfPages, isCollate(), getCopies());
			prnJob.setPageable(tmp); // print on the selected PrintService
			if(tmp!=null){
				pages = tmp.getNumberOfPages();
			}
			AtCommonUtil.setRenderingReasonforPages(tmp,"PageRenderingReasonPrinting");
			

			int totalPagesPrinted = pdfPages.getNumberOfPages();
			super.notifyEvent(new DocEvent(null,21,totalPagesPrinted,prnJob.getPrintService()));
			String jobName = getJobName();
			if(jobName==null)jobName = "PDF Print Job";
			prnJob.setJobName(jobName);
			prnJob.print(getModifiedPrintAttributeSet(printRequestAttributeSet));
			super.notifyEvent(new DocEvent(null,22, totalPagesPrinted,prnJob.getPrintService()));
			if(pdfDocument!=null)
				pdfDocument.close();
			} catch (Throwable th5) {
				// Unlike the other print methods, this one passes only the exception message on,
				// which may be null.
				throw new AtPdfException(th5.getMessage());
			}
			String tempID = pdfURL.toExternalForm();
			AtDebug.debugPerformence("PRINT: \""+tempID+"\"",time1,pages);
    }
    /**
     * Prints the PDF document using DocPrintJob.
     * @param btary  data of the PDF to be printed.
     * @param pageFormat  PageFormat for the document.
     * @param docPrintJob  DocPrintJob for printing.
     */
    public void print(byte[] btary, PageFormat pageFormat, DocPrintJob docPrintJob) throws
			AtException {
		print(btary, pageFormat, docPrintJob, new HashPrintRequestAttributeSet());
	}
	/**
	 * Prints the PDF document using DocPrintJob.
	 * @param btary  data of the PDF to be printed.
	 * @param pageFormat  PageFormat for the document.
	 * @param docPrintJob  DocPrintJob for printing.
	 * @param printRequestAttributeSet printing attribute set
	 */
	public void print(byte[] btary, PageFormat pageFormat, DocPrintJob docPrintJob, PrintRequestAttributeSet printRequestAttributeSet) throws
			AtException {
			print(btary,pageFormat,docPrintJob,printRequestAttributeSet,this.getPageScaling());
	}

	/**
	 * Prints the PDF document using DocPrintJob.
	 * @param btary  data of the PDF to be printed.
	 * @param pageFormat  PageFormat for the document.
	 * @param docPrintJob  DocPrintJob for printing.
	 * @param printRequestAttributeSet printing attribute set
	 * @param prefPageScaling page scaling used for the pages
	 */
	public void print(byte[] btary, PageFormat pageFormat, DocPrintJob docPrintJob, PrintRequestAttributeSet printRequestAttributeSet,int prefPageScaling) throws
			AtException {
			long time1 = new java.util.Date().getTime();
			if (pageFormat == null) {
				throw new AtPdfException("Can not print to a null PageFormat");
			}
			if ((btary == null)) {
				throw new AtPdfException("null PDF document.");
			}
			if (docPrintJob == null) {
				throw new AtPdfException("null PrintService");
			}
			
			int pages = 0;
			try {
				//load Document;
				PrinterJob prnJob = PrinterJob.getPrinterJob();
				prnJob.setPrintService(docPrintJob.getPrintService());
				Pageable pdfPages = loadPages(
					btary,
					getPrinterValidatedPageFormat(prnJob, pageFormat, isUsePrinterMargins()),prefPageScaling);
				Book tmp = AtCommonUtil.createCollatedCopiesForPrint(pdfPages, isCollate(), getCopies());
				prnJob.setPageable(tmp); // print on the selected PrintService
				if(tmp!=null){
					pages = tmp.getNumberOfPages();
				}
				AtCommonUtil.setRenderingReasonforPages(tmp, "PageRenderingReasonPrinting");
				
				int totalPagesPrinted = pdfPages.getNumberOfPages();
				super.notifyEvent(new DocEvent(null,21,totalPagesPrinted,prnJob.getPrintService()));
				String jobName = getJobName();
				if(jobName==null)jobName = "PDF Print Job";
				prnJob.setJobName(jobName);
				prnJob.print(getModifiedPrintAttributeSet(printRequestAttributeSet));
				super.notifyEvent(new DocEvent(null,22, totalPagesPrinted,prnJob.getPrintService()));
				if(pdfDocument!=null)
				pdfDocument.close();
			} catch (Throwable th5) {
				String pdfError = AtCommonUtil.getStackTrace(th5);
				throw new AtPdfException(pdfError);
			}
			String tempID = "byte[] length="+btary.length;
			// The log label says URL, but the source is a byte array.
			AtDebug.debugPerformence("PRINT (URL): \""+tempID+"\"",time1,pages);
	}

	/**
	 * Reads the source into bytes first, then prints with the default page format and the current
	 * scaling.
	 */
	public void print(Object src) throws AtException {
		validateSource(src);
		byte[] btdata = AtCommonUtil.getByteData(src,passwordProvider);
		DocPrintJob dpj = getDocPrintJob();
		PrintService ps = getPrintService();
		PrintRequestAttributeSet prset = getPrintRequestAttributeSet();
		PageFormat pgf = getDefaultPageFormat();
        int printscale = getPageScaling();
		if(ps==null && dpj==null){
			throw new AtException("No PrintService or DocPrintService is set.");
		}
		// A set PrintService takes precedence. The DocPrintJob is used only when no PrintService
		// is set.
		if(ps!=null){
			print(btdata,pgf,ps,prset,printscale);
		}else if(dpj!=null){
			
			print(btdata,pgf,dpj,prset,printscale);
		}
	}

	/**
	 * Gives a Pageable of the PDFSource
	 */
	public Pageable getPageable(Object pdfSrc) throws AtException {
		validateSource(pdfSrc);
		// No format is given, so every page is appended with the default format.
		return loadPages(
			pdfSrc,
			null,getPageScaling());
	}

	/**
	 * Gives a preffered pageable for the given PageFormat
	 */
	public Pageable getPageable(Object pdfSrc,PageFormat pgf) throws AtException {
		return getPageable(pdfSrc,pgf,getPageScaling());
	}

	/**
	 * Gives a preffered pageable for the given PageFormat
	 */
	public Pageable getPageable(Object pdfSrc,PageFormat pgf,int prefScaling) throws AtException {
		validateSource(pdfSrc);
		return loadPages(
			pdfSrc,
			pgf,prefScaling);
	}

	/**
	 * Gives a preffered pageable for the given PrintService
	 */
	public Pageable getPageable(Object pdfSrc,PageFormat pgf,PrintService printService) throws AtException {
		return getPageable(pdfSrc,pgf,printService,getPageScaling());
	}

	/**
	 * Gives a preffered pageable for the given PrintService
	 */
	public Pageable getPageable(Object pdfSrc,PageFormat pgf,PrintService printService,int prefPageScaling /*not used*/) throws AtException {
		try{
			validateSource(pdfSrc);
			PageFormat pf = null;
			// Without a PrintService, or when validation yields null, the caller's format is used
			// unchanged.
			if(printService!=null){
				PrinterJob prnJob = PrinterJob.getPrinterJob();
				prnJob.setPrintService(printService);
				pf = getPrinterValidatedPageFormat(prnJob, pgf, isUsePrinterMargins());
			}
			// pgf itself may be null, in which case each page falls back to the default format.
			if(pf==null)pf = pgf;
			return loadPages(
				pdfSrc,
				pf,getPageScaling());
		}catch(Throwable t){
			String pdfError = AtCommonUtil.getStackTrace(t);
			throw new AtException(pdfError);
		}
	}

	public Pageable getPageable(File pdfFile) throws AtException {
		return getPageable((Object)pdfFile);
	}

	public Pageable getPageable(URL pdfurl) throws AtException {
		return getPageable((Object)pdfurl);
	}

	public Pageable getPageable(byte[] btary) throws AtException {
		return getPageable((Object)btary);
	}

    private Pageable loadPages(Object pdfSource,
                                                         PageFormat pgf,int prefPageScaling) throws AtException {
        // All getPageable and print paths load through here, and each call replaces pdfDocument.
        return pageMaker.loader.loadDocument(pdfSource, pgf,prefPageScaling);
    }

    private class PageMaker implements Serializable{
        PdfPageLoader loader = new PdfPageLoader();

        /**
         * Loads PDF documents for the printer. The source can be a String URL, File, URL or byte[]
         * for loading pages, and a File, URL or byte[] for the version and password checks.
         */
        class PdfPageLoader  implements Serializable{

            /**
             * Loads the PDF source into a pageable holding one page per PDF page.
             *
             * @return the pageable, or null when the document is encrypted and can not be opened
             */
            Pageable loadDocument(Object pdfObject, PageFormat format,int prefPageScaling) throws AtException {
                // The requested scaling is stored on the printer, so it also becomes the default
                // for later calls that use getPageScaling().
                setPageScaling(prefPageScaling);
                AtDebug.debugRuntime();
                // Error state is reset at the start of every load, so it describes only the latest
                // document.
                setHasError(false);
                setErrorType(1);
                setErrorMessage(null);

                // Any failure in this block, including the trial key checks below, becomes an
                // AtLicenseException with error type 3. No document is opened in that case.
                try{
                        licenseSession = new LicenseFactory().checkLicense(2);
                        boolean trial = new LicenseChecker().isTrial();
                        
                        String key = SmartJPrint.getLicenseKey();
                        String blockedKey = new String(Base64.decode("QThFQy03M0FGLTY0QTktMDM3NQ==".getBytes()));
                        String encodedMessage = "SWxsZWdhbCB0cmlhbCBsaWNlbnNlIGtleSB1c2Vk";
                        
                        if(trial && key!=null && key.equalsIgnoreCase(blockedKey)){ //Trial copy with the blocked key
                            String message = new String(Base64.decode(encodedMessage.getBytes()));
                            throw new AtLicenseException(message);
                        }
                        // charAt(2) throws for keys shorter than three characters. The catch below
                        // turns that into an AtLicenseException as well.
                        if(trial && key!=null && key.charAt(2)=='E'){ //Trial copy with a key whose third character is 'E'
                            String message = new String(Base64.decode(encodedMessage.getBytes()));
                            message += "(2)";
                            throw new AtLicenseException(message);
                        }
                }catch(Throwable thx){
                    setErrorType(3);
                    setHasError(true);
                    setErrorMessage(thx.getMessage());
                    setException(thx);
                    AtDebug.debug(thx);
                    throw new AtLicenseException(getErrorMessage());
                }

            // Each load replaces pdfDocument with a new FontContext. The earlier ones stay open for
            // the pages already handed out, until close(); the print methods close only the latest.
            if (pdfDocument != null) {
                earlierDocuments.add(pdfDocument);
            }
            pdfDocument =
                    new FontContext(AtPdfStreamPrinter.this.passwordProvider, setupParams.copy());

            try {
                // fontIds and fontNames are parallel arrays: entry i of one maps to entry i of the
                // other, so both must keep the same length.
                int size = fontNames.length;
                for (int i=0;i<size;++i) {
                    String[] fid = new String[] {fontIds[i]};
                    pdfDocument.mapFontAlias(fid, fontNames[i]);
                }
                pdfDocument.registerStandardFonts();
                pdfDocument.setFontMappingEnabled(true);
            }
            catch (Throwable th) {
                AtDebug.debug(th);
                setErrorType(5);
                setHasError(true);
                String errMsg = AtPdfStreamPrinter.this.populateErrorMessage(th);
                setErrorMessage(errMsg);
                setException(th);
            }

            DocPageable atBook = new DocPageable();
            // This clears the font-setup error flag before the document is opened, though the
            // message and exception set above stay in place.
            setHasError(false);

            //First Read The Document;
            try {
                // A String source is treated as a URL. A source of any other type leaves the
                // document unopened, and the calls below then act on it as it is.
                if (pdfObject instanceof String) {
                    URL pdfURL = AtCommonUtil.getURL((String) pdfObject);
                    pdfDocument.open(pdfURL);
                }
                else if (pdfObject instanceof File) {
                    pdfDocument.open( (File) pdfObject);
                }
                else if (pdfObject instanceof URL) {
                    pdfDocument.open( (URL) pdfObject);
                }else if (pdfObject instanceof byte[]){
                    pdfDocument.open( (byte[])pdfObject);
                }
            }
            catch (Throwable loadError) {
                AtDebug.debug(loadError);
                setErrorType(4);
                String errMsg = AtPdfStreamPrinter.this.populateErrorMessage(loadError);
                setErrorMessage(errMsg);
                // When no readable message comes from the error, the exception class name is used
                // instead, with error type 5.
                if(getErrorMessage()==null){
                    setErrorType(5);
                    String cls = loadError.getClass().getName();
                    setErrorMessage(cls);
                }
                setHasError(true);
                setException(loadError);
                throw new AtException(loadError);
            }

            // An encrypted document counts as openable only once the password provider has
            // unlocked it.
            boolean isOpenable = true;
            if (pdfDocument.isEncrypted() &&
                !pdfDocument.isUnlocked()) {
                isOpenable = false;
            }

            if (!isOpenable) {
                setErrorMessage(AtCommonResource.MESSAGE_RESOURCE.getText("ENCRYPTED_CONTENT"));
                setHasError(true);
                setErrorType(2);
                // The caller gets null, not an exception, for a locked document. In the print
                // methods, pdfPages.getNumberOfPages() then throws, and the catch turns that into
                // an AtPdfException.
                return null;
            }

            int pageCount = pdfDocument.getPageCount();
            // Listeners hear the page count before any page is built.
            AtPdfStreamPrinter.this.notifyPageCount(pageCount, pdfObject);
            Map pageBoxes = pdfDocument.getPageInfos();
            PageBoxes prevBoxes = null;
            // A failure on any single page aborts the whole load with error type 4. Pages already
            // appended are not returned.
            for (int i = 0; i < pageCount; ++i) {
                try {
                    // Page boxes are keyed by 1-based page number, so page index i is looked up as
                    // i + 1.
                    PageBoxes targetBoxes = (PageBoxes)pageBoxes.get(Integer.valueOf(i + 1));

                    // A page with no entry inherits the previous page's boxes. Only when the first
                    // page has no entry does it get a fresh PageBoxes.
                    if (targetBoxes == null) {
                        if (prevBoxes != null){
                            targetBoxes = prevBoxes;
                        }else{
                            targetBoxes = new PageBoxes();
                        }
                    }

                    // work on a copy of the page boxes
                    targetBoxes = targetBoxes.copy();

                    PageFormat targetFormat = format;
                    // With auto paper matching on, a size match replaces the caller's format for
                    // this page only. Without a match the caller's format is kept.
                    if(isChoosePaperSourceByPageSize()){
                            PageFormat afmt = AbstractPrinter.getPaperSourceByPageSize(targetBoxes.getPageSize());
                            if(afmt!=null){
                                targetFormat = afmt;
                            }else{
                                String str = AtCommonUtil.getDebugString(format);
                                AtDebug.debug("Since auto paper match did not find one. It will use the user passed "+str);
                            }
                    }

                    // Validated against lastPrinterJob, then cloned so each PdfPage holds its own
                    // PageFormat rather than one shared across pages.
                    targetFormat = AtCommonUtil.getClonedPageFormat(
                    	AbstractPrinter.getPrinterValidatedPageFormat(lastPrinterJob, targetFormat, isUsePrinterMargins())
                    );

                    targetFormat = 	AtCommonUtil.getClonedPageFormat(targetFormat);
                    PdfPage loadingPage = new PdfPage(pdfDocument, targetFormat, i, targetBoxes,prefPageScaling, isAutoRotateAndCenter(), AtPdfStreamPrinter.this.getDocListenerManager());
                    // A null format, as from getPageable(Object), makes the book fall back to the
                    // default 8.5 x 11 inch format for that page.
                    atBook.append(loadingPage, targetFormat == null ? getDefaultPageFormat() : targetFormat);

                    //notify page load
                    AtPdfStreamPrinter.this.notifyPageLoaded(loadingPage);
                    prevBoxes = targetBoxes;
                }
                catch (Throwable exc) {
                    AtDebug.debug(exc);
                    setErrorType(4);
                    String errMsg = AtPdfStreamPrinter.this.populateErrorMessage(exc);
                    setErrorMessage(errMsg);
                    setHasError(true);
                    throw new AtException(exc);
                }
            }

            //reading document Bookmark;
            try {
                Document doc = pdfDocument.getOutlineDocument();
                bookmarkRoot = BookmarkBuilder.build(doc);
            }
            catch (Throwable docerror) {
                AtDebug.debug(docerror);
            }
            //notify document load
            AtPdfStreamPrinter.this.notifyDocumentLoaded(atBook);
            return atBook;
        }

            /**
             * Opens its own FontContext, separate from pdfDocument, so the loaded document is
             * untouched. It is closed only when the open succeeds.
             */
            String readVersion(Object pdfObject) throws AtException {
                    FontContext doc = new FontContext(AtPdfStreamPrinter.this.passwordProvider, setupParams.copy());
                    setHasError(false);
                    //Read The Document;
                    try {
                        if (pdfObject instanceof String) {
                            doc.open(AtCommonUtil.getURL((String) pdfObject));
                        }
                        else if (pdfObject instanceof File) {
                            doc.open((File) pdfObject);
                        }
                        else if (pdfObject instanceof URL) {
                            doc.open((URL) pdfObject);
                        }else if (pdfObject instanceof byte[]){
                            doc.open((byte[]) pdfObject);
                        }
                    }
                    catch (Throwable loadError) {
                        AtDebug.debug(loadError);
                        AtPdfStreamPrinter.this.populateErrorMessage(loadError);
                        setHasError(true);
                        setException(loadError);
                        throw new AtException(loadError);
                    }

                    String ver = doc.getVersion();
                    doc.close();
                    return ver;
            }


            /**
             * Same pattern as readVersion. It returns true only for a document that is encrypted
             * and could not be unlocked with the password provider.
             */
            boolean isPasswordProtected2(Object pdfObject) throws AtException{
                    FontContext doc = new FontContext(AtPdfStreamPrinter.this.passwordProvider, setupParams.copy());
                    setHasError(false);
                    //Read The Document;
                    try {
                        if (pdfObject instanceof String) {
                            doc.open(AtCommonUtil.getURL((String) pdfObject));
                        }
                        else if (pdfObject instanceof File) {
                            doc.open((File) pdfObject);
                        }
                        else if (pdfObject instanceof URL) {
                            doc.open((URL) pdfObject);
                        }else if (pdfObject instanceof byte[]){
                            doc.open((byte[]) pdfObject);
                        }
                    }
                    catch (Throwable loadError) {
                        AtDebug.debug(loadError);
                        AtPdfStreamPrinter.this.populateErrorMessage(loadError);
                        setHasError(true);
                        setException(loadError);
                        throw new AtException(loadError);
                    }
                    boolean isEnc = false;
                    if (doc.isEncrypted() && !doc.isUnlocked()) {
                        isEnc = true;
                    }
                    doc.close();
                    return isEnc;
            }

    	}

    }
}
