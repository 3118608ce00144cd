/*
 * Reads descriptive and status attributes from a javax.print PrintService and turns them into
 * plain strings, ints and booleans. Each accessor except getPrinterState first rejects a null
 * service through checkService. It then asks the service for one attribute category by its Class
 * and returns a fallback (null, -1, false or PRINTER_STATE_UNKNOWN) when the service does not
 * report that attribute. The category classes are loaded by name on first use through loadClass
 * and cached in static fields shared by every call, and getPrinterURI and getPrinterURL share one
 * cache. main prints every value for the default print service.
 */
package com.selnorio.common.swing;

import java.net.URI;
import java.net.URL;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterMoreInfo;
import javax.print.attribute.standard.PrinterMoreInfoManufacturer;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterState;
import javax.print.attribute.standard.PrinterURI;
import javax.print.attribute.standard.QueuedJobCount;

/**
 * 
 * External information about the printer, read from the attributes of its
 * print service.
 * 
 */

public class AtPrinterInfoProviderFactory  {

	/**
	 * These constants copy the PrinterState integer codes, so callers can compare results of
	 * getPrinterState without importing the javax.print attribute classes.
	 */
	public static final int	PRINTER_STATE_UNKNOWN=PrinterState.UNKNOWN.getValue();
	public static final int	PRINTER_STATE_IDLE=PrinterState.IDLE.getValue();
	public static final int	PRINTER_STATE_PROCESSING=PrinterState.PROCESSING.getValue();
	public static final int	PRINTER_STATE_STOPPED=PrinterState.STOPPED.getValue();

		/**
		 * Created on the first getInstance call; because the constructor is private, getInstance
		 * is the only way to obtain it.
		 */
		private static AtPrinterInfoProviderFactory instance;



	  /**
	   * Factory method to initialize this singleton.
	   */
	  public synchronized static AtPrinterInfoProviderFactory getInstance()  {
		  // The method is synchronized on the class, so two threads calling it at once cannot each
		  // create an instance.
		  if(instance ==null)
			  instance = new AtPrinterInfoProviderFactory();
		  return instance;

	  };
	  private  AtPrinterInfoProviderFactory()  {
	  };


    /**
     * These fields are lazily filled caches of attribute category classes, and each stays null
     * until its accessor first runs. Filling is not synchronized, but two racing calls would both
     * store the same Class returned by Class.forName.
     */
    static Class printerIsAcceptingJobsClass;
    static Class queuedJobCountClass;
    static Class printerMakeAndModelClass;
    static Class printerMoreInfoManufacturerClass;
    static Class printerInfoClass;
    static Class printerMoreInfoClass;
    static Class printerLocationClass;
    static Class printerStateClass;
    static Class printerURIClass;
    static Class printerNameClass;
    static Class colorSupportedClass;

    //~ Methods ------------------------------------------------------------------------------------

	public static boolean isAcceptingJobs(PrintService service) {
		// Returns true only when the service reports ACCEPTING_JOBS, so a false result covers "not
		// accepting", "not reported" and any other value alike.
		checkService(service);
		// The conditional expression loads and stores the Class on the first call and passes the
		// cached Class on later calls.
		PrintServiceAttribute attr =
			service.getAttribute(
				printerIsAcceptingJobsClass == null
					? printerIsAcceptingJobsClass = loadClass("javax.print.attribute.standard.PrinterIsAcceptingJobs")
					: printerIsAcceptingJobsClass);
		if (attr != null){
			int val =((PrinterIsAcceptingJobs)attr).getValue();
			if(val==PrinterIsAcceptingJobs.ACCEPTING_JOBS.getValue()){
				return true;
			}else if(val==PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS.getValue()){
				return false;
			}
		}

		return false; // Can't determine the state
	}

