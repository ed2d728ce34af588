package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SFOnline channel SDK (a sign-in and billing service, not rebuilt). Init
 * answers "success"; login signs in one local user whose token is made from the product code
 * and user id; exit has no exit UI; role data and data calls are kept in {@link #data}; pay is
 * kept there too and answered unpaid. Answers come on the main thread, as from the SDK's UI.
 */
public final class SFOnlineHelper {
	public static final String PRODUCT_CODE = "sfonline-local";
	public static final String CHANNEL_ID = "local";
	public static final String USER_ID = "local-user";

	/** What the shell handed the SDK, by key ("roleData", "enterServer", "createrole", "pay", ...). */
	public static final Map<String, String> data = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** When set, the next login answers onLoginFailed with it, as a cancelled sign-in does. */
	public static String nextLoginError = null;

	private static SFOnlineLoginListener loginListener;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private SFOnlineHelper() {
	}

	/** The session token the channel hands out for a user; a bridge server checks it the same way. */
	public static String token(String productCode, String userId) {
		return UUID.nameUUIDFromBytes((productCode + "/" + userId).getBytes()).toString();
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, final Object customParams) {
		final SFOnlineLoginListener listener = loginListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				String error = nextLoginError;
				nextLoginError = null;
				if (error != null) {
					listener.onLoginFailed(error, customParams);
				} else {
					listener.onLoginSuccess(new SFOnlineUser(PRODUCT_CODE, CHANNEL_ID, USER_ID,
							token(PRODUCT_CODE, USER_ID)), customParams);
				}
			}
		});
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		data.put("roleData", roleId + "|" + roleName + "|" + roleLevel + "|" + zoneId + "|" + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		data.put(key, value);
	}

	public static void pay(Context context, int price, String itemName, int count, String cpOrderId,
			String callBackUrl, final SFOnlinePayResultListener listener) {
		data.put("pay", price + "|" + itemName + "|" + count + "|" + cpOrderId);
		Log.i("SFOnlineHelper", "pay " + data.get("pay") + ": unpaid");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailed("unpaid");
			}
		});
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
