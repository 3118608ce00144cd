/*
 * Presents a servlet context whose init parameters come from its own dictionary instead of the
 * wrapped context, while every other call goes straight to the wrapped context. The two sources
 * never mix: the wrapped context's init parameters are not visible here, and parameters set here
 * are not written to it. Attributes, resources, dispatchers, logging and registrations all use the
 * wrapped context, so an attribute set through this adaptor is seen by anyone holding the wrapped
 * one. The dictionary is kept by reference, so later changes to it by its owner show through here.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * ServletContext whose context init parameters come from the given dictionary; everything else is
 * handed to the wrapped context.
 */
public class ReportViewerServletContextAdaptor implements ServletContext {

	/**
	 * Receives every call other than the three init-parameter methods.
	 */
	private ServletContext delegate;
	/**
	 * Source and store of the init parameters: keys are parameter names, and values must be
	 * Strings because getInitParameter casts them. It is shared with whoever passed it in, not
	 * copied.
	 */
	private Dictionary initparams;

	public ReportViewerServletContextAdaptor(ServletContext delegate, Dictionary initparams) {
		this.delegate = delegate;
		this.initparams = initparams;
	}

	/**
	 * Returns null for a name the dictionary lacks, which the servlet API expects for an unknown
	 * parameter.
	 */
	public String getInitParameter(String name) {
		return (String) initparams.get(name);
	}

	/**
	 * Enumerates the dictionary's keys, so the names are exactly those passed in plus any added
	 * through setInitParameter.
	 */
	public Enumeration getInitParameterNames() {
		return initparams.keys();
	}

	/**
	 * Follows the servlet rule of never replacing an existing parameter. For example, setting a
	 * name already in the dictionary returns false and leaves its value, while a new name is
	 * stored and true is returned.
	 */
	public boolean setInitParameter(String name, String value) {
		if (initparams.get(name) != null) {
			return false;
		}
		initparams.put(name, value);
		return true;
	}

	/**
	 * From here on, each method passes its arguments to the wrapped context unchanged and returns
	 * its result, exceptions included.
	 */
	public String getContextPath() { return delegate.getContextPath(); }
	public ServletContext getContext(String uripath) { return delegate.getContext(uripath); }
	public int getMajorVersion() { return delegate.getMajorVersion(); }
	public int getMinorVersion() { return delegate.getMinorVersion(); }
	public int getEffectiveMajorVersion() { return delegate.getEffectiveMajorVersion(); }
	public int getEffectiveMinorVersion() { return delegate.getEffectiveMinorVersion(); }
	public String getMimeType(String file) { return delegate.getMimeType(file); }
	public Set getResourcePaths(String path) { return delegate.getResourcePaths(path); }
	public URL getResource(String path) throws MalformedURLException { return delegate.getResource(path); }
	public InputStream getResourceAsStream(String path) { return delegate.getResourceAsStream(path); }
	public RequestDispatcher getRequestDispatcher(String path) { return delegate.getRequestDispatcher(path); }
	public RequestDispatcher getNamedDispatcher(String name) { return delegate.getNamedDispatcher(name); }
	public Servlet getServlet(String name) throws ServletException { return delegate.getServlet(name); }
	public Enumeration getServlets() { return delegate.getServlets(); }
	public Enumeration getServletNames() { return delegate.getServletNames(); }
	public void log(String msg) { delegate.log(msg); }
	public void log(Exception exception, String msg) { delegate.log(exception, msg); }
	public void log(String message, Throwable throwable) { delegate.log(message, throwable); }
	public String getRealPath(String path) { return delegate.getRealPath(path); }
	public String getServerInfo() { return delegate.getServerInfo(); }
	/**
	 * Attributes are not kept here: getAttribute and setAttribute use the wrapped context, which
	 * is how a value set on this adaptor reaches the host context.
	 */
	public Object getAttribute(String name) { return delegate.getAttribute(name); }
	public Enumeration getAttributeNames() { return delegate.getAttributeNames(); }
	public void setAttribute(String name, Object object) { delegate.setAttribute(name, object); }
	public void removeAttribute(String name) { delegate.removeAttribute(name); }
	public String getServletContextName() { return delegate.getServletContextName(); }
	public ServletRegistration.Dynamic addServlet(String name, String className) { return delegate.addServlet(name, className); }
	public ServletRegistration.Dynamic addServlet(String name, Servlet servlet) { return delegate.addServlet(name, servlet); }
	public ServletRegistration.Dynamic addServlet(String name, Class servletClass) { return delegate.addServlet(name, servletClass); }
	public Servlet createServlet(Class c) throws ServletException { return delegate.createServlet(c); }
	public ServletRegistration getServletRegistration(String name) { return delegate.getServletRegistration(name); }
	public Map getServletRegistrations() { return delegate.getServletRegistrations(); }
	public FilterRegistration.Dynamic addFilter(String name, String className) { return delegate.addFilter(name, className); }
	public FilterRegistration.Dynamic addFilter(String name, Filter filter) { return delegate.addFilter(name, filter); }
	public FilterRegistration.Dynamic addFilter(String name, Class filterClass) { return delegate.addFilter(name, filterClass); }
	public Filter createFilter(Class c) throws ServletException { return delegate.createFilter(c); }
	public FilterRegistration getFilterRegistration(String name) { return delegate.getFilterRegistration(name); }
	public Map getFilterRegistrations() { return delegate.getFilterRegistrations(); }
	public SessionCookieConfig getSessionCookieConfig() { return delegate.getSessionCookieConfig(); }
	public void setSessionTrackingModes(Set modes) { delegate.setSessionTrackingModes(modes); }
	public Set getDefaultSessionTrackingModes() { return delegate.getDefaultSessionTrackingModes(); }
	public Set getEffectiveSessionTrackingModes() { return delegate.getEffectiveSessionTrackingModes(); }
	public void addListener(String className) { delegate.addListener(className); }
	public void addListener(EventListener t) { delegate.addListener(t); }
	public void addListener(Class listenerClass) { delegate.addListener(listenerClass); }
	public EventListener createListener(Class c) throws ServletException { return delegate.createListener(c); }
	public JspConfigDescriptor getJspConfigDescriptor() { return delegate.getJspConfigDescriptor(); }
	public ClassLoader getClassLoader() { return delegate.getClassLoader(); }
	public void declareRoles(String... roleNames) { delegate.declareRoles(roleNames); }
	public String getVirtualServerName() { return delegate.getVirtualServerName(); }
}
