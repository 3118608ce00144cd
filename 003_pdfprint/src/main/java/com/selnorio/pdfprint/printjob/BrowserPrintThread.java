/*
 * Prints a list of PDF documents through a Java print job, either as one job per document or as
 * all documents merged into one job. print sets up a PDF stream printer with password credentials,
 * then passes either each single file or the whole list to getDocPages. getDocPages reads each
 * file's bytes and collects every page. It then copies each page with its scale reset to 1, a
 * printer-validated page format, and the scaling and rotation options, and expands the result into
 * collated or uncollated copies. The printer is closed after all jobs in the loop are sent, and a
 * message then names the print service.
 */
package com.selnorio.pdfprint.printjob;

import com.selnorio.common.doc.DocPageable;
import com.selnorio.common.object.DefaultPasswordProvider;
import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.swing.AbstractBrowserPrintThread;
import com.selnorio.common.swing.AbstractSilentPrintFromWebBrowser;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.pdfprint.AtPdfStreamPrinter;
import com.selnorio.pdfprint.PdfPage;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JOptionPane;

public class BrowserPrintThread extends AbstractBrowserPrintThread
{
    public BrowserPrintThread( AbstractSilentPrintFromWebBrowser applet, boolean doMatchPaper, int copies, boolean collateCopies, boolean showErr, boolean singleFile, boolean autoRotate, int pageScaling, Vector docList, String title, String password, boolean showMsg, String urlAuthId, boolean verbose, boolean debug, String header, String footer, String header1, String header2, String header3, boolean useActivePrinterMargins, Component owner )
    {
        super( applet, doMatchPaper, copies, collateCopies, showErr, singleFile, autoRotate, pageScaling, docList, title, password, showMsg, urlAuthId, verbose, debug, header, footer, header1, header2, header3, useActivePrinterMargins, owner );
    }


    /**
     * Shares one printer object across all jobs, so its password provider and options apply to
     * every document; close runs after both branches.
     */
    protected void print( PrinterJob prnJob, PrintService prnService, PageFormat pageFormatAll )
    {
        AtPdfStreamPrinter prn = new AtPdfStreamPrinter();
        // getDocPages reads this provider back through getPasswordProvider to fetch each file's
        // bytes.
        prn.setPasswordProvider( new DefaultPasswordProvider(password, urlAuthId, urlAuthPassword) );
        // Paper source and margins are switched off on the printer itself, because getDocPages
        // picks the page format per page from autoMatchPaper and isUsePrinterMargins.
        prn.setChoosePaperSourceByPageSize( false );
        prn.setUsePrinterMargins( false );

        // Without a single job, each file is wrapped in a one-element Vector so it gets its own
        // Pageable and job; with jobName "Docs" the third file prints as "Docs (3)".
        if( !singlePrintJob )
        {
            for( int i = 0; i < docList.size(); i++ )
            {
                String fileName = ( String ) docList.get( i );
                Vector vfiles = new Vector();
                vfiles.add( fileName );
                Pageable pageable = getDocPages( prn, vfiles, prnJob, pageFormatAll );

                if( pageable != null )
                    printPageable( prnJob, pageable, jobName + " (" + ( i + 1 ) + ")", fileName );
            }
        }
        else
        {
            // In the single-job branch every file's pages go into one Pageable under the unchanged
            // jobName.
            Pageable pageable = getDocPages( prn, docList, prnJob, pageFormatAll );

            if( pageable != null )
            {
                String fileName = getCurrentString();
                printPageable( prnJob, pageable, jobName, fileName );
            }
        }

        prn.close();
        showMessage( "Printed to: \"" + prnService.getName() + "\"" );
        debug( "Printing...Done\n" );
    }


    /**
     * Builds the final page book in two passes: first it gathers the raw pages of all readable
     * files, then it appends a configured copy of each page.
     */
    protected Pageable getDocPages( AbstractPrinter prn, Vector docList, PrinterJob prnJob, PageFormat pageFormatAll )
    {
        AtPdfStreamPrinter prnPdf = ( AtPdfStreamPrinter ) prn;
        DocPageable prnPageList = new DocPageable();

        for( int i = 0; i < docList.size(); i++ )
        {
            String fileName = ( String ) docList.get( i );

            try
            {
                byte[] pdfdata = AtCommonUtil.getByteData(fileName, prnPdf.getPasswordProvider());
                Pageable pages = prnPdf.getPageable(pdfdata);
                debug( "\"" + fileName + "\" (" + pages.getNumberOfPages() + " pages)" );

                for( int p = 0; pages != null && p < pages.getNumberOfPages(); p++ )
                {
                    prnPageList.append( pages.getPrintable( p ), pages.getPageFormat( p ) );
                }
            }
            catch( Throwable e )
            {
                debug( AtCommonUtil.getStackTrace(e) );

                if( showErrorDialog )
                    JOptionPane.showMessageDialog( owner, e.getMessage(), "Print error", JOptionPane.ERROR_MESSAGE );
            }
        }

        debug( "Start -- applying print properties to each pages before printing." );
        Book prnBook = new DocPageable();

        for( int i = 0; prnPageList != null && i < prnPageList.getNumberOfPages(); i++ )
        {
            PdfPage page = ( PdfPage ) prnPageList.getPrintable( i );
            // The settings below are applied to the instance returned by newInstance, not to the
            // page collected in the first pass.
            PdfPage page2 = ( PdfPage ) page.newInstance();
            PageBoxes boxes = page2.getPageBoxes();
            boxes.setScale( 1.0d );
            PageFormat pageFormatForPaperSource = pageFormatAll;

            // With autoMatchPaper, a format matching the page's clip-bounds size replaces
            // pageFormatAll; if no match is found, pageFormatAll stays.
            if( autoMatchPaper )
            {
                PageFormat tmpPageFormat = AtPdfStreamPrinter.getPaperSourceByPageSize( boxes.getPageSize() );

                if( tmpPageFormat != null )
                    pageFormatForPaperSource = tmpPageFormat;
            }

            // The chosen format is validated against the job and then cloned, so each page owns a
            // separate PageFormat; the same object goes to the page and to the book entry.
            PageFormat tmpPageFormat = AtPdfStreamPrinter.getPrinterValidatedPageFormat( prnJob, pageFormatForPaperSource, isUsePrinterMargins );
            PageFormat pageFormat = AtCommonUtil.getClonedPageFormat( tmpPageFormat );
            page2.setPrinterPageFormat( pageFormat );

            page2.setPageScaling( pageScaling );
            page2.setAutoRotateAndCenter( autoRotateAndCenter );
            page2.setRenderingReason( "PageRenderingReasonPrinting" );
            prnBook.append( page2, pageFormat );
        }

        // Copies and collation are applied last, to the whole book of configured pages.
        Book prnBookCopy = AtCommonUtil.createCollatedCopiesForPrint(prnBook, collateCopies, copies);
        debug( "End -- applying print properties to each pages before printing." );
        return prnBookCopy;
    }

}
