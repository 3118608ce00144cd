/*
 * Runs the BIRT viewer servlet for /frameset and /run. init copies the container's init parameters
 * into a Hashtable, keeps the real ServletContext, and initializes the base class through a config
 * adaptor. doGet serves a request only if it carries the pass-through attribute; any other request
 * is redirected to a path stored in the session. Each served request copies the session's
 * export-format list onto the servlet context and points the shared report service at that context
 * before building a ReportContext. Errors are rendered through Error.jsp.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.context.IContext;
import org.eclipse.birt.report.service.BirtReportServiceFactory;
import org.eclipse.birt.report.servlet.ViewerServlet;

public class ReportViewerServlet extends ViewerServlet {
	
	private ServletContext servletContext;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Copies every init parameter the container reports into a Hashtable, which backs the
		// adaptor config handed to super.init.
		Enumeration nameEnum = config.getInitParameterNames();
		Dictionary initparams = new Hashtable();
		
		while(nameEnum.hasMoreElements()) {
			String paramName = (String)nameEnum.nextElement();
			String paramValue = config.getInitParameter(paramName);
			initparams.put(paramName, paramValue);
		}
		
		/*
		 * WARNING: servlet config is just for this servlet's configuration - need to pull out the actual servlet context
		 * using config.getServletContext().
		 */
		servletContext = config.getServletContext();
		/*
		 * wrap the config and its servlet context in adaptors that carry
		 * the copied init parameters
		 */
		ServletConfig myConfig = new ReportViewerServletConfigAdaptor(this, initparams, config.getServletContext());
		// The base viewer reads its settings, such as BIRT_VIEWER_WORKING_FOLDER set by the
		// activator for /frameset, through this adaptor.
		super.init(myConfig);
	}

	
	
	public void doGet( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{		
		// The pass-through attribute is a request attribute, so a browser hitting this alias
		// directly never has it, while a server-side dispatch can set it.
		Object obj = request.getAttribute("com.ibm.tivoli.maximo.report.birt.servlet.ReportRequestProcessServlet.passthrough");

		// Without the attribute, the client is sent to the context path plus servlet path stored
		// in its session, with the original query string appended. getSession creates a session
		// when there is none.
		if (obj == null){
			String reportRequestServletPath = (String)request.getSession().getAttribute("com.ibm.tivoli.maximo.report.birt.servlet.ReportRequestProcessServlet.path");
			String reportRequestContextPath = (String)request.getSession().getAttribute("com.ibm.tivoli.maximo.report.birt.servlet.ReportRequestProcessServlet.context");
			response.sendRedirect(reportRequestContextPath + reportRequestServletPath + "?" + request.getQueryString());
			return;
		}
		super.doGet(request, response);
	}
	
	
	/**
     * Returns the report ReportContext interface of servlet.
     */
    protected IContext __getContext( HttpServletRequest request,
            HttpServletResponse response ) throws BirtException
    {
    	// This context comes from the adaptor config passed to super.init, not the container's
    	// original one.
    	ServletContext tempServletContext = this.getServletContext();

		Object obj = request.getSession().getAttribute("IBM_EXPORTFORMAT_LIST");
		// The session's list is copied only when present. Because it is stored as a servlet
		// context attribute, the last request to copy one sets the value that every later reader
		// of that context sees.
		if (obj != null){
			tempServletContext.setAttribute("IBM_EXPORTFORMAT_LIST", obj);
		}
    	
    	org.eclipse.birt.report.service.api.IViewerReportService reportService = BirtReportServiceFactory.getReportService();
    	// The shared report service gets this servlet's context again on every request before the
    	// ReportContext is built.
    	reportService.setContext(tempServletContext, null);
    	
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
        exception.printStackTrace( );
        String target = "/webcontent/birt/pages/common/Error.jsp";
        request.setAttribute( "error", exception );
        RequestDispatcher rd = request.getRequestDispatcher( target );
        // Rendered with include, so any output already written stays in the response; the page
        // reads the exception from the "error" attribute.
        rd.include( request, response );
    }



}
