/*
 * Checks whether the client needs an update for a chosen server id. The running version is
 * compared with the server's clientVer, and the game is told either to show the update dialog with
 * both versions or to end the check.
 */
package com.ixbetro.shell.listener.impl;

import android.util.Log;
import android.widget.Toast;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.util.ResoureUtil;
import com.ixbetro.util.StringUtil;
import com.selritra.api.SelritraAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动版本检测
 */
public class VersionUpdateCheckerListener implements IToCallListener {

	@Override
	public String toCall(String param) {
		if (StringUtil.isEmpty(param)) {
			SelritraAPI.getCommonDelegate().showToast(
					ResoureUtil.getString(IxbetroHelper.getActivity(), "errorParam"),
					Toast.LENGTH_SHORT);
		}else{
			try{

				int serverId = Integer.valueOf(param);
				JSONObject json = SelritraAPI.getLoginDelegate().getSelectServerInfo(serverId);
				// With no server info there is no newer version to offer, so the check ends.
				if(json==null){
					IxbetroCom.callGameFunction(ToCallGame.EndCheckUpdate.getValue(), null);
					return "";
				}

				String newVersion = json.getString("clientVer");
				String oldVersion = IxbetroHelper.getVersion();
				// When StringUtil.compare returns true, the new version is saved in
				// IxbetroHelper.newVersion, where ManualDownloadListener reads it for the
				// {version} placeholder. Example: versions 1.0 and 1.2 give the payload
				// {"curVersion":"1.0","version":"1.2"}.
				if(StringUtil.compare(oldVersion, newVersion)){
					IxbetroHelper.newVersion=newVersion;
					IxbetroCom.callGameFunction(ToCallGame.ShowVersionUpdateDlg.getValue(), String.format("{\"curVersion\":\"%s\",\"version\":\"%s\"}", oldVersion, newVersion));
					IxbetroHelper._statStepOfStartUp(StepStat.StepType.APKVersionUpdate);
				}else{
					//无需更新
					IxbetroCom.callGameFunction(ToCallGame.EndCheckUpdate.getValue(), null); //执行进入游戏检测
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			    Log.e("GetIdentityListener", "json 格式有误      json:"+param,e);
			}
		
		
		
		}
		return "";
	}

}
