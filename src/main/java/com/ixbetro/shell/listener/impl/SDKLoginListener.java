/*
 * Posts the SDK login request to the main thread and records that the SDK login was shown.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.selritra.api.EventArgs;
import com.selritra.api.SelritraAPI;

/**
 * 游戏调用SDK进行登录
 */
public class SDKLoginListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		// onLogin runs later on the main thread, so the step below is recorded before login
		// starts.
		IxbetroHelper.sendToMainThread(new Runnable() {
			@Override
			public void run() {
				SelritraAPI.getLoginHandler().onLogin(new EventArgs());
			}
		});
		IxbetroHelper.statStepOfStartUp(StepStat.StepType.ShowSDKLogin);
		return "";
	}

}
