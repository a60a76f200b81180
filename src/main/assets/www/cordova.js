/*
 * The pages' side of the app's plain Cordova host (org.apache.cordova in stubs/java):
 * cordova.exec(success, error, service, action, args) calls the host's bridge,
 * window.cordovaNative.exec(service, action, callbackId, argsJson); the host answers with
 * cordova.callbackFromNative(callbackId, ok, message).
 */
(function () {
    var callbacks = {};
    var nextId = 0;
    window.cordova = {
        exec: function (success, error, service, action, args) {
            var callbackId = service + nextId++;
            callbacks[callbackId] = {success: success, error: error};
            window.cordovaNative.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, ok, message) {
            var callback = callbacks[callbackId];
            delete callbacks[callbackId];
            var handler = callback && (ok ? callback.success : callback.error);
            if (handler) {
                handler(message);
            }
        }
    };
})();
