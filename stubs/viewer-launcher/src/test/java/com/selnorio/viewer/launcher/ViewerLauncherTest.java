package com.selnorio.viewer.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

public class ViewerLauncherTest {

	private static final String DESIGN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.23\">\n"
			+ "<data-sources><script-data-source name=\"src\"/></data-sources>\n"
			+ "<data-sets><script-data-set name=\"rows\"><list-property name=\"resultSetHints\"><structure>"
			+ "<property name=\"position\">1</property><property name=\"name\">item</property>"
			+ "<property name=\"dataType\">string</property></structure></list-property>"
			+ "<property name=\"dataSource\">src</property><method name=\"open\">i = 0;</method>"
			+ "<method name=\"fetch\">if (i == 2) return false; i++; row[\"item\"] = \"row\" + i; return true;</method>"
			+ "</script-data-set></data-sets>\n"
			+ "<body><label><text-property name=\"text\">Hello viewer</text-property></label>\n"
			+ "<table name=\"items\"><property name=\"dataSet\">rows</property><list-property name=\"boundDataColumns\">"
			+ "<structure><property name=\"name\">item</property><expression name=\"expression\">dataSetRow[\"item\"]</expression>"
			+ "<property name=\"dataType\">string</property></structure></list-property><column/>"
			+ "<detail><row><cell><data><property name=\"resultSetColumn\">item</property></data></cell></row></detail>"
			+ "</table></body></report>\n";

	private static final String REQUIRED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<report xmlns=\"http://www.eclipse.org/birt/2005/design\" version=\"3.2.23\"><parameters>"
			+ "<scalar-parameter name=\"who\"><property name=\"isRequired\">true</property></scalar-parameter></parameters>"
			+ "<body><data><list-property name=\"boundDataColumns\"><structure><property name=\"name\">g</property>"
			+ "<expression name=\"expression\">\"Hello \" + params[\"who\"]</expression></structure></list-property>"
			+ "<property name=\"resultSetColumn\">g</property></data></body></report>\n";

	private static final List<LogRecord> registrationErrors = new ArrayList<LogRecord>();
	private static File reports;
	private static int port;
	private static Framework framework;

	@BeforeClass
	public static void startHost() throws Exception {
		File runtime = Files.createTempDirectory("viewer-runtime").toFile();
		System.setProperty("report.runtime.dir", runtime.getPath());
		reports = new File(runtime, "reports");
		reports.mkdirs();
		Files.write(new File(reports, "t.rptdesign").toPath(), DESIGN.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(reports, "req.rptdesign").toPath(), REQUIRED.getBytes(StandardCharsets.UTF_8));
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE && record.getMessage().contains("failed registering")) {
					registrationErrors.add(record);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		CookieHandler.setDefault(new CookieManager());
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		framework = ViewerLauncher.start(port);
	}

	@AfterClass
	public static void stopHost() throws Exception {
		framework.stop();
		framework.waitForStop(30000);
	}

	private static int status;

	private static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setReadTimeout(120000);
		status = c.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			byte[] buffer = new byte[8192];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
		}
		return body.toString("ISO-8859-1");
	}

	@Test
	public void previewRendersTheDesignAsHtmlAndPdf() throws Exception {
		assertTrue(get("/preview?__report=t.rptdesign&__format=html").contains("Hello viewer"));
		assertTrue(get("/preview?__report=t.rptdesign&__format=pdf").startsWith("%PDF"));
	}

	@Test
	public void runAndFramesetAreServedThroughTheReportRequestServlet() throws Exception {
		String run = get("/report/run?__report=t.rptdesign");
		assertTrue(run, run.contains("Hello viewer") && run.contains("row2"));
		assertTrue(get("/report/frameset?__report=t.rptdesign").contains("<iframe src=\"run?__report=t.rptdesign\""));
		// a request that did not come through it is sent back to it
		get("/run?__report=t.rptdesign&__format=pdf");
		assertEquals(302, status);
		assertTrue(get("/report/run?__report=t.rptdesign&__format=pdf").startsWith("%PDF"));
	}

	@Test
	public void aRequiredParameterLeftEmptyIsAskedForOnTheParameterPage() throws Exception {
		for (String alias : new String[] { "/preview", "/report/run" }) {
			String page = get(alias + "?__report=req.rptdesign");
			assertTrue(page, page.contains("action=\"" + alias.replace("/", "&#47;") + "\"")
					&& page.contains("<input type=\"hidden\" name=\"__report\" value=\"req.rptdesign\">")
					&& page.contains("<input type=\"text\" name=\"who\" value=\"\">"));
			assertTrue(get(alias + "?__report=req.rptdesign&who=Ann").contains("Hello Ann"));
		}
		// without the parameter page the run fails, and says why
		String page = get("/report/run?__report=req.rptdesign&__parameterpage=false");
		assertTrue(page, page.contains("<h3>Error</h3>") && page.contains("Required&#32;parameter&#32;who"));
	}

	@Test
	public void documentIsWrittenInTheReportsFolderAndOutputRendersIt() throws Exception {
		assertTrue(get("/document?__report=t.rptdesign&__document=t.rptdocument").contains("successfully"));
		assertTrue(new File(reports, "t.rptdocument").isFile());
		assertFalse(new File("t.rptdocument").exists());
		assertTrue(get("/output?__document=t.rptdocument&__format=html").contains("row2"));
		assertEquals("item\nrow1\nrow2", get("/download?__document=t.rptdocument&__resultsetname=items"
				+ "&__selectedcolumnnumber=1&__selectedcolumn0=item").trim().replace("\r", ""));
		assertEquals("item\nrow1\nrow2", get("/extract?__document=t.rptdocument&__extractformat=csv").trim().replace("\r", ""));
	}

	@Test
	public void documentOutsideTheReportsFolderIsRefused() throws Exception {
		String page = get("/preview?__report=t.rptdesign&__document=../x.rptdocument");
		assertTrue(page, page.contains("<h3>Error</h3>") && page.contains("not&#32;inside&#32;the&#32;document&#32;folder"));
		assertFalse(new File(reports.getParentFile(), "x.rptdocument").exists());
	}

	@Test
	public void everyAliasIsRegisteredAndStoppingTheBundleRemovesThem() throws Exception {
		assertTrue(registrationErrors.isEmpty());
		Bundle viewer = framework.getBundleContext().getBundle(3);
		assertEquals("com.ibm.tivoli.maximo.report.birt.viewer", viewer.getSymbolicName());
		viewer.stop();
		try {
			for (String alias : new String[] { "/", "/frameset", "/webcontent/birt/pages/common/Error.jsp", "/run",
					"/preview", "/download", "/document", "/output", "/extract" }) {
				get(alias);
				assertEquals(alias, 404, status);
			}
		} finally {
			viewer.start();
		}
		assertTrue(get("/preview?__report=t.rptdesign&__format=html").contains("Hello viewer"));
	}
}
