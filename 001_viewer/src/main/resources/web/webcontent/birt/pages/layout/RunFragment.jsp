<%@ page contentType="text/html; charset=utf-8" import="java.io.ByteArrayOutputStream, org.eclipse.birt.report.context.BirtContext, org.eclipse.birt.report.service.actionhandler.BirtRunAndRenderActionHandler, org.eclipse.birt.report.soapengine.api.GetUpdatedObjectsResponse" %>
<%-- Run page: runs the report and writes it as HTML in place. --%>
<%
	ByteArrayOutputStream html = new ByteArrayOutputStream();
	new BirtRunAndRenderActionHandler(new BirtContext(request, response), null, new GetUpdatedObjectsResponse(), html).execute();
	out.write(html.toString("UTF-8"));
%>
