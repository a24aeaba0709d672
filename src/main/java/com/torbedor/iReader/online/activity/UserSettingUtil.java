/*
 * Thin wrapper over one SharedPreferences file: reads take a caller default, and each write is
 * saved on its own.
 */
package com.torbedor.iReader.online.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings kept in the private preferences file Cfg.SETFILENAME.
 */
public class UserSettingUtil {
	private SharedPreferences sp;

	public UserSettingUtil(Context context) {
		// Every instance opens the same named file, so a write through one instance is seen by the
		// others.
		sp = context.getSharedPreferences(Cfg.SETFILENAME, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void writeStringValue(String key, String value) {
		// commit saves synchronously and blocks until the write is done.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void writeBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
