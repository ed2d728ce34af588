/*
 * Stops the current recording so the recorder deletes its file and fires "recorderCancel".
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 取消录音，丢弃录音文件
 */
public class RecorderCancelListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		if (IxbetroHelper.recorderInstance != null) {
			IxbetroHelper.recorderInstance.setRecording(false, true);
			// Cleared so a later end or cancel call finds no recorder.
			IxbetroHelper.recorderInstance = null;
		}
		return "";
	}

}
