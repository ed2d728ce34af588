/*
 * Asks the current player to stop; its thread ends after the current packet.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 停止播放
 */
public class RecorderPlayStopListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		if (IxbetroHelper.speexPlayer != null) {
			IxbetroHelper.speexPlayer.stop();
		}
		return "";
	}

}
