/*
 * Presents a Dictionary of init parameters as a ServletConfig. The dictionary is kept by
 * reference, and the same dictionary is handed to a ReportViewerServletContextAdaptor that wraps
 * the container's context. That adaptor is built once in the constructor and returned on every
 * getServletContext call.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import java.util.Dictionary;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class ReportViewerServletConfigAdaptor implements ServletConfig {

	private Servlet servlet;
	private Dictionary initparams;
	private ServletContext servletContext;
	
	public ReportViewerServletConfigAdaptor(Servlet servlet, Dictionary initparams, ServletContext servletContext) {
		this.servlet = servlet;
		this.initparams = initparams;
		// The wrapper is built once here, so all callers of getServletContext receive the same
		// adaptor instance.
		this.servletContext = new ReportViewerServletContextAdaptor(servletContext, initparams);
	}
	
	@Override
	public String getServletName() {
		// The fully qualified class name of the servlet is used as its name, for example
		// com.ibm.tivoli.maximo.report.birt.viewer.servlet.ReportEngineServlet.
		return servlet.getClass().getName();
	}

	@Override
	public ServletContext getServletContext() {
		return this.servletContext;
	}

	@Override
	public String getInitParameter(String name) {
		return (String)this.initparams.get(name);
	}

	@Override
	public Enumeration getInitParameterNames() {
		return this.initparams.keys();
	}

}
