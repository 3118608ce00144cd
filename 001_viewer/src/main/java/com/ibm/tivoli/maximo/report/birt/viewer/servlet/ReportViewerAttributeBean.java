package com.ibm.tivoli.maximo.report.birt.viewer.servlet;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportRuntimeTempLocation;

import org.eclipse.birt.report.context.ViewerAttributeBean;

/**
 * Viewer attribute bean that rejects a __document parameter whose path resolves outside the
 * reports folder.
 */
public class ReportViewerAttributeBean extends ViewerAttributeBean {

	public ReportViewerAttributeBean(HttpServletRequest request) {
		super(request);
	}

	protected void __init( HttpServletRequest request ) throws Exception
	{
		super.__init(request);
		
		// try to pick up the document parameter from the request
		if (request.getParameter("__document") != null) {
			reportDocumentName =  checkDocumentPath(request.getParameter("__document"));
		}
	}

	/**
	 * Relative paths are resolved against the canonical reports folder; for example,
	 * "../x.rptdocument" canonicalizes to a path outside that folder and throws. When it passes, the
	 * path resolved against that folder is returned, so the document is read and written there.
	 */
	private static String checkDocumentPath(String document) throws Exception
	{
		File base = new File(ReportRuntimeTempLocation.getReportsLocation()).getCanonicalFile();
		File file = new File(document);
		if (!file.isAbsolute()) {
			file = new File(base, document);
		}
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
			throw new Exception("Report document is not inside the document folder: " + document);
		}
		return file.getPath();
	}

	protected void processReport( HttpServletRequest request ) throws Exception
	{
		// try to pick up the document parameter from the request
		if (request.getParameter("__document") != null) {
			// Checked again here, before the superclass processes the report.
			reportDocumentName =  checkDocumentPath(request.getParameter("__document"));
		}
		super.processReport(request);
	}
}
