/*
 * Keeps app settings in one private SharedPreferences file through a single shared instance that
 * is created lazily. Simple values are read and written directly. Objects are stored as Gson JSON
 * strings through putData and rebuilt by getData for a caller-given Type. If the first context
 * passed in is null, every field stays null. Every getter then returns its fallback and every put
 * does nothing.
 */
package com.sytezo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class PreferencesUtils {
	public static final String DEFAULT_STRING = "";
	public static final int DEFAULT_INT = 0;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Gson mGson;
	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a half-built
	 * instance.
	 */
	private static volatile PreferencesUtils preferencesUtils = null;

	/**
	 * A null context leaves the preferences, editor and Gson unset. Since the instance is cached,
	 * this degraded state lasts for the whole process.
	 */
	private PreferencesUtils(Context context) {
		if (context != null) {
			sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_name", Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
			mGson = new Gson();
		}
	}

	/**
	 * Only the first caller's context is used. Contexts passed in later are ignored once the
	 * instance exists.
	 */
	public static PreferencesUtils getInstance(Context context) {
		if (preferencesUtils == null) {
			//加锁，保证实例化一次
			synchronized (PreferencesUtils.class) {
				if (preferencesUtils == null) {
					preferencesUtils = new PreferencesUtils(context);
				}
				return preferencesUtils;
			}
		} else {
			return preferencesUtils;
		}
	}

	public boolean getBoolean(String key) {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean(key, false);
		}
		return false;
	}

	/**
	 * Returns null when the key is missing or its stored string is empty, or when parsing or
	 * conversion throws. The exception is logged, not rethrown.
	 */
	public <T> T getData(String key, Type type) {
		T result = null;
		if (sharedPreferences != null) {
			String jsonString = sharedPreferences.getString(key, DEFAULT_STRING);
			if (TextUtils.isEmpty(jsonString)) {
				return null;
			}
			try {
				result = new Gson().fromJson(new JsonParser().parse(jsonString), type);
			} catch (Exception e) {
				Log.e("error_tag", "PreferencesUtils getData Exception:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * The caller's defaultValue only applies when preferences exist. Without them the result is
	 * DEFAULT_INT, 0.
	 */
	public int getInt(String key, int defaultValue) {
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(key, defaultValue);
		}
		return DEFAULT_INT;
	}

	public long getLong(String key) {
		if (sharedPreferences != null) {
			return sharedPreferences.getLong(key, 0L);
		}
		return 0L;
	}

	public String getString(String key, String defaultValue) {
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, defaultValue);
		}
		return DEFAULT_STRING;
	}

	public void putBoolean(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
			// commit() writes to disk synchronously on the calling thread before returning. Every
			// put method below does the same.
			editor.commit();
		}
	}

	public <T> void putData(String key, T content) {
		if (editor != null) {
			// A null content is skipped, so any value already stored under the key is left
			// unchanged rather than cleared.
			if (content != null) {
				editor.putString(key, mGson.toJson(content));
				editor.commit();
			}
		}
	}

	public void putInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public void putLong(String key, long time) {
		if (editor != null) {
			editor.putLong(key, time);
			editor.commit();
		}
	}

	public void putString(String key, String value) {
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * When preferences are absent this returns false, not the caller's defaultValue.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean(key, defaultValue);
		}
		return false;
	}

	public int getInt(String key) {
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(key, 0);
		}
		return 0;
	}

	public String getString(String key) {
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, DEFAULT_STRING);
		}
		return DEFAULT_STRING;
	}
}
