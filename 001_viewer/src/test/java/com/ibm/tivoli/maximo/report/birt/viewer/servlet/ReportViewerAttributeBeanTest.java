/*
 * Checks that checkDocumentPath resolves a document name against the reports folder and refuses a
 * path that leaves it, giving a fixed message.
 */
package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

public class ReportViewerAttributeBeanTest {

	private static Object check(String document) throws Throwable {
		Method m = ReportViewerAttributeBean.class.getDeclaredMethod("checkDocumentPath", String.class);
		m.setAccessible(true);
		try {
			return m.invoke(null, document);
		} catch (InvocationTargetException e) {
			// Rethrows the method's own exception, not the reflection wrapper, so the test can
			// check its message.
			throw e.getCause();
		}
	}

	@Test
	public void documentInsideReportsFolderIsAcceptedAndOutsideIsRefused() throws Throwable {
		String reports = ReportRuntimeTempLocation.getReportsLocation();
		assertTrue(new File(reports).isDirectory());
		// A bare name resolves against the canonical reports folder: orders.rptdocument becomes
		// that folder plus /orders.rptdocument.
		assertEquals(new File(new File(reports).getCanonicalFile(), "orders.rptdocument").getPath(), check("orders.rptdocument"));
		check(new File(reports, "sub/orders.rptdocument").getPath());
		try {
			// The leading ../ climbs out of the reports folder, so this call must throw.
			check("../x.rptdocument");
			fail("a document outside the reports folder was accepted");
		} catch (Exception e) {
			assertEquals("Report document is not inside the document folder: ../x.rptdocument", e.getMessage());
		}
	}
}
