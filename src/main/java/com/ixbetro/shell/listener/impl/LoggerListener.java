/*
 * Writes the game's text to the log under the tag "Game".
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;

/**
 * 打印日志
 */
public class LoggerListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		Log.i("Game", param);
		return "";
	}

}
