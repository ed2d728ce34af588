/*
 * Returns a random UUID that is created on first use and stored in private shared preferences, so
 * later calls get the same value.
 */
package com.ixbetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in the app's preferences.
 */
public class DeviceUUID {
	private static final String PREFS_FILE = "device_uuid";
	private static final String UUID_KEY = "uuid";
	private final Context context;

	private DeviceUUID(Context context) {
		this.context = context;
	}

	public static DeviceUUID obtain(Context context) {
		return new DeviceUUID(context);
	}

	public String getDeviceUUID() {
		// The lock is on the class, not the instance, because obtain() creates a new instance on
		// each call; two callers cannot both create and store different ids.
		synchronized (DeviceUUID.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String uuid = prefs.getString(UUID_KEY, null);
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				// commit() writes synchronously, so the id is stored before the lock is released.
				prefs.edit().putString(UUID_KEY, uuid).commit();
			}
			return uuid;
		}
	}
}
