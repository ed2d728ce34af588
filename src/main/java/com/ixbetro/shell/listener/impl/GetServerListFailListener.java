/*
 * Shows an exit dialog saying the server list could not be fetched; no statistic is recorded.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.util.ResoureUtil;

/**
 * 获取服务器列表失败
 */
public class GetServerListFailListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		IxbetroHelper.showExitDialog(ResoureUtil.getString(IxbetroHelper.getActivity(), "tips"),
				ResoureUtil.getString(IxbetroHelper.getActivity(), "getServerJsonFailedAndExit"));
		return "";
	}

}
