package com.galvavo.androidclient.constant;

import android.text.TextUtils;

import com.zalrafen.shanli.utils.PreferenceUtil;

public class AppUtils {

    /**
     * Logged in while a token is stored: login stores it, logout and an expired session clear it.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(PreferenceUtil.getInstance().getStringValue(PreferenceUtil.TOKEN, ""));
    }
}
