<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>应用版本</title></head>
<body>
<h1>应用版本</h1>
<p>应用ID：${appId}</p>
<p><a href="queryHistoryList.do?appId=${appId}&amp;page=1&amp;rows=10">历史版本</a></p>
</body>
</html>
