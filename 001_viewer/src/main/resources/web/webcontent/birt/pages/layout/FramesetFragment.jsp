<%@ page contentType="text/html; charset=utf-8" import="org.eclipse.birt.report.context.BaseAttributeBean, org.eclipse.birt.report.utility.ParameterAccessor" %>
<%-- Frameset page: the report's title above the report as /run renders it, for the same query. --%>
<% BaseAttributeBean bean = (BaseAttributeBean) request.getAttribute("attributeBean"); %>
<html>
<head><title><%= bean.getReportTitle() %></title></head>
<body>
<h3><%= bean.getReportTitle() %></h3>
<iframe src="run?<%= ParameterAccessor.htmlEncode(request.getQueryString()) %>" style="width: 100%; height: 90%; border: 0"></iframe>
</body>
</html>
