<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>错误</title></head>
<body>
<p>${errMsg}</p>
</body>
</html>
