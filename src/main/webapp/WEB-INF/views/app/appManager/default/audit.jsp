<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>应用审核</title></head>
<body>
<h1>应用审核</h1>
<%@ include file="appInfo.jspf" %>
<form method="post" action="appAduit.do">
	<input type="hidden" name="applyId" value="${appBean.applyId}" />
	<input type="hidden" name="lockVersion" value="${appBean.lockVersion}" />
	<label><input type="radio" name="approveStatus" value="1" checked="checked" />通过</label>
	<label><input type="radio" name="approveStatus" value="2" />驳回</label>
	<input type="text" name="auditResult" placeholder="驳回原因" />
	<button type="submit">提交</button>
</form>
</body>
</html>
