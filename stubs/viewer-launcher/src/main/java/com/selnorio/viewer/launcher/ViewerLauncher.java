/*
 * Stand-in for the OSGi host program that runs the report viewer bundle: starts Apache Felix with
 * the Equinox HttpService bundle, the Equinox JSP bundle and the viewer bundle (the jars in
 * target/bundles), serves the HttpService's bridge servlet with Jetty on 127.0.0.1, keeps the BIRT
 * runtime on this class path reached through boot delegation, and registers the report-request
 * stand-in at /report.
 */
package com.selnorio.viewer.launcher;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.Servlet;

import org.apache.felix.framework.FrameworkFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Constants;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.launch.Framework;
import org.osgi.service.http.whiteboard.HttpWhiteboardConstants;

import com.ibm.tivoli.maximo.report.birt.servlet.ReportRequestProcessServlet;

public class ViewerLauncher {

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("viewer.port", 8080);
		Framework framework = start(port);
		System.out.println("Report viewer on http://127.0.0.1:" + port + "/preview?__report=NAME.rptdesign");
		framework.waitForStop(0);
	}

	/** Starts the framework, its bundles and the /report stand-in; the HTTP port comes from the caller. */
	public static Framework start(int port) throws Exception {
		// Glassfish Jasper's JDK compiler path asks for source 1.5, which JDK 17 refuses; ECJ takes it.
		System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");
		Map<String, String> p = new HashMap<>();
		p.put(Constants.FRAMEWORK_STORAGE, new File(System.getProperty("java.io.tmpdir"), "viewer-felix-" + port).getPath());
		p.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		p.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
		p.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.eclipse.birt.*,org.eclipse.osgi.*,org.apache.axis.*,org.eclipse.core.*,"
				+ "org.eclipse.equinox.*,org.eclipse.emf.*,org.eclipse.datatools.*,org.mozilla.*,com.ibm.icu.*,org.apache.commons.*,"
				+ "javax.xml.*,org.w3c.*,org.xml.*,org.apache.xerces.*,org.apache.batik.*,com.lowagie.*,org.apache.poi.*,"
				+ "org.apache.xmlbeans.*,javax.wsdl.*,org.apache.jasper.*,org.eclipse.jdt.*");
		p.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "javax.servlet;version=3.1.0,javax.servlet.http;version=3.1.0,"
				+ "javax.servlet.annotation;version=3.1.0,javax.servlet.descriptor;version=3.1.0,javax.servlet.jsp;version=2.2.0,"
				+ "javax.servlet.jsp.tagext;version=2.2.0,org.apache.jasper.servlet;version=2.2.2,org.osgi.service.http;version=1.2.1,"
				+ "org.osgi.service.http.context;version=1.1.0,org.osgi.service.http.runtime;version=1.1.0,"
				+ "org.osgi.service.http.runtime.dto;version=1.1.0,org.osgi.service.http.whiteboard;version=1.1.0,"
				+ "org.osgi.service.log;version=1.4.0");
		Framework framework = new FrameworkFactory().newFramework(p);
		framework.start();
		BundleContext context = framework.getBundleContext();
		File[] jars = new File(ViewerLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParentFile().toPath().resolve("bundles").toFile().listFiles();
		// the HttpService, the JSP support and the viewer: their file names sort in that order
		Arrays.sort(jars);
		Bundle[] bundles = new Bundle[jars.length];
		for (int i = 0; i < jars.length; i++) {
			bundles[i] = context.installBundle(jars[i].toURI().toString());
		}
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		// the HttpService bundle's bridge servlet publishes the HttpService once Jetty starts it
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder bridge = new ServletHolder((Servlet) bundles[0]
				.loadClass("org.eclipse.equinox.http.servlet.HttpServiceServlet").getConstructor().newInstance());
		bridge.setInitOrder(0);
		handler.addServlet(bridge, "/*");
		server.setHandler(handler);
		server.start();
		context.addBundleListener(new SynchronousBundleListener() {
			public void bundleChanged(BundleEvent event) {
				if (event.getBundle().getBundleId() == 0 && event.getType() == BundleEvent.STOPPING) {
					try {
						server.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// the stand-in joins the viewer's servlet context, so that forwards and session attributes reach the viewer
		Hashtable<String, String> standIn = new Hashtable<>();
		standIn.put(HttpWhiteboardConstants.HTTP_WHITEBOARD_SERVLET_PATTERN, "/report/*");
		standIn.put(HttpWhiteboardConstants.HTTP_WHITEBOARD_CONTEXT_SELECT,
				"(&(equinox.legacy.context.helper=true)(service.bundleid=" + bundles[jars.length - 1].getBundleId() + "))");
		context.registerService(Servlet.class, new ReportRequestProcessServlet(), standIn);
		return framework;
	}
}
