/*
 * Stand-in for the host's report-request servlet, which this project does not hold: it marks the
 * request as passed through, stores its own path and context in the session (where the viewer
 * servlet sends requests that did not come through it), and forwards /report/run to /run and any
 * other /report request to /frameset, query included.
 */
package com.ibm.tivoli.maximo.report.birt.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportRequestProcessServlet extends HttpServlet {

	private static final String NAME = ReportRequestProcessServlet.class.getName();

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getPathInfo() == null ? "" : request.getPathInfo();
		request.getSession().setAttribute(NAME + ".path", request.getServletPath() + path);
		request.getSession().setAttribute(NAME + ".context", request.getContextPath());
		request.setAttribute(NAME + ".passthrough", Boolean.TRUE);
		request.getRequestDispatcher("/run".equals(path) ? "/run" : "/frameset").forward(request, response);
	}
}
