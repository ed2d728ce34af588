/*
 * Thin static wrappers over Android SharedPreferences. Each accessor comes in two forms: without a
 * name it uses the private file named by DEFAULT_FILE_NAME, and with a name it uses the private
 * file of that name. Getters return the caller's default when the key is absent. Setters and
 * deleteObj open a fresh editor, change one key, commit it and return commit's success flag.
 */
package com.melneto.synodex.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {
	/** 默认文件名 */
	private static final String DEFAULT_FILE_NAME = "easou_data_stat";

	private SharedPreferencesUtil() {
	}

	/**
	 * commit writes synchronously on the calling thread and returns whether the write succeeded.
	 */
	public static boolean deleteObj(Context context, String key) {
		return getDefault(context).edit().remove(key).commit();
	}

	public static boolean deleteObj(Context context, String name, String key) {
		return getSharedPreferences(context, name).edit().remove(key).commit();
	}

	/**
	 * The name-first overloads differ from the default-file ones only by the extra String. So
	 * getBoolean(ctx, "a", "b", true) reads key b from file a, while getBoolean(ctx, "b", true)
	 * reads key b from the default file.
	 */
	public static boolean getBoolean(Context context, String name, String key,
			boolean defaultValue) {
		return getSharedPreferences(context, name).getBoolean(key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		return getDefault(context).getBoolean(key, defaultValue);
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app. The platform caches the instance per
	 * name, so repeated calls here are cheap.
	 */
	public static SharedPreferences getDefault(Context context) {
		return context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Like the other typed getters, this throws ClassCastException if the key holds a value stored
	 * under another type, for example one written by setInt.
	 */
	public static float getFloat(Context context, String key, float defaultValue) {
		return getDefault(context).getFloat(key, defaultValue);
	}

	public static float getFloat(Context context, String name, String key,
			float defaultValue) {
		return getSharedPreferences(context, name).getFloat(key, defaultValue);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getDefault(context).getInt(key, defaultValue);
	}

	public static int getInt(Context context, String name, String key, int defaultValue) {
		return getSharedPreferences(context, name).getInt(key, defaultValue);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getDefault(context).getLong(key, defaultValue);
	}

	public static long getLong(Context context, String name, String key,
			long defaultValue) {
		return getSharedPreferences(context, name).getLong(key, defaultValue);
	}

	public static SharedPreferences getSharedPreferences(Context context,
			String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * A null default is returned as is when the key is missing, so callers that pass null must
	 * check the result.
	 */
	public static String getString(Context context, String key,
			String defaultValue) {
		return getDefault(context).getString(key, defaultValue);
	}

	public static String getString(Context context, String name, String key,
			String defaultValue) {
		return getSharedPreferences(context, name).getString(key, defaultValue);
	}

	public static boolean setBoolean(Context context, String name, String key,
			boolean value) {
		return getSharedPreferences(context, name).edit().putBoolean(key, value)
				.commit();
	}

	public static boolean setBoolean(Context context, String key, boolean value) {
		return getDefault(context).edit().putBoolean(key, value).commit();
	}

	public static boolean setFloat(Context context, String key, float value) {
		return getDefault(context).edit().putFloat(key, value).commit();
	}

	public static boolean setFloat(Context context, String name, String key,
			float value) {
		return getSharedPreferences(context, name).edit().putFloat(key, value)
				.commit();
	}

	public static boolean setInt(Context context, String key, int value) {
		return getDefault(context).edit().putInt(key, value).commit();
	}

	public static boolean setInt(Context context, String name, String key, int value) {
		return getSharedPreferences(context, name).edit().putInt(key, value).commit();
	}

	public static boolean setLong(Context context, String key, long value) {
		return getDefault(context).edit().putLong(key, value).commit();
	}

	public static boolean setLong(Context context, String name, String key,
			long value) {
		return getSharedPreferences(context, name).edit().putLong(key, value)
				.commit();
	}

	/**
	 * Passing a null value to putString removes the key, the same as calling remove on the editor.
	 */
	public static boolean setString(Context context, String key, String value) {
		return getDefault(context).edit().putString(key, value).commit();
	}

	public static boolean setString(Context context, String name, String key,
			String value) {
		return getSharedPreferences(context, name).edit().putString(key, value)
				.commit();
	}
}
