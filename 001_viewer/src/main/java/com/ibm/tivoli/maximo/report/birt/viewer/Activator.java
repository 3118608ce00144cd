package com.ibm.tivoli.maximo.report.birt.viewer;

import com.ibm.tivoli.maximo.report.birt.logging.ReportLogger;
import com.ibm.tivoli.maximo.report.birt.logging.ReportLoggerFactory;
import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;
import com.ibm.tivoli.maximo.report.birt.viewer.servlet.ReportEngineServlet;
import com.ibm.tivoli.maximo.report.birt.viewer.servlet.ReportViewerServlet;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.equinox.jsp.jasper.JspServlet;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;

public class Activator implements BundleActivator {
	
	/**
	 * Set in start and closed in stop, so stop depends on start having run first.
	 */
	private HttpServiceTracker httpServiceTracker;

    public Activator() {
    }

    public void start(BundleContext context) throws Exception {
    	
		ReportLogger reportLogger = null;

		reportLogger = ReportLoggerFactory.getLogger("maximo.report.birt.admin.osgibundle");

    	if (reportLogger.isDebugEnabled()) {
    		String packageName = this.getClass().getPackage().getName();
    		reportLogger.debug("Starting (" + packageName + ") bundle.");
    	}
    	
    	// Opening the tracker calls addingService for each HttpService already registered and for
    	// any that registers later.
    	httpServiceTracker = new HttpServiceTracker(context);
        httpServiceTracker.open();
	
    	if (reportLogger.isDebugEnabled()) {
    		String packageName = this.getClass().getPackage().getName();
    		reportLogger.debug("Started (" + packageName + ") bundle.");
    	}
    	
    }

    public void stop(BundleContext context) throws Exception {
    	
		ReportLogger reportLogger = null;

		reportLogger = ReportLoggerFactory.getLogger("maximo.report.birt.admin.osgibundle");

    	if (reportLogger.isDebugEnabled()) {
    		String packageName = this.getClass().getPackage().getName();
    		reportLogger.debug("Stopping (" + packageName + ") bundle.");
    	}
    	
    	// Throwable is caught here so that stop always goes on to its final debug log, even if
    	// closing the tracker fails.
    	try {
    		httpServiceTracker.close();
    	}
    	catch(Throwable t) {
    		t.printStackTrace();
    	}

    	if (reportLogger.isDebugEnabled()) {
    		String packageName = this.getClass().getPackage().getName();
    		reportLogger.debug("Stopped (" + packageName + ") bundle.");
    	}

    }

	private class HttpServiceTracker extends ServiceTracker {

		/**
		 * Overwritten by each addingService call, so it holds the most recently added HttpService.
		 */
		private HttpService service = null;
		
		public HttpServiceTracker(BundleContext context) {
			// Passing a null customizer makes the tracker call this subclass's own addingService
			// override.
			super(context, HttpService.class.getName(), null);
		}
		
