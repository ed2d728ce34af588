/*
 * Shows the exit dialog with its default text and returns an empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 退出
 */
public class ExitListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		IxbetroHelper.showExitDialog();
		return "";
	}

}
