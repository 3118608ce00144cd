/*
 * Runs the BIRT engine servlet behind the /preview, /download, /document, /output and /extract
 * aliases. init copies the container's init parameters into a Hashtable and hands super.init an
 * adaptor config built from them. For each request, __getContext points the shared BIRT report
 * service at this servlet's context and returns a ReportContext. Request failures that are not
 * SOAP calls are rendered through the common Error.jsp.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.context.IContext;
import org.eclipse.birt.report.service.BirtReportServiceFactory;
import org.eclipse.birt.report.servlet.BirtEngineServlet;

public class ReportEngineServlet extends BirtEngineServlet 
{

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Builds the dictionary by copying every name the container reports, paired with its
		// current value.
		Enumeration nameEnum = config.getInitParameterNames();
		Dictionary initparams = new Hashtable();
		
		while(nameEnum.hasMoreElements()) {
			String paramName = (String)nameEnum.nextElement();
			String paramValue = config.getInitParameter(paramName);
			initparams.put(paramName, paramValue);
		}
		/*
		 * wrap the config and its servlet context in adaptors that carry
		 * the copied init parameters
		 */
		ServletConfig myConfig = new ReportViewerServletConfigAdaptor(this, initparams, config.getServletContext());
		// The BIRT base class initializes from the adaptor rather than from the container's
		// config, so any parameter missing from the dictionary is unseen by it.
		super.init(myConfig);
	}
	
	
	/**
     * Returns the report ReportContext interface of servlet.
     */
    protected IContext __getContext( HttpServletRequest request,
            HttpServletResponse response ) throws BirtException
    {
    	// This service object is shared, so its context is set again on every request before the
    	// ReportContext is built.
    	org.eclipse.birt.report.service.api.IViewerReportService reportService = BirtReportServiceFactory.getReportService();
    	reportService.setContext(this.getServletContext(), null);
    	return new ReportContext( request, response );
    }
    
    /**
     * Handles the non-soap exception.
     * 
     * @param request
     * @param response
     * @param exception
     * @throws ServletException
     * @throws IOException
     */
    protected void __handleNonSoapException( HttpServletRequest request, HttpServletResponse response, Exception exception )
            throws ServletException, IOException
    {
        // The trace goes to standard error, and the exception is also passed to the page as the
        // "error" request attribute.
        exception.printStackTrace( );
        String target = "/webcontent/birt/pages/common/Error.jsp";
        request.setAttribute( "error", exception );
        RequestDispatcher rd = request.getRequestDispatcher( target );
        // include, unlike forward, keeps any response output already written and appends the error
        // page to it.
        rd.include( request, response );
    }


}
