<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>应用管理</title></head>
<body>
<h1>应用管理</h1>
<p>文件服务器：${fastdfsUrl}</p>
<ul>
	<li><a href="queryAppList.do?applyStatus=1&amp;publishStatus=1&amp;page=1&amp;rows=10">已发布应用</a></li>
	<li><a href="queryAppList.do?page=1&amp;rows=10">应用申请</a></li>
</ul>
</body>
</html>
