<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>发布范围</title></head>
<body>
<h1>发布范围</h1>
<p>可选区域：${allReleaseScope}</p>
<p>当前范围：${appReleaseScope}</p>
</body>
</html>
