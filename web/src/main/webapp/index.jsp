<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%
	// The interceptors send refused requests here as ?error=access_lic_error or ?error=access_role_error&role=...
	String error = request.getParameter("error");
	String role = request.getParameter("role");
	String msg = null;
	if ("access_lic_error".equals(error)) {
		msg = "系统许可证无效或不存在，请求被拒绝";
	} else if ("access_role_error".equals(error)) {
		msg = "没有访问权限" + (role == null || role.length() == 0 ? "" : "，需要角色[" + role + "]");
	} else if (error != null && error.length() > 0) {
		msg = "请求被拒绝：" + error;
	}
	if (msg != null) {
		msg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Sylarix</title>
</head>
<body>
<h1>Sylarix</h1>
<% if (msg != null) { %>
<p id="error" style="color:#c00"><%=msg%></p>
<% } %>
</body>
</html>
