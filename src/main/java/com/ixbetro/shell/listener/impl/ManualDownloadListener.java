/*
 * Opens a download page in the browser. The "url" field of the JSON parameter has its
 * {channelKey}, {gameKey} and {version} placeholders filled from Config and
 * IxbetroHelper.newVersion before an ACTION_VIEW intent is started.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixbetro.components.stat.VersionUpdateStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.util.ResoureUtil;

import org.json.JSONObject;

/**
 * 手动下载，弹出浏览器
 */
public class ManualDownloadListener implements IToCallListener {

	@Override
	public String toCall(String param) {

			try {
				JSONObject json = new JSONObject(param);
				String url = json.getString("url").trim();

				String destUrl = url.replace("{channelKey}", Config.instance().QD_Key).replace("{gameKey}", Config.instance().Game_Key).replace("{version}", IxbetroHelper.newVersion);

				// The update stat, with type 2, is sent only when at least one placeholder was
				// replaced. A url with none of them opens without reporting.
				if(!destUrl.equals(url)){
					VersionUpdateStat.sendUpdateVersionToService(Config.instance().Service_Url, IxbetroHelper.getVersion(), Config.instance().uuid, Config.instance().Game_Key, Config.instance().QD_Key, IxbetroHelper.newVersion, 2);
				}

				Uri uri = Uri.parse(destUrl);
				Intent intent = new Intent();                 
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);                          
				IxbetroHelper.getActivity().startActivity(intent);
			}catch (Exception e) {
				Toast.makeText(IxbetroHelper.getActivity(), ResoureUtil.getString(IxbetroHelper.getActivity(), "cannotOpenBrowser"), Toast.LENGTH_LONG).show();
			}

		
		return "";
	}

}
