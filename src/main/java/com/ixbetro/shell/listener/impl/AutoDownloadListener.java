/*
 * Handles the game's auto-download message: reads "url" from the JSON parameter, fills in channel
 * key, game key and new version, starts the client update and records a startup step.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.stat.VersionUpdateStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动下载，在通知栏中下载新版本
 */
public class AutoDownloadListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		try {
			JSONObject json = new JSONObject(param);
			String url = json.getString("url").trim();
			// E.g. ".../{gameKey}/{version}.apk" becomes ".../<Game_Key>/<newVersion>.apk"; text
			// without placeholders stays as is.
			String destUrl = url.replace("{channelKey}", Config.instance().QD_Key).replace("{gameKey}", Config.instance().Game_Key).replace("{version}", IxbetroHelper.newVersion);

			// The update statistic is sent only when at least one placeholder was replaced.
			if (!destUrl.equals(url)) {
				VersionUpdateStat.sendUpdateVersionToService(Config.instance().Service_Url, IxbetroHelper.getVersion(), Config.instance().uuid, Config.instance().Game_Key, Config.instance().QD_Key, IxbetroHelper.newVersion, 1);
			}

			IxbetroHelper.updateClient(destUrl, IxbetroHelper.newVersion, false);
			IxbetroHelper._statStepOfStartUp(StepStat.StepType.APKBeginDownload);
		} catch (JSONException e) {
			Log.e("AutoDownloadListener", "json 格式有误      json:" + param, e);
		}
		return "";
	}

}