	/**
	 * The queued count comes straight from the attribute; -1 means the service does not report it,
	 * which keeps it apart from a real count of 0.
	 */
	public static final int getSubmittedJobCount(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				queuedJobCountClass == null
					? queuedJobCountClass = loadClass("javax.print.attribute.standard.QueuedJobCount")
					: queuedJobCountClass);
		if (attr != null)
			return ((QueuedJobCount)attr).getValue();
		return -1;
	}

	/**
	 * Returns the make-and-model text, or null when the service does not report it.
	 */
	public static final String getPrinterMakeAndModel(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerMakeAndModelClass == null
					? printerMakeAndModelClass = loadClass("javax.print.attribute.standard.PrinterMakeAndModel")
					: printerMakeAndModelClass);
		if (attr != null)
			return ((PrinterMakeAndModel)attr).getName();
		return null;
	}

	/**
	 * The attribute holds a URI, and toString gives that URI as text; the result is null when the
	 * attribute is absent.
	 */
	public static final String getPrinterManufacturerInfo(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerMoreInfoManufacturerClass == null
					? printerMoreInfoManufacturerClass = loadClass("javax.print.attribute.standard.PrinterMoreInfoManufacturer")
					: printerMoreInfoManufacturerClass);
		if (attr != null)
			return ((PrinterMoreInfoManufacturer)attr).toString();
		return null;
	}

	public static final String getPrinterInfo(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerInfoClass == null
					? printerInfoClass = loadClass("javax.print.attribute.standard.PrinterInfo")
					: printerInfoClass);
		if (attr != null)
			return ((PrinterInfo)attr).getValue();
		return null;
	}



	/**
	 * Like getPrinterManufacturerInfo, this returns the URI text of the attribute or null.
	 */
	public static final String getPrinterMoreInfo(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerMoreInfoClass == null
					? printerMoreInfoClass = loadClass("javax.print.attribute.standard.PrinterMoreInfo")
					: printerMoreInfoClass);
		if (attr != null)
			return ((PrinterMoreInfo)attr).toString();
		return null;
	}

	/**
	 * The attribute is not cast, and toString on this text attribute yields its text; the result
	 * is null when the attribute is absent.
	 */
	public static final String getPrinterLocation(PrintService service) {
		checkService(service);
        PrintServiceAttribute attr =
            service.getAttribute(printerLocationClass == null ? printerLocationClass = loadClass("javax.print.attribute.standard.PrinterLocation")
                                                                                      : printerLocationClass);
        if (attr != null)
            return attr.toString();
        return null;
    }

	/**
	 * Maps the reported state onto the class constants; an unreported state or an unrecognised
	 * value both yield PRINTER_STATE_UNKNOWN.
	 */
	public static final int getPrinterState(PrintService service) {
        PrintServiceAttribute attr =
            service.getAttribute(printerStateClass == null ? printerStateClass = loadClass("javax.print.attribute.standard.PrinterState")
                                                                                      : printerStateClass);
        if (attr != null){
        	int val=((PrinterState)attr).getValue();
        	if(val==PrinterState.IDLE.getValue()){
        		return PRINTER_STATE_IDLE;
        	}else if(val==PrinterState.PROCESSING.getValue()){
        		return PRINTER_STATE_PROCESSING;
        	}else if(val==PrinterState.STOPPED.getValue()){
        		return PRINTER_STATE_STOPPED;
         	}else if(val==PrinterState.UNKNOWN.getValue()){
        		return PRINTER_STATE_UNKNOWN;
        	}
        }
        return PRINTER_STATE_UNKNOWN;
    }

	/**
	 * Returns the printer URI as a string, or null when either the attribute or its URI is
	 * missing.
	 */
	public static final String getPrinterURI(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerURIClass == null ? printerURIClass = loadClass("javax.print.attribute.standard.PrinterURI") : printerURIClass);
		if (attr != null) {
			URI uri = ((((PrinterURI) attr).getURI()));
			if (uri != null)
				return uri.toString();
		}
		return null;
	}
	/**
	 * Reads the same PrinterURI attribute and converts it with URI.toURL. That call throws for a
	 * relative URI or for a scheme with no URL handler, and every such Throwable is swallowed so
	 * the method returns null.
	 */
	public static final String getPrinterURL(PrintService service){
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerURIClass == null ? printerURIClass = loadClass("javax.print.attribute.standard.PrinterURI") : printerURIClass);
		if (attr != null) {
			URI uri = ((((PrinterURI) attr).getURI()));
			if (uri != null){
				try {
					 URL pURL=uri.toURL();
					 return (pURL != null) ? pURL.toString() : null;
				} catch (Throwable t) {
					//noop try to get url only
				}
			}
		}
		return null;

	}
	/**
	 * Returns the name text reported by the service, or null when the service does not report one.
	 */
	public static final String getPrinterName(PrintService service){
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				printerNameClass == null ? printerNameClass = loadClass("javax.print.attribute.standard.PrinterName") : printerNameClass);
		if (attr != null) {
			return ((PrinterName) attr).getValue();
		}
		return null;
	}

	/**
	 * Returns true only when the service reports SUPPORTED; NOT_SUPPORTED, an absent attribute and
	 * any other value all give false.
	 */
	public static final boolean isColorPrintingSupported(PrintService service) {
		checkService(service);
		PrintServiceAttribute attr =
			service.getAttribute(
				colorSupportedClass == null
					? colorSupportedClass = loadClass("javax.print.attribute.standard.ColorSupported")
					: colorSupportedClass);
		if (attr != null){
			int val =((ColorSupported)attr).getValue();
			if(val==ColorSupported.SUPPORTED.getValue()){
				return true;
			}else if(val==ColorSupported.NOT_SUPPORTED.getValue()){
				return false;
			}
		}
		return false; // Can't determine the state
	}

	/**
	 * This is the shared precondition, so a null service fails at once with a clear message
	 * instead of later inside getAttribute.
	 */
	private static void checkService(PrintService service) {
		if (service == null)
			throw new NullPointerException("PrintService is null.");
	}

	/**
	 * This demo prints nothing when no default print service is configured.
	 */
	public static void main(String[] args) {
		PrintService pService = PrintServiceLookup.lookupDefaultPrintService();

		if(pService!=null){
			String pName=getPrinterName(pService);
				String pLoc=getPrinterLocation(pService);
				String pInfo=getPrinterInfo(pService);
				String pMoreInfo=getPrinterMoreInfo(pService);
				String pManufacturer=getPrinterManufacturerInfo(pService);
				String pMakeModel=getPrinterMakeAndModel(pService);
				int pState=getPrinterState(pService);
				String pUri=getPrinterURI(pService);
				String pUrl=getPrinterURL(pService);
				int jobCount= getSubmittedJobCount(pService);
				boolean isAcceptingJobs=isAcceptingJobs(pService);
				boolean isColorSupported=isColorPrintingSupported(pService);

				System.out.println(new StringBuffer().
						append("Printer Details\n").
						append("name: ").append(pName).append("\n").
						append("pLoc=").append(pLoc).append("\n").
						append("pInfo=").append(pInfo).append("\n").
						append("pMoreInfo=").append(pMoreInfo).append("\n").
						append("pManufacturer=").append(pManufacturer).append("\n").
						append("pMakeModel=").append(pMakeModel).append("\n").
						append("pState=").append(pState).append("\n").
						append("pUri=").append(pUri).append("\n").
						append("pUrl=").append(pUrl).append("\n").
						append("jobCount=").append(jobCount).append("\n").
						append("acceptingJobs? ").append(isAcceptingJobs).append("\n").
						append("colorPrintSupported? ").append(isColorSupported));


		}
	 }

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
	 * accessors need no throws clause.
	 */
	static Class loadClass(String name)
	{
	    try {
		return Class.forName(name);
	    } catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	    }
	}

}
