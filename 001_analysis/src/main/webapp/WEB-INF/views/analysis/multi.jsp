<!DOCTYPE html>
<html>
<head><title>综合分析</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body>
<h2>综合分析</h2>
<p>图形面积 ${ogArea} 平方米</p>
<c:forEach items="${result}" var="e">
    <h3>${e.value.name}（${e.key}）</h3>
    <c:choose>
        <c:when test="${not empty e.value.error}"><p>分析出错：${e.value.error}</p></c:when>
        <c:otherwise>
            <c:set var="rows" value="${e.value.result}"/><c:set var="summary" value="${e.value.summary}"/>
            <%@ include file="/WEB-INF/views/rows.jspf" %>
        </c:otherwise>
    </c:choose>
</c:forEach>
<h3>图形</h3><pre>${geometry}</pre>
</body>
</html>
