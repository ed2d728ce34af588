package pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the push service the shell binds to (outside code, not rebuilt). startWork
 * "binds" at once and answers the app's {@link PushMessageReceiver} with ids made from the api
 * key and the device, the same ones on every start.
 */
public final class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ ":" + context.getPackageName();
		Intent intent = new Intent(PushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		if (apiKey == null || apiKey.isEmpty()) {
			intent.putExtra("errorCode", 10001);
		} else {
			intent.putExtra("errorCode", 0);
			intent.putExtra("appId", id(apiKey));
			intent.putExtra("userId", id(apiKey + "/" + device));
			intent.putExtra("channelId", id(device));
		}
		context.sendBroadcast(intent);
	}

	private static String id(String seed) {
		return Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() >>> 1);
	}
}
