/*
 * Passes the game's player JSON to the login delegate and reports game entry once per run.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.selritra.api.EventArgs;
import com.selritra.api.SelritraAPI;

/**
 * 更新玩家信息；登录后的第一次表示角色进入了游戏
 */
public class PlayerInfoListener implements IToCallListener {

	@Override
	public String toCall(String json) {
		SelritraAPI.getLoginDelegate().setPlayerInfo(json);
		// isPostedData is never reset here, so onLoginCompletedWithGame fires only on the first
		// update.
		if (!IxbetroHelper.isPostedData) {
			IxbetroHelper.isPostedData = true;
			SelritraAPI.getLoginHandler().onLoginCompletedWithGame(new EventArgs());
		}
		return "";
	}

}
