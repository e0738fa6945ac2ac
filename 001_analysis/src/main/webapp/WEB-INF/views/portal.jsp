<!DOCTYPE html>
<html>
<head><title>压占分析</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body>
<div id="topBar"><h2>压占分析</h2><a href="${ctx}/portal/sketch" target="_blank">绘制图形</a> | <a href="${ctx}/admin">分析配置</a></div>
<div id="report"></div>
<form method="post" action="${ctx}/portal/analysis">
    分析类型 <select name="type" id="type"><option value="multi">综合分析</option><option value="custom">自定义分析</option></select><br>
    图形（WKT）<br><textarea name="geometry" id="geometry" rows="6" cols="100"></textarea><br>
    <input type="hidden" name="reportInfo" id="reportInfo">
    <button>分析</button> <button type="button" onclick="topo()">拓扑检查</button> <span id="topoResult"></span>
</form>
<form id="uploadForm">
    上传图形（zip 压缩的 shapefile）<input type="file" name="file"> <button type="button" onclick="upload()">上传</button> <span id="uploadResult"></span>
</form>
<script>
    var models = ${models};
    var data = ${empty data ? 'null' : data};
    if ('${hideTopBar}' === 'true') document.getElementById('topBar').style.display = 'none';
    models.forEach(function (m) { document.getElementById('type').add(new Option(m.name, m.id)); });
    if (data) {
        // the report's first list (its parcels) goes to the analysis as reportInfo
        var rows = null;
        for (var k in data) if (!rows && Array.isArray(data[k])) rows = data[k];
        document.getElementById('report').innerHTML = '<h3>报件</h3>' + table(data) + (rows ? table(rows) : '');
        document.getElementById('reportInfo').value = JSON.stringify(rows || [data]);
        if (data.geometry) document.getElementById('geometry').value = data.geometry;
    }
    function post(url, body, show) {
        fetch(ctx + url, {method: 'POST', body: body}).then(function (r) { return r.text(); }).then(show);
    }
    function topo() {
        post('/portal/topo', new URLSearchParams({geometry: document.getElementById('geometry').value}), function (t) {
            document.getElementById('topoResult').textContent = t === '[]' ? '无拓扑错误' : t;
        });
    }
    function upload() {
        post('/portal/upload', new FormData(document.getElementById('uploadForm')), function (t) {
            var j = JSON.parse(t);
            if (j.geometry) document.getElementById('geometry').value = j.geometry;
            document.getElementById('uploadResult').textContent = j.msg || (j.name + '：' + j.count + ' 个图形');
        });
    }
</script>
</body>
</html>
