// Shows the result that the app hands over through syvatecJs.loadData(): its title, then each
// list of rows as a table and each other value as a line.
function show(value, parent) {
  if (Array.isArray(value) && value.length && typeof value[0] === 'object') {
    var table = document.createElement('table'), cols = Object.keys(value[0]);
    table.insertRow().innerHTML = cols.map(function (c) { return '<th>' + c + '</th>'; }).join('');
    value.forEach(function (row) {
      var tr = table.insertRow();
      cols.forEach(function (c) { tr.insertCell().textContent = row[c] == null ? '' : row[c]; });
    });
    parent.appendChild(table);
  } else if (value && typeof value === 'object') {
    Object.keys(value).forEach(function (k) {
      var box = document.createElement('div');
      box.innerHTML = '<b>' + k + '</b>';
      show(value[k], box);
      parent.appendChild(box);
    });
  } else {
    parent.appendChild(document.createTextNode(' ' + value));
  }
}
window.onload = function () {
  var data = JSON.parse(syvatecJs.loadData() || '{}');
  document.getElementById('title').textContent = (data.title || '') + ' ' + (data.smallTitle || '');
  show(data, document.getElementById('content'));
};
