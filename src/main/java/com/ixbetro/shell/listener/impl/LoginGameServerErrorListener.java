/*
 * Copies every key of the game's JSON as a string into EventArgs and passes it to the login
 * handler as a login error.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.selritra.api.EventArgs;
import com.selritra.api.SelritraAPI;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录游戏服务器出错
 */
public class LoginGameServerErrorListener implements IToCallListener {

	@Override
	public String toCall(String json) {
		EventArgs args = new EventArgs();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next();
				args.addEventData(key, obj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SelritraAPI.getLoginHandler().onLoginError(args);
		return "";
	}

}
