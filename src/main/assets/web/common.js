// 应用通过 loadUrl("javascript:...") 调用的函数，桥接对象为 window.android
function show(id, text) {
    var el = document.getElementById(id);
    if (el) el.textContent = text;
}
function param(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
}
function setUserId(id) { show('uid', id || '未登录'); }
function setCache(size) { show('cache', size); }
function setVersion(v) { show('version', v); }
function setVersionChange() { show('versionChange', '有新版本'); }
function openGalleryCallback(previews, files) { show('media', files.split('@').join('\n')); }
function commentCallBack(text) { show('comment', text); }
function onBack(text) { show('back', text); }
window.onload = function () { setUserId(param('userId')); };
