package com.galvavo.androidclient.constant;

import android.text.TextUtils;

import com.zalrafen.shanli.utils.PreferenceUtil;

public class AppUtils {

    /**
     * Logged in while a token and a user id are stored, as CatPlugin tests it: login stores both,
     * logout and an expired session clear the token. token/get alone stores a token with no user.
     */
    public static boolean isLogin() {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        return !TextUtils.isEmpty(prefs.getStringValue(PreferenceUtil.TOKEN, ""))
                && !TextUtils.isEmpty(prefs.getStringValue("user_id", ""));
    }
}
