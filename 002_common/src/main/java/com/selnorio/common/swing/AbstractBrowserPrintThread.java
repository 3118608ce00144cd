/*
 * Prints a list of documents on a background Runnable. run goes to printDocuments, which calls
 * prepareJob to choose a print service, either by printer name or through a modal AtPrintDialog.
 * The dialog's choices overwrite the option fields. toPageFormat then turns the paper spec string
 * into margins and a matched standard media size, producing a PageFormat. The job, service and
 * page format go to the subclass's print. Subclasses use getDocPages and printPageable to send
 * each Pageable, with the quality and side attributes built from the current fields.
 */
package com.selnorio.common.swing;

import com.selnorio.common.report.printer.AbstractPrinter;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.utils.AtCommonUtil;
import com.selnorio.common.utils.AtComponentUtil;
import com.selnorio.common.utils.AtDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JOptionPane;

public abstract class AbstractBrowserPrintThread implements Runnable
{
  /**
   * Looked up once when the class loads, for services that accept Pageable data; the array is
   * shared by every instance and is not refreshed later.
   */
  public final static PrintService [] pServices = javax.print.PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

  public final static MediaSizeName [] allPapers = StandardPapers.getStandardMedia();

  protected AbstractSilentPrintFromWebBrowser appletContext = null;

  protected boolean showPrintDialog = false;
  protected int pageScaling = 11;
  protected boolean autoRotateAndCenter = true;
  protected boolean autoMatchPaper = true;
  protected boolean singlePrintJob = true;
  protected boolean collateCopies = true;
  protected int copies = 1;
  /**
   * Entries are cast to String when logged, so a non-String element makes logPrintOptions throw
   * ClassCastException.
   */
  protected Vector docList = new Vector();
  protected String printerName = null;
  protected boolean printerNameSubstringMatch = false;
  protected String jobName = AtCommonResource.MESSAGE_RESOURCE.getText("SELNORIO_PRINT_JOB");
  protected String paperName = null;
  protected boolean showErrorDialog = false;
  protected boolean isUsePrinterMargins = true;
  protected String password = null;
  protected String urlAuthId = null;
  protected String urlAuthPassword = null;
  protected String printQualityName = null;
  protected String sideToPrint = null;
  boolean statusUpdateEnabled = false;

  protected Component owner = null;
  /**
   * Set only by showPrintDialog; it stays null when no dialog is shown.
   */
  protected AtPrintDialog printDialog;

  /**
   * Every option comes from the arguments, so the field initializers above are replaced, including
   * jobName, even when the caller passes null.
   */
  public AbstractBrowserPrintThread(AbstractSilentPrintFromWebBrowser appletContext, boolean showPrintDialog,
                                    int pageScaling, boolean autoRotateAndCenter, boolean autoMatchPaper, boolean singlePrintJob, boolean collateCopies, int copies,
                                    Vector docList, String jobName, String printerName, boolean printerNameSubstringMatch, String paperName, boolean showErrorDialog, boolean isUsePrinterMargins, String password,
                                    String urlAuthId, String urlAuthPassword, String printQualityName, String sideToPrint, boolean statusUpdateEnabled, Component owner)
  {
    this.appletContext = appletContext;
    this.showPrintDialog = showPrintDialog;
    this.pageScaling = pageScaling;
    this.autoRotateAndCenter = autoRotateAndCenter;
    this.autoMatchPaper = autoMatchPaper;
    this.singlePrintJob = singlePrintJob;
    this.collateCopies = collateCopies;
    this.copies = copies;
    this.docList = docList;
    this.jobName = jobName;
    this.printerName = printerName;
    this.printerNameSubstringMatch = printerNameSubstringMatch;
    this.paperName = paperName;
    this.showErrorDialog = showErrorDialog;
    this.isUsePrinterMargins = isUsePrinterMargins;
    this.password = password;
    this.urlAuthId = urlAuthId;
    this.urlAuthPassword = urlAuthPassword;
    this.printQualityName = printQualityName;
    this.sideToPrint = sideToPrint;
    this.statusUpdateEnabled = statusUpdateEnabled;

    this.owner = owner;
  }

