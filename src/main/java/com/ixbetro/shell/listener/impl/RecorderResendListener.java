/*
 * Resends the last recording on a new thread, since the upload blocks on network I/O.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.UploadUtil;

/**
 * 重发录音
 */
public class RecorderResendListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		// Runs off the calling thread because the upload opens a blocking connection.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadUtil.uploadLastRecorderFile();
			}
		}).start();
		return "";
	}

}
