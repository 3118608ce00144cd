<%@ page contentType="text/html; charset=utf-8" import="org.eclipse.birt.report.utility.ParameterAccessor" %>
<%-- Error page: the message of the exception that the viewer servlets put in the request attribute "error". --%>
<% Exception error = (Exception) request.getAttribute("error"); %>
<html>
<head><title>Error</title></head>
<body>
<h3>Error</h3>
<p><%= ParameterAccessor.htmlEncode(error.getMessage()) %></p>
</body>
</html>
