/*
 * Marks the notice web panel as closed on the current activity.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 关闭公告面板
 */
public class CloseGroupNoticesListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		IxbetroHelper.getActivity().setOpenWeb(false);
		return "";
	}

}
