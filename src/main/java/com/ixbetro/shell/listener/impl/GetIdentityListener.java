/*
 * Logs the player into the bridge server for a chosen server id. The login parameters and the
 * server id are posted to the bridge URL. A delayed progress dialog covers slow replies, and a
 * separate thread copies the server's isOpenStat flag into IxbetroHelper.isGameStat. A reply whose
 * code field is "0" completes the login and is passed to the game.
 */
package com.ixbetro.shell.listener.impl;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.util.HttpConnection;
import com.ixbetro.util.ResoureUtil;
import com.ixbetro.util.StringUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.SelritraAPI;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录桥接服务器
 */
public class GetIdentityListener implements IToCallListener {
	/**
	 * One dialog is reused across calls: it is created on the first slow request and shown again
	 * on later ones.
	 */
	private ProgressDialog loading = null;
	/**
	 * The HTTP callback sets this to false; the delayed runnable shows the dialog only while it is
	 * still true.
	 */
	private boolean longTime = true;
	@Override
	public String toCall(final String param) {
		if (StringUtil.isEmpty(param)) {
			SelritraAPI.getCommonDelegate().showToast(
					ResoureUtil.getString(IxbetroHelper.getActivity(), "selectServer"), Toast.LENGTH_SHORT);
		}else{
			
			IxbetroHelper.statStepOfStartUp(StepStat.StepType.SelectServer);
			final int serverId = Integer.valueOf(param); // 服务器ID
			SelritraAPI.getLoginDelegate().setSelectServerId(serverId);
			final Map<String, String> args = SelritraAPI.getLoginDelegate().loginParams();
			// Without login parameters, the shell re-runs the SDK login instead of contacting the
			// bridge.
			if(args == null || args.isEmpty()){
				SelritraAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "loginAgain"), Toast.LENGTH_SHORT);
				IxbetroCom.callShellFunction(ToCallShell.ToShell_SdkLogin.getValue(),"");
			}else{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
				nameValuePairs.add(new BasicNameValuePair("serverId",String.valueOf(serverId)));		
				
				for (Map.Entry<String, String> entry : args.entrySet()) {
					nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	            }

				// A "url" entry in the login parameters overrides the configured bridge URL, and
				// that entry is still sent as a form field, because every entry was copied above.
				String url = null;
				if(args.containsKey("url")){
					url = args.get("url");
				}else{
					url = Config.instance().BridgeUrl;
				}

				// Runs alongside the request, so isGameStat may be set before or after the login
				// reply arrives.
				new Thread(new Runnable(){
			        @Override
			        public void run() {
						JSONObject	js = SelritraAPI.getLoginDelegate().getSelectServerInfo(serverId);
			        	try {
			        		IxbetroHelper.isGameStat = js.getInt("isOpenStat") == 1 ? true : false;
			        		
			        	} catch (JSONException e) {
			        		Log.e("GetIdentityListener", "json 格式有误      json:"+js,e);
			        	}
			        	
			        }
			    }).start();
				

			// If the dialog is still showing from an earlier call, this call only dismisses it and
			// sends no request.
			if(loading!=null&&loading.isShowing())
			{
				loading.dismiss();
			}else{			
				longTime = true;
				// Example: a reply after 150 ms sets longTime to false first, so no dialog
				// appears. A reply after 500 ms finds the dialog shown at 200 ms and dismisses it
				// about 100 ms later.
				IxbetroHelper.getHandler().postDelayed(new Runnable(){
					public void run(){		
						if(longTime){
					        	if(loading==null){
					        		loading = ProgressDialog.show(IxbetroHelper.getActivity(), "", ResoureUtil.getString(IxbetroHelper.getActivity(), "requestLoginServer"));
					        		loading.setCancelable(true);
					        	}else{
					        		loading.show();
					        	}
						  }
					}
					
				},200);
			
				HttpConnection.create(url, nameValuePairs,new HttpConnection.CallbackListener(){

					@Override
					public void callBack(int code, String content) {
						longTime = false;
						IxbetroHelper.getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (loading != null
										&& loading.isShowing()) {
									loading.dismiss();
								}
							}
						}, 100);

						if(code==HttpURLConnection.HTTP_OK && !StringUtil.isEmpty(content)){
							EventArgs eventArgs = new EventArgs();
							try {	
								
								JSONObject json = new JSONObject(content);
								Iterator<String> it = json.keys();
								while (it.hasNext()) {
									String key = it.next();
									eventArgs.addEventData(key, json.getString(key));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("GetIdentityListener", "json 格式有误      json:"+content,e);
							}
							

							
							// Success requires the reply's code field to be the string "0". The
							// game then receives the raw reply text, not the parsed fields.
							if("0".equals(eventArgs.getEventData("code"))){
								SelritraAPI.getLoginHandler().onLoginCompleted(eventArgs);
								IxbetroCom.callGameFunction(ToCallGame.IdentityResult.getValue(), content);
								IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLoginSuccess);
							}
							else{
								SelritraAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "LoginServerLoginFailed"), Toast.LENGTH_SHORT);
							}
							
						}else{
							SelritraAPI.getCommonDelegate().showToast(ResoureUtil.getString(IxbetroHelper.getActivity(), "LoginServerConnectFailed"), Toast.LENGTH_SHORT);
						}
					}
				}).exec(true);
			// This step is recorded when the request is started, not when it succeeds.
			IxbetroHelper.statStepOfStartUp(StepStat.StepType.BridgeLogin);		
				//开始登录，关闭客服页面
			IxbetroHelper.closeService();
			}
			}
			
		
		}
		return "";


	}
}