  public void run()
  {
    printDocuments();
  }

  /**
   * Order matters: prepareJob may rewrite paperName and other options, and toPageFormat reads
   * paperName only after it returns. A null job or service ends the run with only a debug line.
   */
  private void printDocuments()
  {
    PrinterJob job = prepareJob();
    if(job == null)
    {
      debug("No PrinterJob found.");
      return;
    }

    PrintService printService = job.getPrintService();
    if(printService == null)
    {
      debug("No PrintService found.");
      return;
    }

    debug("Printer to print: \"" + printService.getName() + "\"");
    logPrintOptions();

    // toPageFormat throws a RuntimeException for a paper spec with fewer than six tokens; it is
    // not caught here, so it leaves run.
    print(job, printService, toPageFormat(paperName));
  }

  /**
   * Returns null when no PrinterJob can be created or the setup dialog is cancelled; otherwise it
   * returns the job bound to the chosen service, with paperName already filtered.
   */
  private PrinterJob prepareJob()
  {
    PrinterJob job = null;
    try
    {
      job = PrinterJob.getPrinterJob();
    }
    catch(Throwable t)
    {
      AtDebug.debug(t);

      if(showErrorDialog)
      {
        String errorTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_ERROR");
        String errorMessage = AtCommonResource.MESSAGE_RESOURCE.getText("NO_SERVICE_MSG");
        // The exception text, when present, goes on a new line after the localized message.
        if(t.getMessage() != null)
        {
          errorMessage += "\n";
          errorMessage += t.getMessage();
        }
        JOptionPane.showMessageDialog(owner, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
      }
      return null;
    }
    PrintService printService = null;

    debug("paperName=[" + paperName + "] autoMatchPaper=[" + autoMatchPaper + "]");
    // Without a dialog, the service is found by name, optionally by substring. If nothing matches,
    // it uses the platform default, which can itself be null when no default printer exists.
    if(!showPrintDialog)
    {
      printService = AtCommonUtil.getPrintServiceForPrinterName(pServices, printerName, printerNameSubstringMatch);

      if(printService == null)
      {
        debug("WARNING: Matching printer for user selected printer name \"" + printerName + "\" not found. Will use default printer.");
        printService = PrintServiceLookup.lookupDefaultPrintService();
      }
    }
    else
    {
      boolean accepted = showPrintDialog();
      if(!accepted)
      {
        debug("WARNING: Print setup cancelled. It will not continue to print.");
        return null;
      }

      // Every value read from the dialog overwrites the constructor's settings, so later logging,
      // page format and print attributes all use the user's choices.
      printService = printDialog.getSelectedPrintService();
      paperName = printDialog.getSelectedPaper().getMediaSizePixelString();
      debug("paperName (from print dialog)=" + paperName);

      printQualityName = AtCommonUtil.getPrintQuality(printDialog.getPrintQuality());
      autoMatchPaper = printDialog.isChoosePaperSourceByPageSize();
      copies = printDialog.getCopies();
      collateCopies = printDialog.isCollate();
      jobName = printDialog.getPrintJobName();
      pageScaling = printDialog.getPageScaling();
      autoRotateAndCenter = printDialog.isAutoRotateAndCenter();
      isUsePrinterMargins = printDialog.isUsePrinterMargins();
    }

    // normalize the paper spec against the default margins and paper size
    double pageTopMargin = appletContext.getDefaultTopMargin();
    double pageLeftMargin = appletContext.getDefaultLeftMargin();
    double pageBottomMargin = appletContext.getDefaultBottomMargin();
    double pageRightMargin = appletContext.getDefaultRightMargin();
    double paperWidth = appletContext.getDefaultPaperWidth();
    double paperHeight = appletContext.getDefaultPaperHeight();
    debug("paperName (before filtering)=" + paperName);


    // The filtered result replaces paperName and is what toPageFormat later tokenizes, so it has
    // to keep the six-field form.
    paperName = AtCommonUtil.getFilteredPaper(paperName, pageTopMargin, pageLeftMargin, pageBottomMargin, pageRightMargin, paperWidth, paperHeight);

    try
    {
      // A failure is only logged; the job keeps whatever service it already had, and
      // printDocuments then reads that.
      job.setPrintService(printService);
    }
    catch(Throwable t)
    {
      AtDebug.debug(t);
    }

    return job;
  }

  /**
   * Gives the document count, then the localized text, then a trailing space; for three documents,
   * "3 " + text + " ".
   */
  protected String getCurrentString()
  {
    StringBuffer sb = new StringBuffer();
    String docStr = AtCommonResource.MESSAGE_RESOURCE.getText("documents_as_single_print_job");
    sb.append(docList.size() + " " + docStr + " ");
    return sb.toString();
  }


  private void logPrintOptions()
  {
    debug("DOC_LIST to print (count: " + docList.size() + ")");
    for(int i = 0; i < docList.size(); i++)
    {
      String docUrl = (String)docList.get(i);
      debug(docUrl);
    }
    debug("showPrintDialog=" + showPrintDialog);
    debug("printerName=" + printerName);
    debug("printerNameSubstringMatch=" + printerNameSubstringMatch);
    debug("paper=" + paperName);
    debug("copies=" + copies);
    debug("collateCopies=" + collateCopies);
    debug("jobName=" + jobName);
    debug("pageScaling=" + pageScaling);
    debug("autoRotateAndCenter=" + autoRotateAndCenter);
    debug("autoMatchPaper=" + autoMatchPaper);
    debug("isUsePrinterMargins=" + isUsePrinterMargins);
    debug("singlePrintJob=" + singlePrintJob);
    debug("showPrintErrorDialog=" + showErrorDialog);
    debug("printQuality=" + printQualityName);
    debug("sideToPrint=" + sideToPrint);
    debug("statusUpdateEnabled=" + statusUpdateEnabled);
  }

  /**
   * Margins are parsed as top, left, bottom, right, but getSelectedPageFormat takes them as left,
   * right, top, bottom. For "(0.5,0.25,0.5,0.25,W,H)", left and right get 0.25, and top and bottom
   * get 0.5. If no standard media matches W by H, NA_LETTER is used.
   */
  private PageFormat toPageFormat(String paper)
  {
    ArrayList params = getPaperParams(paper);
    double pageTopMargin = ((Double)params.get(0)).doubleValue();
    double pageLeftMargin = ((Double)params.get(1)).doubleValue();
    double pageBottomMargin = ((Double)params.get(2)).doubleValue();
    double pageRightMargin = ((Double)params.get(3)).doubleValue();

    String paperWidthInPixelString = (String)params.get(4);
    String paperHeightInPixelString = (String)params.get(5);
    String paperDescription = "(" + paperWidthInPixelString + "," + paperHeightInPixelString + ")";

    double xdpi = 1.0;
    // Unlike the margins, width and height have no fallback, so a non-numeric value throws
    // NumberFormatException out of this method.
    double paperWidthInPixelDouble = Double.parseDouble(paperWidthInPixelString);
    double paperHeightInPixelDouble = Double.parseDouble(paperHeightInPixelString);
    Rectangle2D.Double paperPixelRectangle = new Rectangle2D.Double(0, 0, paperWidthInPixelDouble, paperHeightInPixelDouble);
    AtMediaSizeObject matchedMediaSizeObject = StandardPapers.getMatchedMediaSizeObject(paperPixelRectangle, xdpi);
    if(matchedMediaSizeObject == null)
    {
      debug("Did NOT find a matched MediaSizeName with the input paper size \"" + paperDescription + " pixels\". Using default paper name \"NA LETTER\".");
      matchedMediaSizeObject = new AtMediaSizeObject(MediaSizeName.NA_LETTER);
    }
    else
    {
      debug("Input paper size " + paperDescription + " matched with \"" + matchedMediaSizeObject.getMediaSizeNameWithInchAndPixel() + "\".");
    }

    PageFormat pf = AtCommonUtil.getSelectedPageFormat(matchedMediaSizeObject.getMediaSizeName(), pageLeftMargin, pageRightMargin, pageTopMargin, pageBottomMargin);

    String pfStr = AtCommonUtil.getDebugString(pf);

    debug("Using PageFormat... " + pfStr);
    return pf;
  }

  /**
   * Splits on '(', ')' and ',' as delimiters. Empty fields between delimiters produce no token, so
   * "(,1,2,3,4,5,6)" shifts every value one position. Tokens past the sixth are ignored.
   */
  protected ArrayList getPaperParams(String paper)
  {
    ArrayList tokenList = new ArrayList();
    StringTokenizer st = new StringTokenizer(paper, "(),");
    while(st.hasMoreTokens())
    {
      tokenList.add(st.nextToken());
    }
    debug("tokens=" + tokenList);
    // Fewer than six tokens is rejected here; more are accepted.
    if(tokenList.size() < 6)
    {
      throw new RuntimeException("Invalid PAPER \"" + paper + "\". Valid format is \"(topMargin, leftMargin, bottomMargin, rightMargin, paperWidth, paperHeight)\".");
    }

    String tms = ((String)tokenList.get(0)).trim();
    String lms = ((String)tokenList.get(1)).trim();
    String bms = ((String)tokenList.get(2)).trim();
    String rms = ((String)tokenList.get(3)).trim();
    String pwidths = ((String)tokenList.get(4)).trim();
    String pheights = ((String)tokenList.get(5)).trim();
    debug("input paper parsed to: (tm=" + tms + ",lm=" + lms + ",bm=" + bms + ",rm=" + rms + ") paper=" + paper);

    double pageTopMargin = appletContext.getDefaultTopMargin();
    double pageLeftMargin = appletContext.getDefaultLeftMargin();
    double pageBottomMargin = appletContext.getDefaultBottomMargin();
    double pageRightMargin = appletContext.getDefaultRightMargin();

    // Each margin is parsed on its own, so one unparsable value only falls back to that margin's
    // applet default while the others keep their input values.
    try
    {
      pageTopMargin = Double.parseDouble(tms);
    }
    catch(Throwable t)
    {
    }
    try
    {
      pageLeftMargin = Double.parseDouble(lms);
    }
    catch(Throwable t)
    {
    }
    try
    {
      pageBottomMargin = Double.parseDouble(bms);
    }
    catch(Throwable t)
    {
    }
    try
    {
      pageRightMargin = Double.parseDouble(rms);
    }
    catch(Throwable t)
    {
    }

    debug("paper margins: " + pageTopMargin + "," + pageLeftMargin + "," + pageBottomMargin + "," + pageRightMargin);


    // Layout read by index in toPageFormat: four Double margins, then width and height as
    // untrimmed-then-trimmed Strings.
    ArrayList retList = new ArrayList();
    retList.add(new Double(pageTopMargin));
    retList.add(new Double(pageLeftMargin));
    retList.add(new Double(pageBottomMargin));
    retList.add(new Double(pageRightMargin));
    retList.add(pwidths);
    retList.add(pheights);
    return retList;
  }



  /**
   * Builds the Pageable for the given documents; a null result is accepted by printPageable, which
   * logs it and prints nothing.
   */
  protected abstract Pageable getDocPages(AbstractPrinter p, Vector docList, PrinterJob pj, PageFormat f);

  /**
   * Any Throwable from setup or job.print is caught, logged with its stack trace, and shown in a
   * dialog only when showErrorDialog is set. It is not rethrown, so a caller printing several
   * documents carries on with the next one.
   */
  protected void printPageable(PrinterJob job, Pageable pageable, String jobName, String documentName)
  {
    try
    {
      if(pageable == null)
      {
        debug("WARNING: No papes to print.");
        return;
      }
      job.setJobName(jobName);
      job.setPageable(pageable);
      debug("Printing: " + documentName + " [total pages: " + pageable.getNumberOfPages() + "]");
      String printingMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PRINTING");
      showMessage(printingMsg + ": " + documentName + " [total pages: " + pageable.getNumberOfPages() + "]");

      PrintRequestAttributeSet printAttrs = getPrintAttributes();
      job.print(printAttrs);
    }
    catch(Throwable t)
    {
      String errorMessage = t.getMessage();
      debug(AtCommonUtil.getStackTrace(t));
      if(showErrorDialog)
      {
        String errorTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_ERROR");
        JOptionPane.showMessageDialog(owner, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Both attributes come from the current field values, which prepareJob may have replaced with
   * the dialog's choices.
   */
  private PrintRequestAttributeSet getPrintAttributes()
  {
    PrintRequestAttributeSet printAttrs = new HashPrintRequestAttributeSet();
    printAttrs.add(AtCommonUtil.getPrintQuality(printQualityName));
    printAttrs.add(AtCommonUtil.getMediaSide(sideToPrint));

    return printAttrs;
  }

  /**
   * Creates a modal dialog owned by the owner's Frame or Dialog, or ownerless otherwise. It is
   * preset from the current fields and stored in printDialog for prepareJob to read back. It
   * returns true only when the dialog reports acceptance.
   */
  protected boolean showPrintDialog()
  {
    String printTitle = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SETUP_CMD");
    Container parentContainer = null;
    if(owner instanceof Container)
    {
      parentContainer = (Container)owner;
    }

    boolean isModal = true;
    if(parentContainer instanceof Frame)
    {
      printDialog = new AtPrintDialog((Frame)parentContainer, printTitle, isModal);
    }
    else if(parentContainer instanceof Dialog)
    {
      printDialog = new AtPrintDialog((Dialog)parentContainer, printTitle, isModal);
    }
    else // owner is null or neither a Frame nor a Dialog
    {
      printDialog = new AtPrintDialog((Frame)null, printTitle, isModal);
    }
    printDialog.setRangeSelectionType(1);
    printDialog.setPrintCurrentPageEnabled(false);
    printDialog.setPrintRangeOfPagesEnabled(false);
    printDialog.setCopies(copies);
    printDialog.setPrintJobName(jobName);
    printDialog.setPageScaling(pageScaling);
    printDialog.setAutoRotateAndCenterSelected(autoRotateAndCenter);
    printDialog.setCollate(collateCopies);

    // Centers on parentContainer, which is null when owner is not a Container.
    AtComponentUtil.centerOnContainer(parentContainer, printDialog);
    boolean canceled = !printDialog.showPrintDialog(true, false);
    debug("Is print setup dialog accepted (ok pressed)? " + !canceled);
    return !canceled;
  }

  protected void debug(String message)
  {
    appletContext.debug(message);
  }

  /**
   * Every message is logged, but it reaches the applet status only when statusUpdateEnabled is
   * set. Any failure there is swallowed, so a status display problem cannot stop printing.
   */
  protected void showMessage(String message)
  {
    debug("showMessage(" + message + ") [statusUpdateEnabled=" + statusUpdateEnabled + "]");
    try
    {
      if(statusUpdateEnabled)
      {
        appletContext.showMessage(message);
      }
    }
    catch(Throwable t)
    {
    }
  }

  /**
   * Receives a job already bound to ps and the PageFormat built from the filtered paper spec;
   * printPageable is the shared helper for sending each Pageable.
   */
  protected abstract void print(PrinterJob pj, PrintService ps, PageFormat pf);

}
