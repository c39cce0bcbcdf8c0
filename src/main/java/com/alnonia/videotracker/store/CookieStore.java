package com.alnonia.videotracker.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在设备上的键值(SharedPreferences)
 */
public class CookieStore {

	private SharedPreferences _preferences;

	private CookieStore(SharedPreferences preferences) {
		_preferences = preferences;
	}

	public static CookieStore getInstance(String name, Context context) {
		return new CookieStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getValue(String key) {
		return _preferences.getString(key, null);
	}

	public void addOrSetValue(String key, String value) {
		_preferences.edit().putString(key, value).apply();
	}
}
