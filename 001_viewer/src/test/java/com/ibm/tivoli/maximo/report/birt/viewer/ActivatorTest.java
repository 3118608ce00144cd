/*
 * Checks that the servlet context seen by the frameset servlet serves the init parameters the
 * activator registers it with. The OSGi and servlet fakes are dynamic proxies that record calls.
 * The bundle context captures the service listener and hands out the fake HttpService, which
 * records each registerServlet call by alias. Firing a REGISTERED event on the captured listener
 * leads to the registrations, whose arguments then feed the config adaptor.
 */
package com.ibm.tivoli.maximo.report.birt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpService;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;
import com.ibm.tivoli.maximo.report.birt.viewer.servlet.ReportViewerServletConfigAdaptor;

public class ActivatorTest {

	/**
	 * Wraps a handler so the proxy answers hashCode and equals by identity. The fake handlers
	 * would return null for these, which a proxy cannot unbox to int or boolean, and hash-based
	 * collections call them.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(ActivatorTest.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (m.getName().equals("hashCode")) {
							return Integer.valueOf(System.identityHashCode(p));
						}
						if (m.getName().equals("equals")) {
							return Boolean.valueOf(p == a[0]);
						}
						return handler.invoke(p, m, a);
					}
				});
	}

	@Test
	public void framesetContextServesTheActivatorsInitParameters() throws Exception {
		// Maps each alias to its registerServlet arguments: the servlet at index 1 and its
		// init-parameter dictionary at index 2.
		final Map<String, Object[]> servlets = new HashMap<String, Object[]>();
		final ServiceListener[] listener = new ServiceListener[1];
		final HttpService http = proxy(HttpService.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("registerServlet")) {
					servlets.put((String) a[0], a);
				}
				return null;
			}
		});
		BundleContext context = proxy(BundleContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("addServiceListener")) {
					listener[0] = (ServiceListener) a[0];
				}
				// Every method other than getService answers null, which is enough for the void
				// calls the activator makes.
				return m.getName().equals("getService") ? http : null;
			}
		});
		new Activator().start(context);
		// compareTo answers 0 because a null there could not be unboxed to the int it returns.
		ServiceReference ref = proxy(ServiceReference.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return m.getName().equals("compareTo") ? Integer.valueOf(0) : null;
			}
		});
		listener[0].serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, ref));

		// Null here would mean the event led to no registration under /frameset, and the next
		// lines would fail.
		Object[] frameset = servlets.get("/frameset");
		final Map<String, Object> attributes = new HashMap<String, Object>();
		ServletContext host = proxy(ServletContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("setAttribute")) {
					attributes.put((String) a[0], a[1]);
				}
				return m.getName().equals("getAttribute") ? attributes.get(a[0]) : null;
			}
		});
		ServletContext ctx = new ReportViewerServletConfigAdaptor((Servlet) frameset[1], (Dictionary) frameset[2], host)
				.getServletContext();
		// Both the working and the document folder must equal this reports location.
		String reports = ReportRuntimeTempLocation.getReportsLocation();
		assertEquals(reports, ctx.getInitParameter("BIRT_VIEWER_WORKING_FOLDER"));
		assertEquals(reports, ctx.getInitParameter("BIRT_VIEWER_DOCUMENT_FOLDER"));
		assertEquals("WEB-INF/viewer.properties", ctx.getInitParameter("BIRT_VIEWER_CONFIG_FILE"));
		assertEquals("SEVERE", ctx.getInitParameter("BIRT_VIEWER_LOG_LEVEL"));
		assertTrue(java.util.Collections.list(ctx.getInitParameterNames()).contains("BIRT_VIEWER_IMAGE_DIR"));
		// The attribute must travel through the adaptor to the host context, proved by reading it
		// back from the host.
		ctx.setAttribute("IBM_EXPORTFORMAT_LIST", "pdf");
		assertEquals("pdf", host.getAttribute("IBM_EXPORTFORMAT_LIST"));
	}
}
