/*
 * Stops the current recording, keeping the file, and clears the shared recorder reference.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 结束录音，保留录音并上传
 */
public class RecorderEndListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		if (IxbetroHelper.recorderInstance != null) {
			IxbetroHelper.recorderInstance.setRecording(false, false);
			IxbetroHelper.recorderInstance = null;
		}
		return "";
	}

}
