/*
 * Hands the game's server-list JSON to the login delegate.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.selritra.api.SelritraAPI;

/**
 * 服务器列表查询之后
 */
public class ServerListResultListener implements IToCallListener {

	@Override
	public String toCall(String json) {
		SelritraAPI.getLoginDelegate().setAllServerList(json);
		return "";
	}

}
