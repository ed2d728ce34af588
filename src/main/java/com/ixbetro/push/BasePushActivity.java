package com.ixbetro.push;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.IxbetroHelper;

import pushservice.PushManager;

/**
 * Starts the push service; its ids come back to {@link PushReceiver}.
 */
public class BasePushActivity extends BaseActivity {

	protected void pushMsg() {
		// The key is read from the api_key meta-data; the ids arrive later in PushReceiver.onBind.
		PushManager.startWork(getApplicationContext(), IxbetroHelper.getMetaValue(this, "api_key"));
	}
}
