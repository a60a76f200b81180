/*
 * Lazily created, process-wide singleton around the private "infos" SharedPreferences file,
 * obtained from the application instance, with typed get and put helpers. Each put commits
 * synchronously, writing to disk before returning. Each get returns the given default when the key
 * is absent.
 */
package com.zalrafen.shanli.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrafen.shanli.SLApplication;

public class PreferenceUtil {

	private static PreferenceUtil mPreferenceUtil;
	private static final String INFO_XML = "infos";
	private SharedPreferences mSharedPreferences;
	/**
	 * Key name under which the token is stored.
	 */
	public static final String TOKEN = "token";

	/**
	 * Requires SLApplication.getInstance() to be available before the first getInstance() call.
	 */
	private PreferenceUtil() {
		synchronized (PreferenceUtil.class) {
			mSharedPreferences = SLApplication.getInstance()
					.getSharedPreferences(INFO_XML, Context.MODE_PRIVATE);
		}
	}

	/**
	 * The check and the creation both run under the class lock, so concurrent first calls create
	 * one instance.
	 */
	public static PreferenceUtil getInstance() {
		synchronized (PreferenceUtil.class) {
			if (mPreferenceUtil == null) {
				mPreferenceUtil = new PreferenceUtil();
			}
		}
		return mPreferenceUtil;
	}
	
	public void remove(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}

	public void putStringValue(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getStringValue(String key, String defaultvalue) {
		return mSharedPreferences.getString(key, defaultvalue);
	}

	public void putBooleanValue(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defaultvalue) {
		return mSharedPreferences.getBoolean(key, defaultvalue);
	}

	public void putIntegerValue(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * SharedPreferences throws ClassCastException if the key holds a value of another type.
	 */
	public int getIntegerValue(String key, int defaultvalue) {
		return mSharedPreferences.getInt(key, defaultvalue);
	}
}
