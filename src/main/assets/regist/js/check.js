// Human check shown in RegisterValidateDialog: a sum worked out here; a right answer tells the app
// through the bridge the dialog registers as "RegisterValidateDialog".
var a, b;
function ask() {
    a = 1 + Math.floor(Math.random() * 9);
    b = 1 + Math.floor(Math.random() * 9);
    document.getElementById('question').textContent = a + ' + ' + b + ' = ?';
    document.getElementById('answer').value = '';
}
function check() {
    if (parseInt(document.getElementById('answer').value, 10) === a + b) {
        RegisterValidateDialog.validateSuccess();
    } else {
        document.getElementById('tip').textContent = '答案不对，请再试一次';
        ask();
    }
}
window.onload = ask;
