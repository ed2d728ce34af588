/*
 * Picks a device identifier: the telephony device id when one can be read, otherwise the secure
 * ANDROID_ID setting.
 */
package com.melneto.synodex.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 设备号
 */
public class DeviceUtil {

	/**
	 * The telephony device id where it can be read, else the ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		// Any exception here is logged and leaves deviceId null, so the ANDROID_ID fallback below
		// still runs.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			Log.i("DeviceUtil", "no telephony device id: " + e);
		}
		if (SynoDexUtil.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}
}
