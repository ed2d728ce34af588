/*
 * Posts a player-step statistic to the service URL when game statistics are turned on.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.stat.GameStatData;
import com.ixbetro.util.HttpConnection;

/**
 * 角色行为统计
 */
public class PlayerStepListener implements IToCallListener {

	@Override
	public String toCall(String step) {
		if (IxbetroHelper.isGameStat) {
			// step must be an integer string; otherwise parseInt throws to the caller before any
			// request is made.
			HttpConnection.create(Config.instance().Service_Url,
					GameStatData.obtain(Integer.parseInt(step)).toHttpParams(),
					new HttpConnection.CallbackListener() {
						@Override
						public void callBack(int code, String content) {
						}
					}).exec(true);
		}
		return "";
	}

}
