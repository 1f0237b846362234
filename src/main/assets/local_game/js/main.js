window.kgBlur = function () {};
window.kgFocus = function () {};
