/*
 * Builds full request addresses by joining a base address with a path: one base for the app's own
 * API and one each for WeChat, che300 and Juhe. Also hands out the parameter map each kind of
 * request starts from, the logged-in user id, and the shared image display options.
 */
package com.galvavo.androidclient.constant;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the servers the app talks to, and the parameter maps each one starts from.
 */
public class DataRequest {
    private static final String REQUEST_URL = "http://api.galvavo.com/";
    private static final String WECHAT_REQUEST_URL = "http://api.weixin.qq.com/sns/";
    private static final String CHE300_REQUEST_URL = "http://api.che300.com/";
    private static final String JUHE_REQUEST_URL = "http://v.juhe.cn/";

    private static final String CHE300_TOKEN = "YOUR_CHE300_TOKEN";
    private static final String JUHE_KEY = "YOUR_JUHE_KEY";

    /**
     * One shared options object that caches each loaded image in memory and on disk; both option
     * getters return this same instance.
     */
    private static final DisplayImageOptions DEFAULT_OPTION = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Plain concatenation: the base already ends with a slash, so path should not start with one.
     */
    public static String getRequestUrl(String path) {
        return REQUEST_URL + path;
    }

    public static String getWeChatRequestUrl(String path) {
        return WECHAT_REQUEST_URL + path;
    }

    public static String getChe300RequestUrl(String path) {
        return CHE300_REQUEST_URL + path;
    }

    public static String getJuheRequestUrl(String path) {
        return JUHE_REQUEST_URL + path;
    }

    /**
     * Each of these getters returns a new map, so a caller can add parameters without touching any
     * other request.
     */
    public static Map<String, String> getDefaultRequestMap() {
        return new HashMap<>();
    }

    public static Map<String, String> getEmptyRequestMap() {
        return new HashMap<>();
    }

    public static Map<String, String> getWechatRequestMap() {
        return new HashMap<>();
    }

    public static Map<String, String> getChe300RequestMap() {
        // che300 requests start out carrying their token as the "token" parameter.
        Map<String, String> map = new HashMap<>();
        map.put("token", CHE300_TOKEN);
        return map;
    }

    public static Map<String, String> getJuheRequestMap() {
        Map<String, String> map = new HashMap<>();
        // Juhe requests likewise start out with "key".
        map.put("key", JUHE_KEY);
        return map;
    }

    /**
     * The logged-in user's id, or "-1" when nobody is logged in.
     */
    public static String getRequestUserid() {
        // Checks login first, so a user_id left stored without a token still yields "-1".
        return AppUtils.isLogin() ? PreferenceUtil.getInstance().getStringValue("user_id", "-1") : "-1";
    }

    public static DisplayImageOptions getDefaultOption() {
        return DEFAULT_OPTION;
    }

    /**
     * For the small car-brand logos.
     */
    public static DisplayImageOptions getXiaoCheDefaultOption() {
        return DEFAULT_OPTION;
    }
}
