/*
 * Returns the shell's version string to the game as the call result.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 获取版本信息
 */
public class GetVersionListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		return IxbetroHelper.getVersion();
	}

}
