/*
 * Keeps the login session state behind the ILoginDelegate interface: the parsed server list,
 * indexed by server id, the selected server id, the player JSON and the login parameters.
 * setAllServerList fills the server map and passes the list's recharge channel URL on to the pay
 * delegate from SelritraAPI. The selected-server getters only return data after both
 * setAllServerList and setSelectServerId have run. login stores the caller's parameter map, tells
 * the game that login succeeded and records the startup step.
 */
package com.ixbetro.shell.delegate;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.selritra.api.ILoginDelegate;
import com.selritra.api.SelritraAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDelegate implements ILoginDelegate {

	private JSONObject serverJson = null;
	private JSONObject playerJson = null;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, JSONObject> serverMap = new HashMap<Integer, JSONObject>();
	/**
	 * Starts at 0, which is also the key that servers without an "id" field get from optInt, so
	 * before any selection getSelectServerInfo returns such a server if one exists.
	 */
	private int serverId = 0;

	private Map<String, String> params;

	@Override
	public JSONObject getAllServerInfo() {
		return this.serverJson;
	}

	@Override
	public JSONObject getCurrentPlayerInfo() {
		return playerJson;
	}

	@Override
	public String getPlayerInfoByKey(String key) {
		// Returns null when no player info has been set, but an empty string when the player JSON
		// exists and simply lacks the key.
		if (playerJson != null) {
			return playerJson.optString(key, "");
		}
		return null;
	}

	@Override
	public JSONObject getSelectServerInfo() {
		// Null if no server list has been loaded or no server has this id.
		return serverMap.get(serverId);
	}

	@Override
	public JSONObject getSelectServerInfo(int serverId) {
		return serverMap.get(serverId);
	}

	public int getSelectedServerId() {
		return serverId;
	}

	@Override
	public String getServerByKey(String key) {
		JSONObject server = getSelectServerInfo();
		if (server != null) {
			return server.optString(key, "");
		}
		return null;
	}

	@Override
	public void login(Map<String, String> params, boolean isRemember) {
		// do nothing
	}

	@Override
	public void login(Map<String, String> params) {
		// Writes into the caller's map, so the map must be mutable and non-null. The same map is
		// then kept and later returned by loginParams.
		params.put("gameKey", Config.instance().Game_Key);
		this.params = params;
		// The game is notified before the startup step is recorded.
		IxbetroCom.callGameFunction(ToCallGame.LoginSuccess.getValue(), null);
		IxbetroHelper.statStepOfStartUp(StepStat.StepType.SDKLoginSuccess);
	}

	@Override
	public Map<String, String> loginParams() {
		return this.params;
	}

	@Override
	public void setAllServerList(String serverList) {
		try {
			// If parsing fails here, the previous serverJson is kept. If a later step throws,
			// serverJson has already been replaced.
			this.serverJson = new JSONObject(serverList);
			JSONArray servers = serverJson.getJSONArray("serversList");
			// The map is never cleared, so entries from an earlier list stay. When two servers
			// share an id, the later one wins.
			for (int i = 0; i < servers.length(); i++) {
				JSONObject server = servers.getJSONObject(i);
				serverMap.put(server.optInt("id", 0), server);
			}
			// Throws JSONException if the key is missing, which is logged below. By then the
			// servers are already in the map, but no pay URL is set.
			SelritraAPI.getPayDelegate().setPayChannelUrl(
					serverJson.getString("rechargeChannelUrl"));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LoginDelegate", "serverJson:" + serverList, e);
		}
	}

	@Override
	public void setPlayerInfo(String playerInfo) {
		try {
			// A parse failure leaves the previous player info in place.
			playerJson = new JSONObject(playerInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LoginDelegate", "playerJson:" + playerInfo, e);
		}
	}

	@Override
	public void setSelectServerId(int server) {
		// Not checked against serverMap, so an unknown id makes the selected-server getters return
		// null.
		this.serverId = server;
	}

}
