/*
 * Receives push-service bind results and, on success, stores the app, user and channel ids in the
 * shell's GetConfig listener so the game can later read them.
 */
package com.ixbetro.push;

import android.content.Context;

import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.listener.impl.GetConfigListener;
import com.ixbetro.shell.utils.Log;

import pushservice.PushMessageReceiver;

/**
 * Hands the push ids to the game's config, where ToShell_GetConfig reads them.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId) {
		Log.i("PushReceiver", "onBind errorCode=" + errorCode + " appId=" + appId + " userId=" + userId + " channelId=" + channelId);
		// Any non-zero errorCode only gets logged; no ids are stored.
		if (errorCode == 0) {
			// The cast requires the handler registered for GetConfig to be a GetConfigListener.
			GetConfigListener listener = (GetConfigListener) ToCallShellListenerRegister
					.getCallShell(ToCallShell.GetConfig);
			listener.putPushService("appId", appId);
			listener.putPushService("userId", userId);
			listener.putPushService("channelId", channelId);
		}
	}
}
