/*
 * Fallback for messages with no registered handler; always returns an empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;

/**
 * 没有注册监听器的消息由此处理
 */
public class EmptyHandlerListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		return "";
	}

}
