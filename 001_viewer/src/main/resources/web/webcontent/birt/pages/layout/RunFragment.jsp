<%@ page contentType="text/html; charset=utf-8" import="java.io.ByteArrayOutputStream, org.eclipse.birt.report.context.BaseAttributeBean, org.eclipse.birt.report.context.BirtContext, org.eclipse.birt.report.service.actionhandler.BirtRunAndRenderActionHandler, org.eclipse.birt.report.soapengine.api.GetUpdatedObjectsResponse" %>
<%-- Run page: runs the report and writes it as HTML in place; the parameter page while the request
     lacks a required parameter, the error page when the run fails. --%>
<%
	if (((BaseAttributeBean) request.getAttribute("attributeBean")).isShowParameterPage()) {
		pageContext.include("RequesterFragment.jsp");
		return;
	}
	ByteArrayOutputStream html = new ByteArrayOutputStream();
	try {
		new BirtRunAndRenderActionHandler(new BirtContext(request, response), null, new GetUpdatedObjectsResponse(), html).execute();
	} catch (Exception e) {
		request.setAttribute("error", e);
		pageContext.include("/webcontent/birt/pages/common/Error.jsp");
		return;
	}
	out.write(html.toString("UTF-8"));
%>
