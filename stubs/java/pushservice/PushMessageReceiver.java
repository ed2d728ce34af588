package pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push service's receiver base class (outside code, not rebuilt): the app
 * declares a subclass in its manifest for {@link #ACTION_BIND} and gets the bind answer.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND = "pushservice.action.BIND";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_BIND.equals(intent.getAction())) {
			onBind(context, intent.getIntExtra("errorCode", -1), intent.getStringExtra("appId"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId);
}
