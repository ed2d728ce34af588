/*
 * Holds login state: the server list and selected server, the current player's fields and the
 * login parameters. Setters take strings or ids, while getters return JSONObjects, single values
 * by key or the parameter map.
 */
package com.selritra.api;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录委托：服务器列表、玩家信息与登录参数
 */
public interface ILoginDelegate {
	JSONObject getAllServerInfo();

	JSONObject getCurrentPlayerInfo();

	String getPlayerInfoByKey(String key);

	JSONObject getSelectServerInfo();

	JSONObject getSelectServerInfo(int serverId);

	String getServerByKey(String key);

	void login(Map<String, String> params, boolean isRemember);

	void login(Map<String, String> params);

	Map<String, String> loginParams();

	void setAllServerList(String serverList);

	void setPlayerInfo(String playerInfo);

	void setSelectServerId(int server);
}
