<!DOCTYPE html>
<html>
<head><title>分析配置</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body>
<h2>分析配置</h2>
<p><a href="${ctx}/portal">门户</a></p>
<h3>规则</h3><div id="rule"></div>
<h3>模型</h3><div id="models"></div>
<h3>字典</h3><div id="dicts"></div>
<h3>保存分析套装</h3>
<form method="post" action="${ctx}/admin/rest/save">
    <textarea name="analyzeSet" id="analyzeSet" rows="20" cols="100"></textarea><br>
    <button>保存</button>
</form>
<h3>保存字典（同名字典替换其条目）</h3>
<form method="post" action="${ctx}/admin/rest/saveDict" id="dictForm">
    名称 <input name="name"><br>
    条目（每行 编码=名称）<br><textarea id="items" rows="5" cols="40"></textarea><br>
    <button>保存</button>
</form>
<script>
    var rule = ${rule}, models = ${models}, dicts = ${dicts};
    document.getElementById('rule').innerHTML = table(rule);
    document.getElementById('models').innerHTML = table(models);
    document.getElementById('dicts').innerHTML = table(dicts);
    document.getElementById('analyzeSet').value = JSON.stringify({rule: rule, models: models, dicts: dicts}, null, 2);
    document.getElementById('dictForm').onsubmit = function () {
        var form = this;
        document.getElementById('items').value.split('\n').forEach(function (line) {
            var i = line.indexOf('=');
            if (i > 0) {
                var input = document.createElement('input');
                input.type = 'hidden';
                input.name = 'items[' + line.substring(0, i).trim() + ']';
                input.value = line.substring(i + 1).trim();
                form.appendChild(input);
            }
        });
    };
</script>
</body>
</html>
