<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>应用详情</title></head>
<body>
<h1>应用详情</h1>
<%@ include file="appInfo.jspf" %>
</body>
</html>