		@Override
		public Object addingService(ServiceReference reference) {
			// context is the BundleContext field that ServiceTracker keeps for its subclasses.
			service = (HttpService) this.context.getService(reference);
    	
			String packageName = this.getClass().getPackage().getName();
			ReportLogger reportLogger = null;
			ReportLogger reportEngineLogger = null;

			reportLogger = ReportLoggerFactory.getLogger("maximo.report.birt.admin.osgibundle");
			reportEngineLogger = ReportLoggerFactory.getLogger("maximo.report.birt.engine");

			// Registration runs in the order below. If one step throws, for example because an
			// alias is already taken, every alias registered before it stays and every one after
			// it is skipped.
			try {
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registering HTTP Services.");
				}
				/*
				 * serve the resources under the /web folder at the root alias /
				 */
				HttpContext commonContext = service.createDefaultHttpContext();
				// The default context loads resources from this bundle, so a request for
				// "/images/a.gif" is served from "/web/images/a.gif".
				service.registerResources("/", "/web", commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered / sub-context to serve files under /web folder.");
				}
				/*
				 * register the ReportViewerServlet under servlet alias /frameset
				 */
				String reportsRuntimeLocation = ReportRuntimeTempLocation.getReportsLocation();
				String imagesRuntimeLocation = ReportRuntimeTempLocation.getImagesLocation();
				String logsRuntimeLocation = ReportRuntimeTempLocation.getLogsLocation();
				String resourcesRuntimeLocation = ReportRuntimeTempLocation.getResourcesLocation();
				String scriptsLibRuntimeLocation = ReportRuntimeTempLocation.getScriptsLibLocation();
					
				// A Hashtable rejects null values, so a null runtime location makes put throw; the
				// catch block then logs it and no servlet gets registered.
				Dictionary initparams = new Hashtable();
				
				initparams.put("BIRT_VIEWER_LOCALE", "en");
				initparams.put("BIRT_VIEWER_IMAGE_DIR", imagesRuntimeLocation);
				initparams.put("BIRT_VIEWER_WORKING_FOLDER", reportsRuntimeLocation);
				initparams.put("BIRT_VIEWER_DOCUMENT_FOLDER", reportsRuntimeLocation);
				initparams.put("WORKING_FOLDER_ACCESS_ONLY", "false");
				initparams.put("BIRT_VIEWER_SCRIPTLIB_DIR", scriptsLibRuntimeLocation);
				initparams.put("BIRT_RESOURCE_PATH", resourcesRuntimeLocation);
				initparams.put("BIRT_VIEWER_MAX_ROWS", "");
				initparams.put("BIRT_VIEWER_PRINT_SERVERSIDE", "OFF");
				initparams.put("HTML_ENABLE_AGENTSTYLE_ENGINE", "true");
				initparams.put("BIRT_OVERWRITE_DOCUMENT", "true");
				initparams.put("BIRT_VIEWER_CONFIG_FILE", "WEB-INF/viewer.properties");
				// Starts at OFF and keeps the first match in this order: debug gives ALL, error
				// gives SEVERE, warn gives WARNING, info gives INFO, fatal gives SEVERE. For
				// example, a logger with debug off but error on gets SEVERE, and a logger with no
				// level enabled keeps OFF.
				initparams.put("BIRT_VIEWER_LOG_LEVEL", "OFF");
				if (reportEngineLogger.isDebugEnabled()) {
					initparams.put("BIRT_VIEWER_LOG_LEVEL", "ALL");
				}
				else {
					if (reportEngineLogger.isErrorEnabled()) {
						initparams.put("BIRT_VIEWER_LOG_LEVEL", "SEVERE");
					}
					else {
						if (reportEngineLogger.isWarnEnabled()) {
							initparams.put("BIRT_VIEWER_LOG_LEVEL", "WARNING");
						}
						else {
							if (reportEngineLogger.isInfoEnabled()) {
								initparams.put("BIRT_VIEWER_LOG_LEVEL", "INFO");
							}
							else {
								if (reportEngineLogger.isFatalEnabled()) {
									initparams.put("BIRT_VIEWER_LOG_LEVEL", "SEVERE");
								}
							}
						}
					}
				}
				initparams.put("BIRT_VIEWER_LOG_DIR", logsRuntimeLocation);
				
				// Only this /frameset instance receives the initparams built above; the servlet
				// copies them into its config adaptor in init.
				service.registerServlet("/frameset", new ReportViewerServlet(), initparams, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /frameset sub-context to ReportViewerServlet.");
				}
				/*
				 * register .jsp include requests to serve web resources (like images, css, and js)
				 */
				JspServlet jspServletX = new JspServlet(context.getBundle(), "/web");
				service.registerServlet("/webcontent/*.jsp", jspServletX, null, commonContext );
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /webcontent/*.jsp to serve files under /web folder.");
				}
				/*
				 * /run is handled by the ReportViewerServlet, like /frameset
				 */
				service.registerServlet("/run", new ReportViewerServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /run sub-context to ReportEngineServlet.");
				}
				/*
				 * the remaining aliases are handled by the ReportEngineServlet
				 */
				service.registerServlet("/preview", new ReportEngineServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /preview sub-context to ReportEngineServlet.");
				}
				service.registerServlet("/download", new ReportEngineServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /download sub-context to ReportEngineServlet.");
				}
				service.registerServlet("/document", new ReportEngineServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /document sub-context to ReportEngineServlet.");
				}
				service.registerServlet("/output", new ReportEngineServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /output sub-context to ReportEngineServlet.");
				}
				service.registerServlet("/extract", new ReportEngineServlet(), null, commonContext);
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Registered /extract sub-context to ReportEngineServlet.");
				}
				if (reportLogger.isDebugEnabled()) {
					reportLogger.debug("Successfully registered HTTP Services.");
				}
			}
			catch(Throwable e) {
			
				if (reportLogger.isErrorEnabled()) {
					reportLogger.error("Bundle (" + packageName + ") failed registering HTTP Services.", e);
					reportLogger.error("Bundle (" + packageName + ") BIRT Report Viewer will not function.");
				}
			}
	      	// The service is returned even when registration failed, so the tracker still tracks
	      	// it.
	      	return service;
		}
	}

}
