/*
 * Base for request handlers that turn a raw JSON response into an object of the class given to the
 * constructor and hand it to the CommonCallback methods. onResponseOK first checks the response
 * code and broadcasts a re-login action on -1, then parses with fastjson. A null result or a parse
 * exception becomes an SLError with code "-4", routed through onResponseError, which forwards
 * every error to onFail.
 */
package com.zalrafen.shanli.request.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.zalrafen.shanli.request.base.BaseController;
import com.zalrafen.shanli.request.base.CommonCallback;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求后台数据的基类
 */
public abstract class RequestController<K> extends BaseController implements CommonCallback<K> {

    /**
     * Holds the latest parsed result and is overwritten on each response.
     */
    private K parseObject;
    private Class<K> parseClass;

    public RequestController(Context context, Class<K> kClass) {
        super(context);
        this.parseClass = kClass;
    }

    @Override
    protected void onResponseOK(String result) {

        try {
            JSONObject json = new JSONObject(result);

            // 需要重新登录
            if (-1 == json.optInt("code")) {
                Intent it = new Intent();
                it.setAction("com.galvavo.retry.login");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
            }
        } catch (JSONException e) {
        }

        try {
            parseObject = JSON.parseObject(result, parseClass);
        } catch (Exception e) {
            parseObject = null;
            LOG.e("RequestController", "Exception:" + e.toString());
        }

        // Both a null from the parser and a caught exception end here.
        if (parseObject == null) {
            SLError error = new SLError();
            error.setError_code("-4");

            onResponseError(error);

        } else {
            onSuccess(parseObject);
        }
    }

    @Override
    protected void onResponseError(SLError error) {
        onFail(error);
    }

}
