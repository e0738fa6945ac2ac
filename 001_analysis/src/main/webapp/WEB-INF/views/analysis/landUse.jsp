<!DOCTYPE html>
<html>
<head><title>分析结果</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body><%@ include file="/WEB-INF/views/analysis/model.jspf" %></body>
</html>
