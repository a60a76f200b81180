/*
 * Base for request controllers that send HTTP calls through one shared Volley queue. Every outcome
 * ends in onResponseOK with the body as a string or in onResponseError with an SLError. Both
 * execute methods check connectivity, build the URL and body for GET or POST, and add a token
 * header read from preferences. They then set a 15-second timeout and enqueue the request. The
 * three listener fields connect Volley's callbacks to the two abstract methods.
 */
package com.zalrafen.shanli.request.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrafen.shanli.SLApplication;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseController {
    private String TAG = BaseController.class.getSimpleName();
    protected Context mContext;

    private OnResponseOk listenerStringOk = new OnResponseOk<String>() {
        @Override
        public void onResponse(String response) {
            LOG.d(TAG, "onResponse=" + response);
            onResponseOK(response);
        }
    };

    /**
     * A JSON reply is turned back into text, so subclasses receive a string from both execute
     * methods.
     */
    private OnResponseOk listenerJsonObjectOk = new OnResponseOk<JSONObject>() {

        @Override
        public void onResponse(JSONObject jsonObject) {
            LOG.d(TAG, "onResponse=" + jsonObject.toString());
            onResponseOK(jsonObject.toString());
        }
    };

    /**
     * Volley failures arrive here already mapped to an SLError by OnResponseFailed.
     */
    private OnResponseFailed listenerFailed = new OnResponseFailed() {

        @Override
        public void onError(SLError failed_msg) {
            LOG.d(TAG, "onResponse onError=" + failed_msg);
            onResponseError(failed_msg);
        }
    };


    public BaseController(Context c) {
        this.mContext = c;
    }

    /**
     * params must be non-null, because URL building and the final log line both iterate it.
     */
    public void executeStringRequest(final String url, int requestMethod, final Map<String, String> params) {

        // With no network, this reports LOCAL_NETWORK_ERROR and sends nothing.
        if (!CommonUtils.isNetworkConnected(SLApplication.getInstance())) {
            onResponseError(new SLError(SLError.LOCAL_NETWORK_ERROR, "请检查网络连接"));
            return;
        }

        // The HTTP method is chosen by the target host; the requestMethod argument is ignored
        int hostMethod = Request.Method.POST;

        // For example, a URL containing juhe.cn is sent as GET with the params in the query, and
        // any other host is sent as POST with the params as a form body.
        if (url.contains("che300.com") || url.contains("weixin.qq.com")|| url.contains("juhe.cn") ) {
            hostMethod = Request.Method.GET;
        }
        final int method = hostMethod;

        String requestUrl = null;
        switch (method) {
            case Request.Method.GET:
                requestUrl = getUrlappendParameter(url, params);
                break;
            case Request.Method.POST:
                requestUrl = url;
                break;
            default:
                onResponseError(new SLError(SLError.UNSUPPORT_REQUEST_ERROR, "请求action不支持"));
                return;
        }

        StringRequest request = new StringRequest(method, requestUrl, listenerStringOk, listenerFailed) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For POST, Volley encodes this map as the request body; for GET, the params are
                // already in the URL.
                return (method == Request.Method.POST) ? params : super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The listed hosts get Volley's default headers and never the token.
                if (url.contains("che300.com") || url.contains("weixin.qq.com") || url.contains("juhe.cn")) {
                    return super.getHeaders();
                }
                // A stored token replaces the default headers with a single token header; with no
                // token, the defaults are used.
                String token = PreferenceUtil.getInstance().getStringValue("token","");
                if(!TextUtils.isEmpty(token)){
                    Map<String, String> params = new HashMap<>();
                    params.put("token",token);
                    return params;
                }
                return super.getHeaders();
            }
        };
        // The queue is static and is created on first use from the application context, so all
        // controllers share it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SLApplication.getInstance().getApplicationContext());
        }
        // Each attempt gets 15 seconds and there are no retries, so a timeout fails after one try.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(request);

        // For POST, the log appends the form params as a query string only for display; the URL
        // that is sent has none.
        LOG.d(TAG, "stringRequest Method=" + (method == Request.Method.GET ? "Get" : "Post") + " url=" + (method == Request.Method.GET ? requestUrl : requestUrl + "?" + getappendParameter("", params)));
    }

    /**
     * Encodes params as a query string without a URL, e.g. a=1 and b="x y" give "a=1&b=x%20y".
     * Pair order follows the map's iteration, and an empty map gives "".
     */
    private static String getappendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }

        String mapParam = builder.build().getEncodedQuery();
        mapParam = TextUtils.isEmpty(mapParam) ? "" : mapParam;
        return mapParam;
    }

    /**
     * Appends the encoded params to the URL's query.
     */
    private static String getUrlappendParameter(String url, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();

        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }

        String mapParam = builder.build().toString();
        return mapParam;
    }


    /**
     * Here the caller's method is used; anything other than GET or POST reports
     * UNSUPPORT_REQUEST_ERROR without sending. params must be non-null.
     */
    public void executeJsonObjectRequest(String url, int method, final Map<String, String> params) {
        if (!CommonUtils.isNetworkConnected(SLApplication.getInstance().getApplicationContext())) {
            onResponseError(new SLError(SLError.LOCAL_NETWORK_ERROR, "请检查网络连接"));
            return;
        }

        String requestUrl = "";
        String requestBody = "";
        switch (method) {
            case Request.Method.GET:
                requestUrl = getUrlappendParameter(url, params);
                break;
            case Request.Method.POST:
                requestUrl = url;
                // The POST body is the encoded query text, e.g. "a=1&b=2".
                requestBody = getappendParameter("", params);
                break;
            default:
                onResponseError(new SLError(SLError.UNSUPPORT_REQUEST_ERROR, "请求action不支持"));
                return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, requestUrl, requestBody, listenerJsonObjectOk, listenerFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every host gets the token header here when one is stored, with no host filter as
                // in executeStringRequest.
                String token = PreferenceUtil.getInstance().getStringValue("token","");
                if(!TextUtils.isEmpty(token)){
                    Map<String,String> headers = new HashMap<>();
                    headers.put("token",token);
                    return headers;
                }
                return super.getHeaders();
            }
        };
        // One retry is allowed, and with Volley's default backoff multiplier of 1 the retry's
        // timeout grows to 30 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SLApplication.getInstance().getApplicationContext());
        }

        requestQueue.add(jsonObjectRequest);
        LOG.d(TAG, "jsonRequest Method=" + (method == Request.Method.GET ? "Get url=[" + requestUrl + "]" : ("Post url=[" + requestUrl + (TextUtils.isEmpty(requestBody) ? "" : "?" + requestBody) + "]")));
    }

    public static RequestQueue requestQueue;

    protected abstract void onResponseOK(String response);

    protected abstract void onResponseError(SLError error);

}
