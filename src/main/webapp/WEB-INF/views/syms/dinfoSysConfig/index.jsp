<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>设备信息配置</title></head>
<body>
<h1>设备信息配置</h1>
<table>
	<tr><th>系统主题</th><td>${sysCfgTheme.value}</td></tr>
	<tr><th>用户主题</th><td>${theme}</td></tr>
	<tr><th>是否分流</th><td>${isDiversionCom}</td></tr>
	<tr><th>是否分人员类型</th><td>${isDiversionPersonType}</td></tr>
</table>
<p><a href="queryD.do?isDiversionComF=${isDiversionCom}&amp;isDiversionPersonTypeF=${isDiversionPersonType}">配置项</a></p>
</body>
</html>
