<!DOCTYPE html>
<html>
<head><title>绘制图形</title><%@ include file="/WEB-INF/views/common.jspf" %></head>
<body>
<h2>绘制图形</h2>
<p>在图上点击添加顶点；“下一个图形”开始新的多边形。图左下角 x <input id="minx" value="500000" size="8">
    y <input id="miny" value="3400000" size="8"> 边长（米）<input id="size" value="300" size="4"></p>
<canvas id="map" width="400" height="400" style="border:1px solid #999"></canvas><br>
<button onclick="next()">下一个图形</button> <button onclick="clearAll()">清除</button>
<form method="post" action="${ctx}/portal/analysis">
    图形（WKT，可直接输入）<br><textarea name="geometry" id="geometry" rows="5" cols="80"></textarea><br>
    分析类型 <input name="type" value="multi"> <button>分析</button>
    <button type="button" onclick="back()">送回门户</button>
</form>
<script>
    var shapes = [[]], canvas = document.getElementById('map'), g = canvas.getContext('2d');
    function num(id) { return +document.getElementById(id).value; }
    canvas.onclick = function (e) {
        var r = canvas.getBoundingClientRect(), s = num('size') / 400;
        shapes[shapes.length - 1].push([num('minx') + (e.clientX - r.left) * s, num('miny') + (400 - e.clientY + r.top) * s]);
        draw();
    };
    function next() { if (shapes[shapes.length - 1].length >= 3) shapes.push([]); }
    function clearAll() { shapes = [[]]; draw(); }
    function ring(p) {
        return '((' + p.concat([p[0]]).map(function (q) { return q[0].toFixed(2) + ' ' + q[1].toFixed(2); }).join(', ') + '))';
    }
    function draw() {
        var s = 400 / num('size');
        g.clearRect(0, 0, 400, 400);
        shapes.forEach(function (p) {
            g.beginPath();
            p.forEach(function (q) { g.lineTo((q[0] - num('minx')) * s, 400 - (q[1] - num('miny')) * s); });
            g.closePath();
            g.stroke();
        });
        var done = shapes.filter(function (p) { return p.length >= 3; });
        document.getElementById('geometry').value = done.length === 0 ? '' : done.length === 1
            ? 'POLYGON ' + ring(done[0]) : 'MULTIPOLYGON (' + done.map(ring).join(', ') + ')';
    }
    function back() {
        if (window.opener) {
            window.opener.document.getElementById('geometry').value = document.getElementById('geometry').value;
            window.close();
        }
    }
</script>
</body>
</html>
