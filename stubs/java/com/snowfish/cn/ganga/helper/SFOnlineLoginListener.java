package com.snowfish.cn.ganga.helper;

/** Stand-in for the SFOnline channel SDK's login callback (not rebuilt). */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String error, Object customParams);

	void onLogout(Object customParams);
}
