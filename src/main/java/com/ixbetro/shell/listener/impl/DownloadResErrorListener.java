/*
 * Records a resource-download error step and shows an exit dialog with the download error text.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.util.ResoureUtil;

/**
 * 下载资源失败
 */
public class DownloadResErrorListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		// The statistic is sent before the dialog, so it is recorded even if the player exits.
		IxbetroHelper._statStepOfStartUp(StepStat.StepType.ResDownloadError);
		IxbetroHelper.showExitDialog(ResoureUtil.getString(IxbetroHelper.getActivity(), "tips"),
				ResoureUtil.getString(IxbetroHelper.getActivity(), "downloadResError"));
		return "";
	}

}
