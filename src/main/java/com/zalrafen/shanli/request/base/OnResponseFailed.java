/*
 * Volley error listener that turns a VolleyError into an SLError and hands it to the abstract
 * onError. error_type stays 0, which is UNKNOWN_ERROR, because the no-argument constructor sets
 * none.
 */
package com.zalrafen.shanli.request.base;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

public abstract class OnResponseFailed implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {

        Log.d("onErrorResponse", "onErrorResponse VolleyError:" + volleyError.toString());
        Throwable errorCause = volleyError.getCause();
        SLError failed_msg = new SLError();
        String emsg = volleyError.toString();
        // error_code holds the HTTP status as text, e.g. 404 gives "404"; it stays null when there
        // was no response.
        if (volleyError != null && volleyError.networkResponse != null) {
            failed_msg.setError_code("" + volleyError.networkResponse.statusCode);
        }
        // Only the cause types and the timeout checked below get a message. Anything else leaves
        // error_msg null.
        if (errorCause != null) {
            if (errorCause instanceof ConnectException) {
                failed_msg.setError_msg("服务器连接失败");
            }

            if (errorCause instanceof UnknownHostException) {
                failed_msg.setError_msg("连接不到服务器，请重新打开");
            }

            if (errorCause instanceof JSONException) {
                failed_msg.setError_msg("数据返回格式有误");
            }
        }

        // This check runs last, so a timeout message wins over any message set from the cause. The
        // match relies on Throwable.toString starting with the class name.
        if (TextUtils.isEmpty(emsg) ? false : emsg.contains("volley.TimeoutError")) {
            failed_msg.setError_msg("服务器连接超时");
        }
        onError(failed_msg);

    }

    public abstract void onError(SLError error);
}
