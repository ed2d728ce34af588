/*
 * Loads key-value settings from an app resource in properties format, read as UTF-8, with typed
 * getters that fall back to a default. A resource that is missing or unreadable is logged and
 * leaves the settings empty, so every getter returns its default.
 */
package com.ixbetro.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Settings read from a resource that holds a properties file, e.g. res/raw/config.
 */
public class BasicConfig {
	private final Properties properties = new Properties();

	public BasicConfig(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name; openRawResource then throws and the catch
		// below keeps the properties empty.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		try {
			InputStream in = context.getResources().openRawResource(id);
			try {
				properties.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("BasicConfig", "cannot read " + type + "/" + name, e);
		}
	}

	public String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		try {
			// A missing key gives null and a non-number fails parsing; both return the default,
			// while " 42 " gives 42.
			return Integer.parseInt(properties.getProperty(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
