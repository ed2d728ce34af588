/*
 * Opens WebViewActivity with the given URL and marks the web view as open on the owning activity.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Intent;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.WebViewActivity;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 打开WebView
 */
public class OpenWebViewListener implements IToCallListener {

	private final BaseActivity activity;

	public OpenWebViewListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public String toCall(String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// Paired with CloseGroupNoticesListener, which sets the flag back to false.
		activity.setOpenWeb(true);
		return "";
	}

}
