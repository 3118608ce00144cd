<%@ page contentType="text/html; charset=utf-8" import="java.util.Enumeration, java.util.Map, org.eclipse.birt.report.context.ViewerAttributeBean, org.eclipse.birt.report.service.api.ParameterDefinition, org.eclipse.birt.report.utility.ParameterAccessor" %>
<%-- Parameter page: one field per report parameter that the request lacks (filled with its default),
     sent again to the alias the request came in by, with the request's own values. --%>
<%
	ViewerAttributeBean bean = (ViewerAttributeBean) request.getAttribute("attributeBean");
	Map values = bean.getParametersAsString();
	String alias = (String) request.getAttribute("javax.servlet.forward.request_uri");
%>
<html>
<head><title><%= bean.getReportTitle() %></title></head>
<body>
<h3><%= bean.getReportTitle() %></h3>
<form method="get" action="<%= ParameterAccessor.htmlEncode(alias != null ? alias : request.getRequestURI()) %>">
<%
	for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement();
		for (String value : request.getParameterValues(name)) {
			if (value.length() > 0 && !"__parameterpage".equals(name)) {
%><input type="hidden" name="<%= ParameterAccessor.htmlEncode(name) %>" value="<%= ParameterAccessor.htmlEncode(value) %>">
<%
			}
		}
	}
	for (Object definition : bean.getParameterDefList()) {
		ParameterDefinition parameter = (ParameterDefinition) definition;
		String name = parameter.getName();
		if (request.getParameter(name) == null || request.getParameter(name).length() == 0) {
			String label = parameter.getPromptText() != null ? parameter.getPromptText() : name;
			Object value = values.get(name);
%><p><label><%= ParameterAccessor.htmlEncode(label) %><%= parameter.isRequired() ? " *" : "" %>
<input type="text" name="<%= ParameterAccessor.htmlEncode(name) %>" value="<%= value == null ? "" : ParameterAccessor.htmlEncode(value.toString()) %>"></label></p>
<%
		}
	}
%><input type="submit" value="Run report">
</form>
</body>
</html>
