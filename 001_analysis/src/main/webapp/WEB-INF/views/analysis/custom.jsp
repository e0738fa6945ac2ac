<!DOCTYPE html>
<html>
<head><title>自定义分析</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body>
<h2>自定义分析</h2>
<h3>图形</h3>
<table><c:forEach items="${info}" var="e"><tr><th>${e.key}</th><td>${e.value}</td></tr></c:forEach></table>
<h3>概况</h3>
<table><c:forEach items="${general}" var="e"><tr><th>${e.key}</th><td>${e.value}</td></tr></c:forEach></table>
<h3>明细</h3>
<table><c:forEach items="${excelList}" var="line"><tr><c:forEach items="${line}" var="v"><td>${v}</td></c:forEach></tr></c:forEach></table>
<p><a id="xls" download="custom.xls">导出 Excel</a></p>
<textarea id="xlsData" hidden>${excelData}</textarea>
<script>xlsLink('xls', 'xlsData');</script>
</body>
</html>
